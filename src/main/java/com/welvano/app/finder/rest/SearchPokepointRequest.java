/*
 * Searches for areas and returns them as Area objects, renewing the token when the reply says it
 * has expired. A completed Success reply is read as an array under "resultObject", and each
 * element becomes an Area with its point and pokepoints. On expiry, a
 * GetAuthenticationTokenRequest reports back to this object. If it succeeds, the new token is
 * saved to shared preferences and Config.currentToken, and the same search data is sent again with
 * the original listener. The nested Location class builds a JSON string holding a "location"
 * array.
 */
package com.welvano.app.finder.rest;

import android.content.Context;

import com.welvano.app.finder.objects.Area;
import com.welvano.app.finder.objects.ServiceResponse;
import com.welvano.app.finder.objects.base.JsonSerializableObject;
import com.welvano.app.finder.rest.base.BaseRequest;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.RequestFactory;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPokepointRequest extends BaseRequest implements GetAuthenticationTokenRequest.GetAuthenticationTokenResponseListener {

    private SearchPokepointResponseListener listener;

    public SearchPokepointRequest(Context context, Type type, String tag, String data, String token) {
        super(context, type, tag, data, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ServiceResponse<Area> serviceResponse = new ServiceResponse<>();

        try {
            JSONObject resultObject = new JSONObject(result);
            serviceResponse.parse(resultObject);

            if (serviceResponse.isCompleted() && serviceResponse.getResultCode() == ServiceResponse.ResultCode.Success) {
                JSONArray areaArray = resultObject.getJSONArray("resultObject");
                List<Area> areas = new ArrayList<>();

                for (int i = 0; i < areaArray.length(); i++) {
                    JSONObject areaObject = areaArray.getJSONObject(i);
                    // Area parsing is nested, so a failure in any area, its point or any of its
                    // pokepoints ends the loop, and the whole search is reported as failed with
                    // that message.
                    Area area = new Area(areaObject);
                    areas.add(area);
                }

                listener.onSearchPokepointSuccess(areas);
            } else if (serviceResponse.getResultCode() == ServiceResponse.ResultCode.ExpiredToken) {
                GetAuthenticationTokenRequest getAuthenticationTokenRequest = (GetAuthenticationTokenRequest) RequestFactory.createRequest(getContext(), GetAuthenticationTokenRequest.class, "");
                getAuthenticationTokenRequest.setListener(this);
                getAuthenticationTokenRequest.setToken(Config.createAuthenticationToken());
                getAuthenticationTokenRequest.execute();
            } else {
                listener.onSearchPokepointFail("");
            }
        } catch (JSONException ex) {
            listener.onSearchPokepointFail(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            listener.onSearchPokepointFail(ex.getMessage());
            ex.printStackTrace();
        }
    }


    public void setListener(SearchPokepointResponseListener listener) {
        this.listener = listener;
    }

    public interface SearchPokepointResponseListener {
        void onSearchPokepointSuccess(List<Area> areas);

        void onSearchPokepointFail(String exceptionMessage);
    }

    @Override
    public void onGetAuthenticationTokenSuccess(String newToken) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        sharedPreferencesHelper.setToken(newToken);
        Config.currentToken = newToken;

        // getData() holds the original search data, so the retry repeats the same query. The
        // factory builds a new request rather than running this one again.
        SearchPokepointRequest searchPokepointRequest = (SearchPokepointRequest) RequestFactory.createRequest(getContext(), SearchPokepointRequest.class, getData());
        searchPokepointRequest.setListener(listener);
        searchPokepointRequest.execute();
    }

    @Override
    public void onGetAuthenticationTokenFail(String exceptionMessage) {
        // A renewal failure is reported as a search failure, carrying the renewal's message.
        listener.onSearchPokepointFail(exceptionMessage);
    }

    /**
     * Static nested class, so it can be built without a request instance.
     */
    public static class Location implements JsonSerializableObject {
        private double[] location;

        public double[] getLocation() {
            return location;
        }

        public void setLocation(double[] location) {
            this.location = location;
        }

        @Override
        public String toJson() throws JSONException {
            JSONObject postSearchPokepoint = new JSONObject();
            try {
                JSONArray locArr = new JSONArray();
                // location must be set first, because iterating a null array throws
                // NullPointerException. Values keep double precision: for example, {1.5, 2.25}
                // gives {"location":[1.5,2.25]}.
                for (double loc : location) {
                    locArr.put(loc);
                }
                postSearchPokepoint.put("location", locArr);
            } catch (JSONException e) {
                e.printStackTrace();
                throw e;
            }

            return postSearchPokepoint.toString();
        }
    }
}
