package com.solberix.adapt.parser.impl.converter.where.condition;

/**
 * 过滤条件是否下推
 */
public enum  FilterType {
    /** 是条件且可下推*/
    PUSH,

    /** 是条件但不可下推*/
    NOT_PUSH,
}
