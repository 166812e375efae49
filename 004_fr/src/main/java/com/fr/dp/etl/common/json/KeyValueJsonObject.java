/*
 * JSON object node whose members are KeyValueBean entries kept in list order; it reports type
 * OBJECT.
 */
package com.fr.dp.etl.common.json;

import java.util.List;

public class KeyValueJsonObject extends AbstractJson {

    /**
     * A plain list, so nothing here rejects duplicate keys; the list passed in is stored as that
     * same reference.
     */
    private List<KeyValueBean> children;

    public KeyValueJsonObject() {
    }

    public KeyValueJsonObject(List<KeyValueBean> children) {
        this.children = children;
    }

    public List<KeyValueBean> getChildren() {
        return children;
    }

    public void setChildren(List<KeyValueBean> children) {
        this.children = children;
    }

    @Override
    public JsonObjectType getType() {
        return JsonObjectType.OBJECT;
    }

}
