/*
 * Contract for models that turn themselves into a JSON string.
 */
package com.welvano.app.finder.objects.base;

import org.json.JSONException;

public interface JsonSerializableObject {
    String toJson() throws JSONException;
}
