/*
 * Value bean used as the entries of JoinBeanValue's result list: a column id, an int fromType and
 * a name, each set through setters and left null or zero until then.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.join;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class JoinNameItem implements Bean {
    private String columnId;
    private int fromType;
    private String name;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equality and the hash both use all three fields, so items with the same name but a different
     * columnId or fromType are distinct.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof JoinNameItem &&
                AssistUtils.equals(this.name, ((JoinNameItem) o).name)
                && AssistUtils.equals(this.columnId, ((JoinNameItem) o).columnId)
                && AssistUtils.equals(this.fromType, ((JoinNameItem) o).fromType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name, this.columnId,this.fromType);
    }

    /**
     * Copies every field directly; all are immutable strings or a primitive, so the clone shares
     * no mutable state with this item.
     */
    @Override
    public JoinNameItem clone() {
        JoinNameItem bean = new JoinNameItem();
        bean.setColumnId(this.columnId);
        bean.setFromType(this.fromType);
        bean.setName(this.name);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
