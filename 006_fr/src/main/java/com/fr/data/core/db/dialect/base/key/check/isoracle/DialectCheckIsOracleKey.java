/*
 * Single shared key for the Oracle check; the private constructor makes KEY its only instance.
 */
package com.fr.data.core.db.dialect.base.key.check.isoracle;

import com.fr.data.core.db.dialect.base.DialectKey;

/**
 * 是否Oracle方言。默认否，Oracle系方言登记为是。
 */
public class DialectCheckIsOracleKey extends DialectKey<Object, Boolean> {

    public static final DialectCheckIsOracleKey KEY = new DialectCheckIsOracleKey();

    private DialectCheckIsOracleKey() {
        // The lambda handed to the superclass answers false for every parameter and dialect.
        super("DialectCheckIsOracleKey", (parameter, current) -> false);
    }
}
