/*
 * Records a relation between two tables by name only: a base name, a relative name and an int
 * type. It holds no lists, so clone copies the three fields straight across. Because Strings are
 * immutable, the copy shares nothing mutable with the original. equals checks type, then base,
 * then relative, and hashCode covers the same three fields.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 仅包含表名的关联关系
 */
public class SimplifiedRelationForAnalysisBean implements Bean {
    /**
     * base and relative are compared field to field. When the two names differ, a bean with them
     * swapped is not equal to the original.
     */
    private String base;
    private String relative;
    private int type;

    public SimplifiedRelationForAnalysisBean() {
    }

    public SimplifiedRelationForAnalysisBean(String base, String relative, int type) {
        this.base = base;
        this.relative = relative;
        this.type = type;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getRelative() {
        return relative;
    }

    public void setRelative(String relative) {
        this.relative = relative;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // The int type is compared first, so beans of different types are rejected before any
        // string comparison.
        return obj instanceof SimplifiedRelationForAnalysisBean
                && AssistUtils.equals(type, ((SimplifiedRelationForAnalysisBean) obj).type)
                && AssistUtils.equals(base, ((SimplifiedRelationForAnalysisBean) obj).base)
                && AssistUtils.equals(relative, ((SimplifiedRelationForAnalysisBean) obj).relative);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(base, relative, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedRelationForAnalysisBean clone() {
        // Every field is a String or an int, so plain setter calls give a complete, independent
        // copy.
        SimplifiedRelationForAnalysisBean result = new SimplifiedRelationForAnalysisBean();
        result.setBase(base);
        result.setRelative(relative);
        result.setType(type);
        return result;
    }

}
