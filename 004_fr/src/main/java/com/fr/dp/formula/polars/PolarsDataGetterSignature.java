/*
 * Immutable pair of a method name and its Java return type; both are fixed at construction and are
 * stored without any null check.
 */
package com.fr.dp.formula.polars;

public final class PolarsDataGetterSignature {
    private final String methodName;
    private final Class<?> returnType;

    public PolarsDataGetterSignature(String methodName, Class<?> returnType) {
        this.methodName = methodName;
        this.returnType = returnType;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?> getReturnType() {
        return returnType;
    }
}
