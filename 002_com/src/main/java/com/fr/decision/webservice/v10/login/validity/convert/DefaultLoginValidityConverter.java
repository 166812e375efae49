/*
 * Treats the annotated argument as a Number and returns its int value; any other argument type
 * throws ClassCastException.
 */
package com.fr.decision.webservice.v10.login.validity.convert;

/**
 * 参数本身就是有效期数字
 */
public class DefaultLoginValidityConverter implements LoginValidityConverter {

    @Override
    public int convert(Object argument) {
        return ((Number) argument).intValue();
    }
}
