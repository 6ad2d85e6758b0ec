/*
 * Fetches a new authentication token and passes it to the listener. After the inherited
 * onPostExecute runs, the reply is parsed into a ServiceResponse. A completed Success reply yields
 * the string stored under "resultObject". Any other code, a malformed body or a missing token key
 * calls the fail method instead. The resource requests in this package use it as their renewal
 * step.
 */
package com.welvano.app.finder.rest;

import android.content.Context;

import com.welvano.app.finder.objects.ServiceResponse;
import com.welvano.app.finder.rest.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthenticationTokenRequest extends BaseRequest {

    private GetAuthenticationTokenResponseListener listener;

    public GetAuthenticationTokenRequest(Context context, Type type, String tag, String data, String token) {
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
                // getString throws JSONException when the key is missing, and the first catch
                // turns that into a failure carrying the exception's message.
                String token = resultObject.getString("resultObject");
                listener.onGetAuthenticationTokenSuccess(token);
            } else {
                listener.onGetAuthenticationTokenFail("");
            }
        } catch (JSONException ex) {
            listener.onGetAuthenticationTokenFail(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            listener.onGetAuthenticationTokenFail(ex.getMessage());
            ex.printStackTrace();
        }
    }


    public void setListener(GetAuthenticationTokenResponseListener listener) {
        this.listener = listener;
    }

    public interface GetAuthenticationTokenResponseListener {
        void onGetAuthenticationTokenSuccess(String newToken);

        void onGetAuthenticationTokenFail(String exceptionMessage);
    }
}
