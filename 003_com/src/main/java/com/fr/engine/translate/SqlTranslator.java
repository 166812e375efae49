/*
 * Single-method interface, so a lambda such as the one in SqlTranslatorManager can implement it.
 */
package com.fr.engine.translate;

import com.solberix.api.criterion.BaseCriteria;
import com.fr.data.core.db.dialect.Dialect;

/**
 * 把查询翻译成目标数据库的 sql
 */
public interface SqlTranslator {

    String translate(BaseCriteria criteria, Dialect dialect);
}
