/*
 * Describes one field of a public data table by display name, stored name and an int type code.
 * Equality, hashing and clone cover all three, and toString prints them by hand in a fixed layout.
 */
package com.solberix.burger.api.response.publicdata;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * One field of a public data table: its display name, its real (stored) name and its type code.
 */
public class FieldMetaBean implements Bean {

    /**
     * Fixes the stream id at 1, the value Java serialization compares when it reads an instance
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String realName;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public FieldMetaBean clone() {
        FieldMetaBean bean = new FieldMetaBean();
        bean.name = name;
        bean.realName = realName;
        bean.type = type;
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // The type is compared with == because it is a primitive; the two names go through
        // AssistUtils.
        return o instanceof FieldMetaBean
                && AssistUtils.equals(name, ((FieldMetaBean) o).name)
                && AssistUtils.equals(realName, ((FieldMetaBean) o).realName)
                && type == ((FieldMetaBean) o).type;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, realName, type);
    }

    @Override
    public String toString() {
        // With name "a", realName "b" and type 2 this gives FieldMetaBean{name='a', realName='b',
        // type=2}; string concatenation prints a null name as null inside the quotes.
        return "FieldMetaBean{" + "name='" + name + '\'' + ", realName='" + realName + '\'' + ", type=" + type + '}';
    }
}
