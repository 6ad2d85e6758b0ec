/*
 * Base class holding the identifier string and the integer "__v" field that parsed models such as
 * Pokepoint fill in.
 */
package com.welvano.app.finder.objects.base;

public class BaseObject {
    private String _id;
    private int __v;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }
}
