/*
 * ICEBERG is the only constant, so a switch over this enum has one case.
 */
package com.lorbenex.polars.core.bus.event.lake;

/**
 * @description 数据湖类型
 */
public enum LakeType {

    ICEBERG,
    ;

}
