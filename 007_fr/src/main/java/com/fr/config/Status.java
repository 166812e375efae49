/*
 * Whether a configuration item shows in the UI; Identifier.status defaults to HIDE.
 */
package com.fr.config;

/**
 * 配置项在界面上的显示状态
 */
public enum Status {

    SHOW,

    HIDE
}
