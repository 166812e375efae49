/*
 * Static factory for CheckField values: formula builds an anonymous, immutable CheckField around a
 * formula string and a parameter-type map.
 */
package com.solberix.expression.api.field;

import com.solberix.constant.Type;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates fields to check.
 */
public class CheckFields {

    private CheckFields() {
    }

    /**
     * A formula whose parameters have the given types; the map is copied.
     */
    public static CheckField formula(String formula, Map<String, Type> paraTypes) {
        // A null map becomes an empty one. Otherwise an insertion-ordered copy is wrapped
        // read-only, so later changes to the caller's map do not reach the field.
        Map<String, Type> types = paraTypes == null ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(paraTypes));
        return new CheckField() {
            @Override
            public String getFormula() {
                return formula;
            }

            @Override
            public Map<String, Type> getParaTypes() {
                return types;
            }

            @Override
            public <T> T accept(Visitor<T> visitor) {
                // Double dispatch: the field hands itself to visitFormula.
                return visitor.visitFormula(this);
            }

            @Override
            public String toString() {
                return "CheckField{" + formula + ", " + types + '}';
            }
        };
    }
}
