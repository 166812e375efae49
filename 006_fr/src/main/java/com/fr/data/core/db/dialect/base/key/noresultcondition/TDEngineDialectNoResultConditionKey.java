/*
 * Single shared key whose built-in lambda returns the same condition text, "_rowts < 0", ignoring
 * both its argument and the dialect.
 */
package com.fr.data.core.db.dialect.base.key.noresultcondition;

import com.fr.data.core.db.dialect.base.DialectKey;

/**
 * TDengine不接受常量条件，用时间戳伪列构造查不出数据的条件
 */
public class TDEngineDialectNoResultConditionKey extends DialectKey<Object, String> {

    public static final TDEngineDialectNoResultConditionKey KEY = new TDEngineDialectNoResultConditionKey();

    private TDEngineDialectNoResultConditionKey() {
        super("TDEngineDialectNoResultConditionKey", (p, current) -> "_rowts < 0");
    }
}
