/*
 * Describes one change produced by modifying a resource: the resource id, an int type and an int
 * operation type. Two static factories build instances. create sets all three fields, while
 * createSimple sets only the id and leaves type and operationType at their int default of zero.
 * Equality compares all three fields, so a createSimple bean equals a create bean for the same id
 * only if that one was also built with zeros.
 */
package com.solberix.burger.api.bean.configuration.resource;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 修改资源后产生的变化
 */
public class ResourceModifyChangesBean implements Bean {
    private String id;
    private int type;
    private int operationType;

    /**
     * Fills every field through the setters; none of the values is validated.
     */
    public static ResourceModifyChangesBean create(String id, int type, int operationType) {
        ResourceModifyChangesBean result = new ResourceModifyChangesBean();
        result.setId(id);
        result.setType(type);
        result.setOperationType(operationType);
        return result;
    }

    /**
     * Example: createSimple("a") yields id "a", type 0 and operationType 0, which equals
     * create("a", 0, 0).
     */
    public static ResourceModifyChangesBean createSimple(String id) {
        ResourceModifyChangesBean result = new ResourceModifyChangesBean();
        result.setId(id);
        return result;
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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResourceModifyChangesBean
                && AssistUtils.equals(type, ((ResourceModifyChangesBean) obj).type)
                && AssistUtils.equals(operationType, ((ResourceModifyChangesBean) obj).operationType)
                && AssistUtils.equals(id, ((ResourceModifyChangesBean) obj).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, type, operationType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ResourceModifyChangesBean clone() {
        // Only a String and two ints are held, so copying each field gives a full clone.
        ResourceModifyChangesBean result = new ResourceModifyChangesBean();
        result.setId(id);
        result.setType(type);
        result.setOperationType(operationType);
        return result;
    }
}
