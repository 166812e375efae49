/*
 * Serializable value object for one configuration-tree node: an id, a name and an int type.
 * FDLConfigTreeBean holds one of these as the current node at each level of its tree, and each
 * setter returns this so a node can be built in a single chained expression.
 */
package com.solberix.api.fdl.common.bean.fdl.config;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class FDLConfigNodeBean implements Serializable {
    /**
     * Changing this UID makes earlier serialized nodes fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7284800327265453654L;
    private String id;
    private String name;
    /**
     * Its meaning is not defined in this class, and it stays 0 until setType is called, as int
     * fields default to zero.
     */
    private int type;

    public String getId() {
        return id;
    }

    public FDLConfigNodeBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public FDLConfigNodeBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getType() {
        return type;
    }

    public FDLConfigNodeBean setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test returns false for null and for other types. The type is compared
        // first, then id, then name, so two nodes with the same id but different names are
        // unequal.
        return o instanceof FDLConfigNodeBean
                && AssistUtils.equals(this.type, ((FDLConfigNodeBean) o).type)
                && AssistUtils.equals(this.id, ((FDLConfigNodeBean) o).id)
                && AssistUtils.equals(this.name, ((FDLConfigNodeBean) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal nodes give equal hashes.
        return AssistUtils.hashCode(id, name, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
