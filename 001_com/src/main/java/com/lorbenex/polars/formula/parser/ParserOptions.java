/*
 * Holds the parser's switches: six boolean flags plus an AND/CONCAT choice, each exposed through a
 * read-only getter. Options are built with builder(), which creates one instance that every
 * Builder setter writes into directly. build() hands back that same instance rather than a copy,
 * so setter calls made after build() still change options already returned.
 */
package com.lorbenex.polars.formula.parser;

public class ParserOptions {

    public enum AndSignDefinition {
        AND,
        CONCAT;
        /**
         * Only the exact lowercase string "concat" gives CONCAT; any other input, including
         * "CONCAT" or null, gives AND.
         */
        public static AndSignDefinition of(String value) {
            if ("concat".equals(value)) {
                return CONCAT;
            }
            return AND;
        }
    }

    /**
     * Defaults: the two function-name flags start off, the other four flags start on, and the
     * choice starts as AND.
     */
    private boolean functionNameSupportAt = false;

    private boolean functionNameSupportPoint = false;

    private boolean supportDoubleEqual = true;

    private boolean supportColumnNameRef = true;

    private boolean supportDollarBracesRef = true;

    private boolean supportDollarNumRef = true;

    private AndSignDefinition andSignDefinition = AndSignDefinition.AND;

    public boolean isFunctionNameSupportAt() {
        return functionNameSupportAt;
    }

    public boolean isSupportDoubleEqual() {
        return supportDoubleEqual;
    }

    public AndSignDefinition getAndSignDefinition() {
        return andSignDefinition;
    }

    public boolean isSupportColumnNameRef() {
        return supportColumnNameRef;
    }

    public boolean isFunctionNameSupportPoint() {
        return functionNameSupportPoint;
    }

    public boolean isSupportDollarBracesRef() {
        return supportDollarBracesRef;
    }

    public boolean isSupportDollarNumRef() {
        return supportDollarNumRef;
    }

    /**
     * Each call starts from a fresh instance holding the defaults above.
     */
    public static Builder builder() {
        ParserOptions options = new ParserOptions();
        return new ParserOptions.Builder(options);
    }

    public static class Builder {

        /**
         * The builder writes into this instance directly and keeps no separate state.
         */
        ParserOptions options;

        private Builder(ParserOptions options) {
            this.options = options;
        }

        public Builder setFunctionNameSupportAt(boolean functionNameSupportAt) {
            this.options.functionNameSupportAt = functionNameSupportAt;
            return this;
        }

        public Builder setFunctionNameSupportPoint(boolean functionNameSupportPoint) {
            this.options.functionNameSupportPoint = functionNameSupportPoint;
            return this;
        }

        public Builder setSupportDoubleEqual(boolean supportDoubleEqual) {
            this.options.supportDoubleEqual = supportDoubleEqual;
            return this;
        }

        public Builder setSupportColumnNameRef(boolean supportColumnNameRef) {
            this.options.supportColumnNameRef = supportColumnNameRef;
            return this;
        }

        public Builder setSupportDollarBracesRef(boolean supportDollarBracesRef) {
            this.options.supportDollarBracesRef = supportDollarBracesRef;
            return this;
        }

        public Builder setSupportDollarNumRef(boolean supportDollarNumRef) {
            this.options.supportDollarNumRef = supportDollarNumRef;
            return this;
        }

        /**
         * Sets andSignDefinition; a null argument is stored as given.
         */
        public Builder setDollarDefinition(ParserOptions.AndSignDefinition andSignDefinition) {
            this.options.andSignDefinition = andSignDefinition;
            return this;
        }

        /**
         * Goes through AndSignDefinition.of, so for example "Concat" falls back to AND.
         */
        public Builder setDollarDefinition(String value) {
            this.options.andSignDefinition = AndSignDefinition.of(value);
            return this;
        }

        /**
         * Repeated calls on one builder return the same object.
         */
        public ParserOptions build() {
            return this.options;
        }
    }

}
