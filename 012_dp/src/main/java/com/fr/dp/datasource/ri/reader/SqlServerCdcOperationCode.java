package com.fr.dp.datasource.ri.reader;

/**
 * The operation codes of a change table row (its __$operation column).
 */
public enum SqlServerCdcOperationCode {

    DELETE(1),

    INSERT(2),

    /**
     * The row as it was before an update.
     */
    UPDATE_BEFORE_IMAGE(3),

    /**
     * The row as it is after an update.
     */
    UPDATE_AFTER_IMAGE(4);

    private final int code;

    SqlServerCdcOperationCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static SqlServerCdcOperationCode fromCode(int code) {
        for (SqlServerCdcOperationCode operationCode : values()) {
            if (operationCode.code == code) {
                return operationCode;
            }
        }
        throw new IllegalArgumentException("unknown change operation code " + code);
    }
}
