/*
 * Contract for models that fill their own fields from a JSON object.
 */
package com.welvano.app.finder.objects.base;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parsable {

    void parse(JSONObject jsonObject) throws JSONException;

}
