/*
 * One named member of a JSON object node, pairing a string key with an AbstractJson value that may
 * itself be an object, array or field.
 */
package com.fr.dp.etl.common.json;

import com.fr.dp.util.JsonUtil;

public class KeyValueBean {

    private String key;

    private AbstractJson value;

    public KeyValueBean() {
    }

    public KeyValueBean(String key, AbstractJson value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public AbstractJson getValue() {
        return value;
    }

    public void setValue(AbstractJson value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The key is printed in quotes, while the value goes through JsonUtil.toJsonString instead
        // of its own toString.
        return "KeyValueBean{" +
                "key='" + key + '\'' +
                ", value=" + JsonUtil.toJsonString(value) +
                '}';
    }
}
