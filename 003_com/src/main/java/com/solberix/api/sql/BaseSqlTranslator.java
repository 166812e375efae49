/*
 * Turns criteria or tables into SQL for a dialect, with a check for each form that the manager
 * uses to choose a translator.
 */
package com.solberix.api.sql;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.fr.common.annotations.Open;
import com.fr.data.core.db.dialect.Dialect;

/**
 * sql表达式生成器
 */
@Open
public interface BaseSqlTranslator {
    /**
     * 把查询条件翻译成目标数据库的sql
     *
     * @param dialect  翻译的目标数据库方言
     * @param criteria 查询条件
     * @return sql语句
     */
    String translate(Dialect dialect, BaseCriteria criteria);

    /**
     * Decides whether this translator is chosen for criteria in the given dialect.
     */
    boolean supportWithBaseCriteria(Dialect dialect);

    String translate(Dialect dialect, Table table);

    boolean supportWithTable(Dialect dialect);
}
