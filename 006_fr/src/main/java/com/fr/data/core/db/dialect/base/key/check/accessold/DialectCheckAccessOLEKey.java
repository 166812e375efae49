/*
 * Single shared key for the OLE-value check; the private constructor makes KEY its only instance.
 */
package com.fr.data.core.db.dialect.base.key.check.accessold;

import com.fr.data.core.db.dialect.base.DialectKey;

/**
 * 取到的值是否Access的OLE对象。默认否。
 */
public class DialectCheckAccessOLEKey extends DialectKey<Object, Boolean> {

    public static final DialectCheckAccessOLEKey KEY = new DialectCheckAccessOLEKey();

    private DialectCheckAccessOLEKey() {
        // The lambda handed to the superclass answers false for every value and dialect.
        super("DialectCheckAccessOLEKey", (value, current) -> false);
    }
}
