/*
 * Value kinds a parameter reports; the kind decides how its formula literal is written.
 */
package com.fr.dp.param;

public enum DPParamValueType {

    INT, DOUBLE, NUMBER, DATE, STRING, BOOLEAN, OBJECT
}
