/*
 * Maps LogMiner's numeric operation codes to enum constants. A static map is filled once from
 * values(), so fromCode is a single lookup, and an unknown code throws instead of returning null.
 */
package com.fr.dp.datasource.ri.reader.logminer.contanst;

import java.util.HashMap;

public enum LogMinerEventType {
    
    INTERNAL(0), 
    INSERT(1), 
    DELETE(2), 
    UPDATE(3), 
    DDL(5),
    START(6),
    COMMIT(7), 
    SELECT_LOB_LOCATOR(9),
    LOB_WRITE(10),
    LOB_TRIM(11),
    SELECT_FOR_UPDATE(25), 
    LOB_ERASE(28),
    MISSING_SCN(34), 
    ROLLBACK(36),
    UNSUPPORTED(255);
    
    private static final HashMap<Integer, LogMinerEventType> CODE_VALUE_MAP = new HashMap<>();
    
    static {
        for (LogMinerEventType type : LogMinerEventType.values()) {
            // Each constant has a distinct code, so no entry overwrites another.
            CODE_VALUE_MAP.put(type.code(), type);
        }
    }

    private final int code;

    LogMinerEventType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * For example, fromCode(7) returns COMMIT, while fromCode(4) throws a RuntimeException because
     * no constant has code 4.
     */
    public static LogMinerEventType fromCode(int operationCode) {
        LogMinerEventType operationCodeEnum = CODE_VALUE_MAP.get(operationCode);
        if (operationCodeEnum != null) {
            return operationCodeEnum;
        }
        throw new RuntimeException("No corresponding type for code: " + operationCode);
    }

    /**
     * Compares the raw code without a lookup, so it returns false for unmapped codes instead of
     * throwing.
     */
    public boolean eq(int code) {
        return this.code == code;
    }
}
