package com.lorbenex.polars.api;

/**
 * 自定义操作的签名
 */
public interface CustomOperationSignature {

    /**
     * description about this custom operation
     *
     * @return an non-null string
     */
    String getOperationInfo();

    /**
     * @return a non-null string
     */
    String getModuleName();

    /**
     * The kind of operation, taken from CustomOperationType.
     */
    CustomOperationType getOperationType();

    /**
     * The creation time as a long; this interface does not fix its unit.
     */
    long getCreationTime();

    /**
     * runtime parameters
     */
    byte[] operationParameter();

}
