/*
 * Contract for enums that expose a string value through value().
 */
package com.fr.dp.integration.enums;

/**
 * @description 具有string值的枚举类应继承该接口，使用value()方法获取枚举对应的值
 */
public interface EnumStrVal {

    String value();
}
