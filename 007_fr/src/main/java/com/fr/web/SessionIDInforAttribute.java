/*
 * Collects fixed attribute key names and one default count as constants, with no behaviour of its
 * own.
 */
package com.fr.web;

public class SessionIDInforAttribute {
    public static final String LAY_MAP = "layerMap";
    public static final String GENPDFPRINT = "genpdfprint";
    public static final String PARAMSHEET = "paramsheet";
    public static final String RECORD_COUNT_LIMIT_KEY = "RECORD_COUNT_LIMIT";
    //默认可以连续录入的次数
    public static final int RECORD_COUNT_LIMIT_NUM = 5;
}
