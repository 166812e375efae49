/*
 * Base for custom groups that stores a group name and a flag saying whether null values fall into
 * the group. Both can be set through constructors or through setters, which is what the
 * no-argument constructor relies on. Subclasses add their members and extend equals and hashCode.
 */
package com.solberix.impl.criterion.group;

import com.solberix.api.criterion.group.CustomGroup;
import com.fr.stable.AssistUtils;

/**
 * Holds the group name and whether the group takes nulls.
 */
public abstract class AbstractCustomGroup implements CustomGroup {

    private static final long serialVersionUID = 1L;

    private String groupName;
    private boolean containNull;

    /**
     * Leaves groupName null and containNull false until the setters are called.
     */
    protected AbstractCustomGroup() {
    }

    protected AbstractCustomGroup(String groupName, boolean containNull) {
        this.groupName = groupName;
        this.containNull = containNull;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean isContainNull() {
        return containNull;
    }

    public void setContainNull(boolean containNull) {
        this.containNull = containNull;
    }

    /**
     * Any two AbstractCustomGroup instances with the same name and null flag are equal at this
     * level, whatever their subclass; subclasses narrow this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractCustomGroup
                && AssistUtils.equals(groupName, ((AbstractCustomGroup) o).groupName)
                && containNull == ((AbstractCustomGroup) o).containNull;
    }

    /**
     * Hashes the same name and flag that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(groupName, containNull);
    }
}
