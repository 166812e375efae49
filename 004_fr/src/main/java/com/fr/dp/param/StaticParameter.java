/*
 * Fixed name-value parameter created through of; it always reports STRING, so its formula value is
 * escaped, double-quoted text.
 */
package com.fr.dp.param;

/**
     * 静态参数
     */
    public class StaticParameter extends AbstractDPParam {
        private StaticParameter(String name, Object value) {
            super(name, value);
        }

        public static StaticParameter of(String name, Object value) {
            return new StaticParameter(name, value);
        }

        @Override
        public DPParamValueType getValueType() {
            return DPParamValueType.STRING;
        }
    }
