package com.solberix.expression.impl.polars;

/**
 * A value getter of a column read service: its method name and the Java type it returns.
 */
public class PolarsDataGetterSignature {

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
