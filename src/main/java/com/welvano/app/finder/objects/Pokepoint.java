/*
 * Model of one reported pokemon sighting, read from and written back to the service's JSON. parse
 * fills every field except message. It turns the two coordinate arrays into float lists and the
 * creation timestamp into a Date, which is passed through TimeUtils. toJson writes a smaller body:
 * both location lists, the pokemon's id only, the ip, the CP and the message.
 */
package com.welvano.app.finder.objects;

import com.welvano.app.finder.objects.base.BaseObject;
import com.welvano.app.finder.objects.base.JsonSerializableObject;
import com.welvano.app.finder.objects.base.Parsable;
import com.welvano.app.finder.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pokepoint extends BaseObject implements Parsable, JsonSerializableObject {

    public Pokepoint() {
    }

    public Pokepoint(JSONObject jsonObject) throws JSONException {
        parse(jsonObject);
    }

    private List<Float> location;
    private Pokemon pokemon;
    private Date createdDateTime;
    private String ip;
    private List<Float> currentLocation;
    private int pokemonCp;
    private String message;
    private String areaNumber;

    public List<Float> getLocation() {
        return location;
    }

    public void setLocation(List<Float> location) {
        this.location = location;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<Float> getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(List<Float> currentLocation) {
        this.currentLocation = currentLocation;
    }

    public int getPokemonCp() {
        return pokemonCp;
    }

    public void setPokemonCp(int pokemonCp) {
        this.pokemonCp = pokemonCp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(String areaNumber) {
        this.areaNumber = areaNumber;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        try {
            // Keys are read in a fixed order. getString and getInt throw on the first missing or
            // mistyped key, so fields read before that point stay set and the rest keep their old
            // values.
            set_id(jsonObject.getString("_id"));
            setAreaNumber(jsonObject.getString("areaNumber"));
            setIp(jsonObject.getString("ip"));
            setPokemonCp(jsonObject.getInt("pokemonCp"));
            Pokemon pokemon = new Pokemon(jsonObject.getJSONObject("pokemon"));
            setPokemon(pokemon);
            set__v(jsonObject.getInt("__v"));

            JSONArray locationArray = jsonObject.getJSONArray("location");
            List<Float> location = new ArrayList<>();

            for(int i=0; i < locationArray.length(); i++) {
                // Elements go through their string form, so numbers and numeric strings both
                // parse. A non-numeric element throws NumberFormatException, and neither catch
                // block below handles it.
                float loc = Float.parseFloat(locationArray.get(i).toString());
                location.add(loc);
            }
            setLocation(location);

            JSONArray currentLocationArray = jsonObject.getJSONArray("currentLocation");
            List<Float> currentLocation = new ArrayList<>();

            for(int i=0; i < currentLocationArray.length(); i++) {
                float loc = Float.parseFloat(currentLocationArray.get(i).toString());
                currentLocation.add(loc);
            }
            setCurrentLocation(currentLocation);

            String createdDateTimeString = jsonObject.getString("createdDateTime");
            // The pattern has no zone designator, so the text is read in the device's default time
            // zone. parse(String) ignores any characters left after the milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date createdDateTime = sdf.parse(createdDateTimeString);
            createdDateTime = TimeUtils.convertFromOneTimeZoneToOhter(createdDateTime);
            setCreatedDateTime(createdDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject postPokepoint = new JSONObject();
        try {
            JSONArray locArr = new JSONArray();
            // Both location lists must be set before toJson is called, because iterating a null
            // list throws NullPointerException.
            for (Float loc : location) {
                locArr.put(loc);
            }
            postPokepoint.put("location", locArr);

            JSONArray currLocArr = new JSONArray();
            for (Float loc : currentLocation) {
                currLocArr.put(loc);
            }
            postPokepoint.put("currentLocation", currLocArr);

            // Only the pokemon's id is sent, not the nested object, so pokemon must be set.
            postPokepoint.put("pokemon", pokemon.get_id());

            postPokepoint.put("ip", getIp());
            postPokepoint.put("pokemonCp", getPokemonCp());
            // JSONObject.put removes the key when the value is null, so an unset message or ip is
            // left out of the body.
            postPokepoint.put("message", getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return postPokepoint.toString();
    }
}
