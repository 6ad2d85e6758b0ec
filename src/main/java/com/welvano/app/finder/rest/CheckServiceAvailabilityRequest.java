/*
 * Turns the service's reply into a plain success or failure callback. After the inherited
 * onPostExecute runs, the reply text is parsed into a ServiceResponse. Only a completed response
 * with a Success code counts as success. Every other outcome, including text that cannot be
 * parsed, goes to the listener's fail method.
 */
package com.welvano.app.finder.rest;

import android.content.Context;

import com.welvano.app.finder.objects.ServiceResponse;
import com.welvano.app.finder.rest.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckServiceAvailabilityRequest extends BaseRequest {

    private CheckServiceAvailabilityResponseListener listener;

    public CheckServiceAvailabilityRequest(Context context, Type type, String tag, String data, String token) {
        super(context, type, tag, data, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ServiceResponse serviceResponse = new ServiceResponse();

        try {
            JSONObject resultObject = new JSONObject(result);
            serviceResponse.parse(resultObject);

            if (serviceResponse.isCompleted() && serviceResponse.getResultCode() == ServiceResponse.ResultCode.Success) {
                listener.onCheckServiceAvailabilitySuccess();
            } else {
                // Any reply that parses but is not a success, an expired token included, fails
                // with an empty message. No token renewal is attempted here.
                listener.onCheckServiceAvailabilityFail("");
            }
        } catch (JSONException ex) {
            listener.onCheckServiceAvailabilityFail(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            listener.onCheckServiceAvailabilityFail(ex.getMessage());
            ex.printStackTrace();
        }
    }


    public void setListener(CheckServiceAvailabilityResponseListener listener) {
        this.listener = listener;
    }

    public interface CheckServiceAvailabilityResponseListener {
        void onCheckServiceAvailabilitySuccess();

        void onCheckServiceAvailabilityFail(String exceptionMessage);
    }
}
