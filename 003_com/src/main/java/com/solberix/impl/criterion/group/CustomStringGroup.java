/*
 * Describes a custom group defined by a list of text members. A null value belongs only when the
 * group is set to hold nulls. Any other value is turned to text by CastUtils.toString and matched
 * against each member with AssistUtils.equals. Members are never null: a null array passed to a
 * constructor or setter is replaced by an empty one.
 */
package com.solberix.impl.criterion.group;

import com.solberix.utils.CastUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

/**
 * A group of text values; a value belongs when its text equals one of the members.
 */
public class CustomStringGroup extends AbstractCustomGroup {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so a group built with the no-argument constructor matches no non-null value
     * until members are set.
     */
    private String[] members = new String[0];

    public CustomStringGroup() {
    }

    public CustomStringGroup(String groupName, String[] members) {
        this(groupName, members, false);
    }

    public CustomStringGroup(String groupName, String[] members, boolean containNull) {
        super(groupName, containNull);
        // A null array is replaced by an empty one, so belongToGroup can loop without a null
        // check.
        this.members = members == null ? new String[0] : members;
    }

    public String[] getMembers() {
        return members;
    }

    public void setMembers(String[] members) {
        this.members = members == null ? new String[0] : members;
    }

    @Override
    public boolean belongToGroup(Object value) {
        // A null value never reaches the text comparison; the null flag alone decides the answer.
        if (value == null) {
            return isContainNull();
        }
        String text = CastUtils.toString(value);
        // Returns at the first matching member, so duplicate members change nothing. With no
        // members, the answer is false for every non-null value.
        for (String member : members) {
            if (AssistUtils.equals(member, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an element-by-element member comparison on top of the base name and null-flag check;
     * member order matters.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CustomStringGroup && super.equals(o)
                && Arrays.equals(members, ((CustomStringGroup) o).members);
    }

    /**
     * Combines the base hash with the array's content hash, so it matches the equals above.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), Arrays.hashCode(members));
    }

    @Override
    public String toString() {
        return "CustomStringGroup{" + "groupName=" + getGroupName() + ", members=" + Arrays.toString(members)
                + ", containNull=" + isContainNull() + '}';
    }
}
