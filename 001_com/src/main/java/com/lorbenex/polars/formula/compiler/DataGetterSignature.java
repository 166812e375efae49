package com.lorbenex.polars.formula.compiler;

import io.airlift.bytecode.expression.BytecodeExpression;

/**
 * A DataColumn read method by name and the Java type it returns.
 */
public class DataGetterSignature {
    private final String methodName;
    private final Class<?> returnType;

    public DataGetterSignature(String methodName, Class<?> returnType) {
        this.methodName = methodName;
        this.returnType = returnType;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    /**
     * Code reading the value of the row from the column.
     */
    public BytecodeExpression dataGetter(BytecodeExpression dataColumn, BytecodeExpression row) {
        return dataColumn.invoke(methodName, returnType, row);
    }
}
