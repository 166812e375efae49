/*
 * Two task kinds with integer codes 0 and 1; getName returns that integer code, not a name.
 */
package com.fr.dp.devwork.instance.domain.valueobject;

public enum  ExecuteTaskType {

    /**
     * 预处理
     */
    PRETREATMENT(0),

    /**
     * 数据开发
     */
    DATA_DEVELOP(1);

    private final int value;

    ExecuteTaskType(int valueName) {
        this.value = valueName;
    }

    public int getName() {
        return value;
    }
}
