/*
 * Model of one map area read from JSON. It holds an inner Point with the area's number and a list
 * of centre numbers, plus the Pokepoint entries in that area. Building an Area with a JSONObject
 * runs parse at once. parse reads the point first, then creates one Pokepoint for each element of
 * the "pokepoints" array. A missing key or a wrong type comes out of the constructor as a
 * JSONException.
 */
package com.welvano.app.finder.objects;

import com.welvano.app.finder.objects.base.BaseObject;
import com.welvano.app.finder.objects.base.Parsable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area extends BaseObject implements Parsable {

    private Point point;
    private List<Pokepoint> pokepoints;

    public Area() {
    }

    public Area(JSONObject jsonObject) throws JSONException {
        parse(jsonObject);
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public List<Pokepoint> getPokepoints() {
        return pokepoints;
    }

    public void setPokepoints(List<Pokepoint> pokepoints) {
        this.pokepoints = pokepoints;
    }

    /**
     * Point is an inner, non-static class, so each Point needs an enclosing Area; Area's parse
     * creates it from inside that instance.
     */
    public class Point implements Parsable {

        public Point() {
        }

        public Point(JSONObject jsonObject) throws JSONException {
            parse(jsonObject);
        }

        private String number;
        private List<Float> center;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public List<Float> getCenter() {
            return center;
        }

        public void setCenter(List<Float> center) {
            this.center = center;
        }

        @Override
        public void parse(JSONObject jsonObject) throws JSONException {
            setNumber(jsonObject.getString("number"));

            JSONArray centerArray = jsonObject.getJSONArray("center");
            List<Float> center = new ArrayList<>();

            for(int i=0; i < centerArray.length(); i++) {
                // Each element is read through its string form and then parsed, so both numeric
                // JSON values and numeric strings become floats. For example, 12 becomes 12.0f. A
                // non-numeric string throws NumberFormatException, which is not a JSONException.
                float loc = Float.parseFloat(centerArray.get(i).toString());
                center.add(loc);
            }
            setCenter(center);
        }
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        Point point = new Point(jsonObject.getJSONObject("point"));
        setPoint(point);

        List<Pokepoint> pokepoints = new ArrayList<>();
        JSONArray pokepointArray = jsonObject.getJSONArray("pokepoints");

        for(int i=0; i < pokepointArray.length(); i++) {
            // Any element that fails to parse ends the loop, and no pokepoints list is stored for
            // this area.
            Pokepoint pokepoint = new Pokepoint(pokepointArray.getJSONObject(i));
            pokepoints.add(pokepoint);
        }
        setPokepoints(pokepoints);
    }
}
