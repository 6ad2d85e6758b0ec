/*
 * Submits a pokepoint and reports plain success or failure, renewing the token when the reply says
 * it has expired. onPostExecute parses the reply into a ServiceResponse. An ExpiredToken code
 * starts a GetAuthenticationTokenRequest that reports back to this object. If renewal succeeds,
 * the new token is stored in shared preferences and in Config.currentToken before the post is sent
 * again.
 */
package com.welvano.app.finder.rest;

import android.content.Context;

import com.welvano.app.finder.objects.ServiceResponse;
import com.welvano.app.finder.rest.base.BaseRequest;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.RequestFactory;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPokepointRequest extends BaseRequest implements GetAuthenticationTokenRequest.GetAuthenticationTokenResponseListener {

    private PostPokepointResponseListener listener;

    public PostPokepointRequest(Context context, Type type, String tag, String data, String token) {
        super(context, type, tag, data, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            JSONObject resultObject = new JSONObject(result);

            final ServiceResponse serviceResponse = new ServiceResponse();
            serviceResponse.parse(resultObject);

            if (serviceResponse.isCompleted() && serviceResponse.getResultCode() == ServiceResponse.ResultCode.Success) {
                listener.onPostPokepointSuccess();
            } else if (serviceResponse.getResultCode() == ServiceResponse.ResultCode.ExpiredToken) {
                GetAuthenticationTokenRequest getAuthenticationTokenRequest = (GetAuthenticationTokenRequest) RequestFactory.createRequest(getContext(), GetAuthenticationTokenRequest.class, "");
                getAuthenticationTokenRequest.setListener(this);
                getAuthenticationTokenRequest.setToken(Config.createAuthenticationToken());
                getAuthenticationTokenRequest.execute();
            } else {
                listener.onPostPokepointFail("");
            }

        } catch (JSONException ex) {
            listener.onPostPokepointFail(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            listener.onPostPokepointFail(ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void setListener(PostPokepointResponseListener listener) {
        this.listener = listener;
    }

    public interface PostPokepointResponseListener {
        void onPostPokepointSuccess();

        void onPostPokepointFail(String exceptionMessage);
    }

    @Override
    public void onGetAuthenticationTokenSuccess(String newToken) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        sharedPreferencesHelper.setToken(newToken);
        Config.currentToken = newToken;

        // The retry reuses getData(), so the same body is posted again by a new instance that
        // keeps the original listener.
        PostPokepointRequest postPokepointRequest = (PostPokepointRequest) RequestFactory.createRequest(getContext(), PostPokepointRequest.class, getData());
        postPokepointRequest.setListener(listener);
        // If the retry also gets ExpiredToken, it renews again by the same path, so the number of
        // renewal rounds is not limited here.
        postPokepointRequest.execute();
    }

    @Override
    public void onGetAuthenticationTokenFail(String exceptionMessage) {
        // A renewal failure is passed on as a post failure, carrying the renewal's message.
        listener.onPostPokepointFail(exceptionMessage);
    }
}
