/*
 * Names the two preview modes: calculate, or skip calculation.
 */
package com.solberix.api.operator;

/**
 * 区分预览时是否需要触发计算
 */
public enum PreviewType {
    CAL,
    DO_NOT_CAL
}
