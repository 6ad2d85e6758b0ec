/*
 * Runs a start-up chain from onCreate. The stored token goes into Config.currentToken, then the
 * service check runs, and only when it succeeds does the pokemon load run. Both requests take the
 * activity as listener, and every callback ends in the one TextView.
 */
package com.welvano.app.finder.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.welvano.app.finder.objects.Pokemon;
import com.welvano.app.finder.rest.CheckServiceAvailabilityRequest;
import com.welvano.app.finder.rest.GetPokemonsRequest;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.RequestFactory;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: restores the stored token, checks the service, loads the pokemons and shows their
 * ids, or a failure's message.
 */
public class MainActivity extends FragmentActivity implements
        CheckServiceAvailabilityRequest.CheckServiceAvailabilityResponseListener,
        GetPokemonsRequest.GetPokemonsResponseListener {

    /**
     * The only content view; every outcome replaces its text.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);

        // Must come before the first createRequest, which copies Config.currentToken into the
        // request; a null here sends requests without a token header.
        Config.currentToken = SharedPreferencesHelper.getInstance(this).getToken();

        // Empty data is never sent, since BaseRequest writes a body only for POST.
        CheckServiceAvailabilityRequest checkServiceAvailabilityRequest = (CheckServiceAvailabilityRequest) RequestFactory.createRequest(this, CheckServiceAvailabilityRequest.class, "");
        checkServiceAvailabilityRequest.setListener(this);
        checkServiceAvailabilityRequest.execute();
    }

    @Override
    public void onCheckServiceAvailabilitySuccess() {
        GetPokemonsRequest getPokemonsRequest = (GetPokemonsRequest) RequestFactory.createRequest(this, GetPokemonsRequest.class, "");
        getPokemonsRequest.setListener(this);
        getPokemonsRequest.execute();
    }

    @Override
    public void onCheckServiceAvailabilityFail(String exceptionMessage) {
        textView.setText("Service unavailable " + exceptionMessage);
    }

    @Override
    public void onGetPokemonsSuccess(List<Pokemon> pokemons) {
        List<Integer> pokemonIds = new ArrayList<>();
        for (Pokemon pokemon : pokemons) {
            // Only the ids are shown; ids 1, 4 and 7 become "Pokemons [1, 4, 7]" through
            // List.toString.
            pokemonIds.add(pokemon.getPokemonId());
        }
        textView.setText("Pokemons " + pokemonIds);
    }

    @Override
    public void onGetPokemonsFail(String exceptionMessage) {
        textView.setText("Loading pokemons failed " + exceptionMessage);
    }
}
