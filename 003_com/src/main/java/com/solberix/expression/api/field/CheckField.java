package com.solberix.expression.api.field;

import com.solberix.constant.Type;

import java.util.Map;

/**
 * A formula to check, with the types of its parameters by name.
 */
public interface CheckField {

    String getFormula();

    Map<String, Type> getParaTypes();

    <T> T accept(Visitor<T> visitor);

    /**
     * Works something out from a field to check.
     */
    interface Visitor<T> {

        T visitFormula(CheckField field);
    }
}
