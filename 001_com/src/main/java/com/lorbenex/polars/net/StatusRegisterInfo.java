/*
 * Method-less marker; DEFAULT is an empty instance for callers that pass none.
 */
package com.lorbenex.polars.net;

/**
 * 状态注册信息
 */
public interface StatusRegisterInfo {

    StatusRegisterInfo DEFAULT = new StatusRegisterInfo() {
    };

}
