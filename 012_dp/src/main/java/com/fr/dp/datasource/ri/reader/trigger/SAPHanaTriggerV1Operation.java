package com.fr.dp.datasource.ri.reader.trigger;

import java.util.HashMap;

public enum SAPHanaTriggerV1Operation {
    INSERT('I'),
    DELETE('D'),
    UPDATE_OLD('O'),
    UPDATE_NEW('U');

    private final char code;

    SAPHanaTriggerV1Operation(char code) {
        this.code = code;
    }

    private static final HashMap<Character, SAPHanaTriggerV1Operation> CODE_VALUE_MAP;
    /**
     * Runs after the four constants exist, because enum constants are initialized first, so
     * values() fills the map with all of them.
     */
    static
    {
        CODE_VALUE_MAP = new HashMap<>();

        for (SAPHanaTriggerV1Operation type : SAPHanaTriggerV1Operation.values()) {
            CODE_VALUE_MAP.put(type.code, type);
        }
    }

    public static SAPHanaTriggerV1Operation fromCode(char operationCode) {
        SAPHanaTriggerV1Operation operationCodeEnum = CODE_VALUE_MAP.get(operationCode);
        if (operationCodeEnum != null) {
            return operationCodeEnum;
        } else {
            throw new RuntimeException("No corresponding type for code: " + operationCode);
        }
    }
}
