package com.welvano.app.finder.objects;

import com.welvano.app.finder.objects.base.BaseObject;
import com.welvano.app.finder.objects.base.Parsable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pokemon of the service's catalog, parsed from a server JSON object.
 */
public class Pokemon extends BaseObject implements Parsable {

    private Integer pokemonId;

    public Pokemon(JSONObject jsonObject) throws JSONException {
        parse(jsonObject);
    }

    public Integer getPokemonId() {
        return pokemonId;
    }

    /**
     * Every key read here is required; a missing one throws JSONException.
     */
    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        set_id(jsonObject.getString("_id"));
        set__v(jsonObject.getInt("__v"));
        pokemonId = jsonObject.getInt("pokemonId");
    }
}
