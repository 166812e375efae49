/*
 * Carries a String id, an int type and an x,y pair of doubles, with plain accessors and no
 * validation, and bases equals, hashCode and clone on those same four fields.
 */
package com.solberix.burger.api.bean.configuration.migration.subject.measure;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ConcernPositionBean implements Bean {
    /**
     * Unset fields keep Java defaults: a null id, a type of 0 and coordinates of 0.0.
     */
    private String id;
    private int type;
    private double xpos;
    private double ypos;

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

    public double getXpos() {
        return xpos;
    }

    public void setXpos(double xpos) {
        this.xpos = xpos;
    }

    public double getYpos() {
        return ypos;
    }

    public void setYpos(double ypos) {
        this.ypos = ypos;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or an object of another type returns false at the instanceof test. The
        // remaining checks cover the same four fields that hashCode mixes, so equal beans hash
        // alike.
        return o instanceof ConcernPositionBean &&
                AssistUtils.equals(type, ((ConcernPositionBean) o).type) &&
                AssistUtils.equals(xpos, ((ConcernPositionBean) o).xpos) &&
                AssistUtils.equals(ypos, ((ConcernPositionBean) o).ypos) &&
                AssistUtils.equals(id, ((ConcernPositionBean) o).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(id, type, xpos, ypos);
    }

    @Override
    public ConcernPositionBean clone() {
        // Every field is a primitive or an immutable String, so copying the values one by one
        // leaves the clone independent of this bean.
        ConcernPositionBean clone = new ConcernPositionBean();
        clone.setType(this.type);
        clone.setXpos(this.xpos);
        clone.setYpos(this.ypos);
        clone.setId(this.id);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
