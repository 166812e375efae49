/*
 * A Parameter whose value is an FArray built from the items of a JSON array.
 */
package com.fr.base;

import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;

/**
 * 多值参数: 值为一组值
 */
public class MultiFieldParameter extends Parameter {

    public MultiFieldParameter(String name) {
        super(name);
    }

    /**
     * 以数组中的各项作为参数的值
     */
    public void parseValueJSON(JSONArray array) throws JSONException {
        FArray<Object> values = new FArray<>();
        // A null array still sets the value, to an empty FArray, instead of leaving the previous
        // value.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                values.add(array.get(i));
            }
        }
        setValue(values);
    }
}
