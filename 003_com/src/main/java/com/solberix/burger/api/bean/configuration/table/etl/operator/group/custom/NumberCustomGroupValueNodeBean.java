/*
 * One range node of a custom numeric grouping, listed in NumberCustomGroupValueBean's nodes. It
 * holds a group name and id, lower and upper bounds stored as strings, flags for whether each
 * bound is closed, and a valid flag. Equality compares all seven fields and hashCode hashes the
 * same seven, so the two stay consistent. Cloning copies each field directly, since every field is
 * a primitive or a string.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class NumberCustomGroupValueNodeBean implements Bean {

    /**
     * Maps the JSON name "closeMax" onto the lowercase field, so JSON carries the camel-case key
     * while the Java accessors keep the lowercase form.
     */
    @JsonProperty("closeMax")
    private boolean closemax;
    /**
     * The same mapping for the lower bound, from JSON "closeMin" to the field closemin.
     */
    @JsonProperty("closeMin")
    private boolean closemin;

    private String groupName;

    private String id;

    /**
     * The bounds are strings, unlike the double min and max of NumberCustomGroupValueBean, so
     * equality compares them as text, and "10" and "10.0" are not equal here.
     */
    private String max;

    private String min;

    /**
     * Takes part in equality, so two nodes that differ only in this flag are unequal.
     */
    private boolean valid;

    public boolean isClosemax() {
        return closemax;
    }

    public void setClosemax(boolean closemax) {
        this.closemax = closemax;
    }

    public boolean isClosemin() {
        return closemin;
    }

    public void setClosemin(boolean closemin) {
        this.closemin = closemin;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberCustomGroupValueNodeBean
                && AssistUtils.equals(this.closemax, ((NumberCustomGroupValueNodeBean) obj).closemax)
                && AssistUtils.equals(this.closemin, ((NumberCustomGroupValueNodeBean) obj).closemin)
                && AssistUtils.equals(this.valid, ((NumberCustomGroupValueNodeBean) obj).valid)
                && AssistUtils.equals(this.groupName, ((NumberCustomGroupValueNodeBean) obj).groupName)
                && AssistUtils.equals(this.id, ((NumberCustomGroupValueNodeBean) obj).id)
                && AssistUtils.equals(this.max, ((NumberCustomGroupValueNodeBean) obj).max)
                && AssistUtils.equals(this.min, ((NumberCustomGroupValueNodeBean) obj).min);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.closemax, this.closemin, this.groupName, this.id, this.max, this.min, this.valid);
    }

    @Override
    public NumberCustomGroupValueNodeBean clone() {
        NumberCustomGroupValueNodeBean bean = new NumberCustomGroupValueNodeBean();
        bean.setClosemax(closemax);
        bean.setClosemin(closemin);
        bean.setGroupName(groupName);
        bean.setId(id);
        bean.setMax(max);
        bean.setMin(min);
        bean.setValid(valid);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
