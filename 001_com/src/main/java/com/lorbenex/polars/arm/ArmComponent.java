package com.lorbenex.polars.arm;

/**
 * 助手组件的标记接口
 */
public interface ArmComponent {
}
