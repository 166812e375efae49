package com.fr.data.desensitize.rule.base;

/**
 * How a rule masks a value.
 */
public enum DesensitizationRuleType {

    /**
     * Keeps the configured number of characters at the start and end and replaces each character
     * in between with the symbol, e.g. "13812345678" with front 3, back 4 gives "138****5678".
     * When nothing would be replaced, the whole value is replaced.
     */
    CHARACTER_REPLACE {
        @Override
        public String desensitize(String value, DesensitizationCondition condition) {
            DesensitizationCondition c = condition == null ? new DesensitizationCondition() : condition;
            int length = value.length();
            int front = c.getRetainFront();
            int back = c.getRetainBack();
            if (front + back >= length) {
                front = 0;
                back = 0;
            }
            StringBuilder builder = new StringBuilder(value.substring(0, front));
            for (int i = front; i < length - back; i++) {
                builder.append(c.getSymbol());
            }
            builder.append(value.substring(length - back));
            return builder.toString();
        }
    },

    /**
     * Replaces the value with the symbol once, hiding even its length.
     */
    FULL_REPLACE {
        @Override
        public String desensitize(String value, DesensitizationCondition condition) {
            return condition == null ? DesensitizationCondition.DEFAULT_SYMBOL : condition.getSymbol();
        }
    },

    /**
     * Replaces the value with an empty string.
     */
    EMPTY {
        @Override
        public String desensitize(String value, DesensitizationCondition condition) {
            return "";
        }
    };

    /**
     * @return whether the value needs masking at all (null and empty values are left alone)
     */
    public boolean checkBefore(String value, DesensitizationCondition condition) {
        return value != null && !value.isEmpty();
    }

    /**
     * @param value a value for which {@link #checkBefore} returned true
     * @return the masked value
     */
    public abstract String desensitize(String value, DesensitizationCondition condition);

    /**
     * @return the type with the name, {@link #CHARACTER_REPLACE} when unknown
     */
    public static DesensitizationRuleType parse(String name) {
        for (DesensitizationRuleType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return CHARACTER_REPLACE;
    }
}
