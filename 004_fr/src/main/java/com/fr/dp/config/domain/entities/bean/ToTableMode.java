/*
 * Numeric codes for writing into an existing table (0) or one created automatically (1). fromCode
 * scans the constants in order and throws IllegalArgumentException for any other code, such as 2.
 */
package com.fr.dp.config.domain.entities.bean;

/**
 * 存入表模式
 *
 */
public enum ToTableMode {

    /**
     * 已存在
     */
    TABLE_EXIST(0),
    /**
     * 自动创建
     */
    AUTO_CREATE(1);

    private final int code;


    ToTableMode(int code) {
        this.code = code;
    }

    public ToTableMode fromCode(int code) {
        for(ToTableMode value : values()){
            if(value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException(String.format("no ToTableMode for code %d", code));
    }

    public int getCode() {
        return this.code;
    }

}
