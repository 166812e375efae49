/*
 * Contract for enums exposing an int value, usable as configuration values.
 */
package com.fr.dp.integration.enums;

/**
 * @description 实现该接口的枚举类可以作为Configuration的value，选择枚举最好使用数字递增
 */
public interface EnumVal {

    int value();
}
