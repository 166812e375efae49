/*
 * Common base for dimensions that hold a result type and a mutable alias, with equality and
 * hashing based on both.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

public abstract class BaseDimension implements Dimension{
    private Type type;
    private String alias;

    public BaseDimension(Type type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String fieldAlias) {
        // The alias takes part in equals and hashCode, so it must not change while the dimension
        // is a key in a hash map or sits in a hash set.
        alias = fieldAlias;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseDimension &&
                AssistUtils.equals(this.type, ((BaseDimension) o).type) &&
                AssistUtils.equals(this.alias, ((BaseDimension) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, alias);
    }
}
