/*
 * Holds one step on an item's path as an id, a display name and an int node type code. equals
 * accepts only instances of this class and compares all three fields through AssistUtils. hashCode
 * uses the same three fields, so objects that are equal also hash alike.
 */
package com.solberix.common.api.vo.position;

import com.fr.stable.AssistUtils;

/**
 * One level of the path to an item: its id, the name shown and its node type code.
 */
public class FinePositionVO {
    private String id;
    private String showName;
    /**
     * An int code; it is 0 when the no-argument constructor is used and the code is never set.
     */
    private int type;

    public FinePositionVO() {
    }

    public FinePositionVO(String id, String showName, int type) {
        this.id = id;
        this.showName = showName;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for other classes, so the cast below cannot fail.
        if (!(o instanceof FinePositionVO)) {
            return false;
        }
        FinePositionVO that = (FinePositionVO) o;
        return AssistUtils.equals(id, that.id)
                && AssistUtils.equals(showName, that.showName)
                && AssistUtils.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, showName, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
