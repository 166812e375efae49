package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * A function of formulas.
 */
public interface Function {

    /**
     * Category of a function. HA functions get their argument nodes unevaluated.
     */
    final class Type {

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    Type MATH = new Type("MATH");

    Type TEXT = new Type("TEXT");

    Type DATETIME = new Type("DATETIME");

    Type LOGIC = new Type("LOGIC");

    Type ARRAY = new Type("ARRAY");

    Type REPORT = new Type("REPORT");

    Type OTHER = new Type("OTHER");

    Type HA = new Type("HA");

    Type getType();

    void setCalculator(CalculatorProvider calculator);

    /**
     * Runs the function on the argument nodes.
     */
    Object evalExpression(Node[] nodes) throws UtilEvalError;
}
