package com.welvano.app.finder.objects;

import com.welvano.app.finder.objects.base.Parsable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of every service answer: whether the call completed and its result code. The
 * requests read the payload under "resultObject" themselves.
 */
public class ServiceResponse<T> implements Parsable {

    private boolean isCompleted;
    private ResultCode resultCode;

    public boolean isCompleted() {
        return isCompleted;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * A missing key throws JSONException; a result code that is not a ResultCode name throws
     * IllegalArgumentException.
     */
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        isCompleted = jsonObject.getBoolean("isCompleted");
        resultCode = ResultCode.valueOf(jsonObject.getString("resultCode"));
    }

    public enum ResultCode {
        Success,
        ExpiredToken,
        Fail
    }
}
