/*
 * Marks whether a check runs on the front end or the back end.
 */
package com.fr.dp.realtime.check.valueobject;

public enum CheckType {
    /**
     * 在前台检查的
     */
    FRONTEND,

    /**
     * 在后端检查的
     */
    BACKEND
}
