/*
 * Describes one field of a SimpleTableBean: an id, a name and a transfer name; integer type, size
 * and group-type codes; and flags for enable, usable and match field. equals compares each of the
 * nine fields, hashCode hashes each of them, and clone sets each of them, so those three methods
 * must stay in step when a field is added. Because every field is a string or a primitive, clone
 * assigns them directly, and the copy shares no mutable state with its source.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SimpleTableFieldBean implements Bean {
    private String id;
    private String name;
    /**
     * A plain int code with no meaning fixed by this class. Like size and fieldGroupType it reads
     * 0 until set, and the three booleans below start as false.
     */
    private int type;
    private int size;
    private boolean enable;
    private boolean usable;
    private String transferName;
    private int fieldGroupType;
    private boolean matchField;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getFieldGroupType() {
        return fieldGroupType;
    }

    public void setFieldGroupType(int fieldGroupType) {
        this.fieldGroupType = fieldGroupType;
    }

    public boolean isMatchField() {
        return matchField;
    }

    public void setMatchField(boolean matchField) {
        this.matchField = matchField;
    }

    @Override
    public boolean equals(Object o) {
        // The primitive comparisons come first and && short-circuits, so two beans whose type
        // differs are rejected before any string is compared. A null argument fails the instanceof
        // test and returns false.
        return o instanceof SimpleTableFieldBean &&
            AssistUtils.equals(type, ((SimpleTableFieldBean) o).type) &&
            AssistUtils.equals(size, ((SimpleTableFieldBean) o).size) &&
            AssistUtils.equals(enable, ((SimpleTableFieldBean) o).enable) &&
            AssistUtils.equals(usable, ((SimpleTableFieldBean) o).usable) &&
            AssistUtils.equals(fieldGroupType, ((SimpleTableFieldBean) o).fieldGroupType) &&
            AssistUtils.equals(matchField, ((SimpleTableFieldBean) o).matchField) &&
            AssistUtils.equals(id, ((SimpleTableFieldBean) o).id) &&
            AssistUtils.equals(name, ((SimpleTableFieldBean) o).name) &&
            AssistUtils.equals(transferName, ((SimpleTableFieldBean) o).transferName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, name, type, size, enable, usable, transferName, fieldGroupType, matchField);
    }

    @Override
    public SimpleTableFieldBean clone() {
        // The setters are called in alphabetical rather than declaration order. The order has no
        // effect, because each setter only assigns its own field.
        SimpleTableFieldBean bean = new SimpleTableFieldBean();
        bean.setEnable(enable);
        bean.setFieldGroupType(fieldGroupType);
        bean.setId(id);
        bean.setMatchField(matchField);
        bean.setName(name);
        bean.setSize(size);
        bean.setTransferName(transferName);
        bean.setType(type);
        bean.setUsable(usable);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
