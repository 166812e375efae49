package com.fr.dp.etl.spark.udf.extend;

/**
 * The signature of a function offered in Spark SQL: its name and the names of its parameters.
 */
public class SecretFunctionSign {

    private final String functionName;

    private final String[] paramNames;

    public SecretFunctionSign(String functionName, String[] paramNames) {
        this.functionName = functionName;
        this.paramNames = paramNames;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * The signature as written in SQL, e.g. SHA2(expr, bitLength).
     */
    @Override
    public String toString() {
        return functionName + "(" + String.join(", ", paramNames) + ")";
    }
}
