/*
 * Models a JSON array node whose elements are AbstractJson children, and reports its type as
 * ARRAY.
 */
package com.fr.dp.etl.common.json;

import java.util.Collections;
import java.util.List;

public class ArrayJsonObject extends AbstractJson {

    private List<AbstractJson> children;

    public ArrayJsonObject() {
    }

    /**
     * Wraps the single element with Collections.singletonList, so this children list cannot be
     * added to or removed from.
     */
    public ArrayJsonObject(AbstractJson jsonObject) {
        this.children = Collections.singletonList(jsonObject);
    }

    public ArrayJsonObject(List<AbstractJson> jsonObject) {
        this.children = jsonObject;
    }

    public List<AbstractJson> getChildren() {
        return children;
    }

    public void setChildren(List<AbstractJson> children) {
        this.children = children;
    }

    /**
     * Returns the first child, or null for an empty list; children must be set before this call.
     */
    public AbstractJson getJsonObject() {
        return children.size() > 0 ? children.get(0) : null;
    }

    @Override
    public JsonObjectType getType() {
        return JsonObjectType.ARRAY;
    }
}
