/*
 * Loads the pokemon list and renews the token when the server says it has expired. A completed
 * Success reply builds one Pokemon for each element of "resultObject" and passes the list to the
 * listener. An ExpiredToken code starts a GetAuthenticationTokenRequest with this object as its
 * listener. If renewal succeeds, the new token is saved to shared preferences and to
 * Config.currentToken, and a new GetPokemonsRequest runs with the same outer listener.
 */
package com.welvano.app.finder.rest;

import android.content.Context;

import com.welvano.app.finder.objects.Pokemon;
import com.welvano.app.finder.objects.ServiceResponse;
import com.welvano.app.finder.rest.base.BaseRequest;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.RequestFactory;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPokemonsRequest extends BaseRequest implements GetAuthenticationTokenRequest.GetAuthenticationTokenResponseListener {

    private GetPokemonsResponseListener listener;

    public GetPokemonsRequest(Context context, Type type, String tag, String data, String token) {
        super(context, type, tag, data, token);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ServiceResponse<Pokemon> serviceResponse = new ServiceResponse<>();

        try {
            JSONObject resultObject = new JSONObject(result);
            serviceResponse.parse(resultObject);

            if (serviceResponse.isCompleted() && serviceResponse.getResultCode() == ServiceResponse.ResultCode.Success) {
                JSONArray pokemonArray = resultObject.getJSONArray("resultObject");
                List<Pokemon> pokemons = new ArrayList<>();

                for (int i = 0; i < pokemonArray.length(); i++) {
                    JSONObject pokemonObject = pokemonArray.getJSONObject(i);
                    // A non-object element throws JSONException, and the whole fetch is then
                    // reported as failed.
                    Pokemon pokemon = new Pokemon(pokemonObject);
                    pokemons.add(pokemon);
                }

               listener.onGetPokemonsSuccess(pokemons);
            } else if (serviceResponse.getResultCode() == ServiceResponse.ResultCode.ExpiredToken) {
                GetAuthenticationTokenRequest getAuthenticationTokenRequest = (GetAuthenticationTokenRequest) RequestFactory.createRequest(getContext(), GetAuthenticationTokenRequest.class, "");
                getAuthenticationTokenRequest.setListener(this);
                // The renewal call is authenticated with a token from
                // Config.createAuthenticationToken, not with the expired one.
                getAuthenticationTokenRequest.setToken(Config.createAuthenticationToken());
                getAuthenticationTokenRequest.execute();
            } else {
                listener.onGetPokemonsFail("");
            }
        } catch (JSONException ex) {
            listener.onGetPokemonsFail(ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            listener.onGetPokemonsFail(ex.getMessage());
            ex.printStackTrace();
        }
    }


    public void setListener(GetPokemonsResponseListener listener) {
        this.listener = listener;
    }

    public interface GetPokemonsResponseListener {
        void onGetPokemonsSuccess(List<Pokemon> pokemons);

        void onGetPokemonsFail(String exceptionMessage);
    }

    @Override
    public void onGetAuthenticationTokenSuccess(String newToken) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        sharedPreferencesHelper.setToken(newToken);
        Config.currentToken = newToken;

        // The new token is stored before the retry is built. The retry is a new instance with
        // empty data and the original listener, so the caller receives the result as if the token
        // had never expired.
        GetPokemonsRequest getPokemonsRequest = (GetPokemonsRequest) RequestFactory.createRequest(getContext(), GetPokemonsRequest.class, "");
        getPokemonsRequest.setListener(listener);
        getPokemonsRequest.execute();
    }

    @Override
    public void onGetAuthenticationTokenFail(String exceptionMessage) {
        // A failed renewal is reported as a failed fetch, carrying the renewal's message.
        listener.onGetPokemonsFail(exceptionMessage);
    }
}
