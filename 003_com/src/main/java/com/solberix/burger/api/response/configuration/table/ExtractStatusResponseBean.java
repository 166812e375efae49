/*
 * Wraps a single integer extract type for a response, exposed in JSON under the key type. It has a
 * static factory and value-based equality, hashing and cloning.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class ExtractStatusResponseBean implements Bean{
    /**
     * Jackson writes and reads this property as type rather than extractType, so clients see a
     * type key holding the integer.
     */
    @JsonProperty("type")
    private int extractType;

    /**
     * Shortcut for new plus the setter; for example, create(2) returns a bean whose
     * getExtractType() is 2.
     */
    public static ExtractStatusResponseBean create(int extractType){
        ExtractStatusResponseBean bean = new ExtractStatusResponseBean();
        bean.setExtractType(extractType);
        return bean;
    }

    public int getExtractType() {
        return extractType;
    }

    public void setExtractType(int extractType) {
        this.extractType = extractType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ExtractStatusResponseBean &&
               AssistUtils.equals(extractType, ((ExtractStatusResponseBean)obj).extractType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(extractType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExtractStatusResponseBean clone() {
        ExtractStatusResponseBean cloned = new ExtractStatusResponseBean();
        cloned.setExtractType(extractType);
        return cloned;
    }
}
