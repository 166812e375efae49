/*
 * Maps integer lineage-type codes to enum constants and back; the lookup scans every constant and
 * falls back to UNKNOWN (code 0) for any code that is not declared.
 */
package com.fr.dp.consanguinity.domain.valueobject;

/**
 * 血缘类型
 */
public enum ConsanguinityType {
    /**
     * 血缘类型：依赖关系
     */
    DEPENDENCE(2),
    /**
     * 血缘类型：开发环境调用
     */
    DEVELOPMENT_INVOKE(1),
    /**
     * 血缘类型：发布环境调用
     */
    PUBLISHED_INVOKE(3),
    /**
     * 未知的
     */
    UNKNOWN(0);

    private final int type;

    ConsanguinityType(int type) {
        this.type = type;
    }

    /**
     * Example: 3 returns PUBLISHED_INVOKE, while 7 or -1 match no constant and return UNKNOWN
     * rather than null.
     */
    public static ConsanguinityType getConsanguinityType(int type) {
        for (ConsanguinityType consanguinityType : ConsanguinityType.values()) {
            if (consanguinityType.getType() == type) {
                return consanguinityType;
            }
        }
        return ConsanguinityType.UNKNOWN;
    }
    public int getType() {
        return type;
    }
}
