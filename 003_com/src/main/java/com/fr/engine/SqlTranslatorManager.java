/*
 * Single enum instance that hands out one shared translator; every translate call builds a fresh
 * NewSqlTranslator for the given dialect.
 */
package com.fr.engine;

import com.fr.engine.translate.SqlTranslator;
import com.fr.engine.translate.v2.NewSqlTranslator;

/**
 * 引擎共用的 sql 翻译器
 */
public enum SqlTranslatorManager {
    INSTANCE;

    private final SqlTranslator translator = (criteria, dialect) -> new NewSqlTranslator(dialect).translate(criteria);

    public SqlTranslator getTranslator() {
        return translator;
    }
}
