/*
 * Contract for named parameters that are substituted into text, where each ${name} placeholder is
 * replaced by either the raw value string or a formula literal.
 */
package com.fr.dp.param;

import com.fr.third.guava.escape.Escaper;
import com.fr.third.guava.escape.Escapers;

public interface DPParam {

    /**
     * Puts a backslash before each double quote and each backslash, so a value can sit inside a
     * double-quoted formula string.
     */
    Escaper FORMULA_ESCAPER = Escapers.builder().addEscape('"', "\\\"").addEscape('\\', "\\\\").build();

    String getName();

    Object getValue();

    DPParamValueType getValueType();

    default String parse(String content) {
        return content.replace(getReplaceName(), getValueAsString());
    }

    default String parseFormula(String content) {
        return content.replace(getReplaceName(), getFormulaValue());
    }

    default String getReplaceName() {
        return String.format("${%s}", this.getName());
    }

    String getFormulaValue();

    default String getValueAsString() {
        return String.valueOf(getValue());
    }

}
