/*
 * Pairs a string id with an int type in a mutable bean. It is built through a two-argument factory
 * and compared, hashed and cloned on both fields.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleItemBean implements Bean {
    private String id;
    private int type;

    public static SimpleItemBean create(String id, int type) {
        SimpleItemBean simpleItemBean = new SimpleItemBean();
        simpleItemBean.setId(id);
        simpleItemBean.setType(type);
        return simpleItemBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both fields must match: id "x" with type 1 and id "x" with type 2 are different items. A
     * null or foreign argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimpleItemBean
                && AssistUtils.equals(this.type, ((SimpleItemBean) obj).type)
                && AssistUtils.equals(this.id, ((SimpleItemBean) obj).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The id is an immutable String and the type is a primitive, so the new instance shares no
     * changeable state with this one.
     */
    @Override
    public SimpleItemBean clone() {
        SimpleItemBean simpleItemBean = new SimpleItemBean();
        simpleItemBean.setId(id);
        simpleItemBean.setType(type);
        return simpleItemBean;
    }
}
