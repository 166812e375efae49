/*
 * Predefined keys for the working context. Each one is a WorkingContextLogKey, so the MDC wrapper
 * copies its value into the logging MDC under the id passed to stringKey.
 */
package com.solberix.context.working;

import org.jetbrains.annotations.Nullable;

public class DefaultWorkingContextKeys {
    public static final WorkingContextKey<String> REQUEST_ID = stringKey("requestID");
    public static final WorkingContextKey<String> NODE_ID = stringKey("nodeID");
    public static final WorkingContextKey<String> USER_ID = stringKey("userID");
    public static final WorkingContextKey<String> PRODUCT = stringKey("product");
    public static final WorkingContextKey<String> MAJOR_MODULE = stringKey("majorModule");
    public static final WorkingContextKey<String> MINOR_MODULE = stringKey("minorModule");
    public static final WorkingContextKey<String> RESOURCE_ID = stringKey("resourceID");

    /**
     * Builds a key that accepts only String values, passes them to a child unchanged on inherit,
     * and logs them as they are. The anonymous class does not override equals, so each key matches
     * in a map only by reference, and lookups must use these constants.
     */
    private static WorkingContextKey<String> stringKey(String id) {
        return new WorkingContextLogKey<String>() {
            @Override
            public boolean isLegalValue(Object o) {
                return o instanceof String;
            }

            @Override
            public Object cloneValue(Object o) {
                return o;
            }

            @Override
            public String getStringKey() {
                return id;
            }

            @Override
            @Nullable
            public String getStringValue(Object value) {
                return (String) value;
            }
        };
    }
}
