/*
 * Plugin extension point, found under XML_TAG, that supplies custom SQL translation, temporary
 * engines, database SQL parsing and dialect generation.
 */
package com.solberix.api.sql;

import com.solberix.api.dialect.DialectGenerator;
import com.solberix.api.sql.database.DatabaseSqlTranslator;
import com.solberix.api.sql.temporary.CrossLockManager;
import com.solberix.api.sql.temporary.TemporaryDialect;
import com.solberix.base.tuple.Pair;
import com.fr.common.annotations.Open;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.fun.mark.Mutable;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * @description 扩展接口
 */
@Open
public interface DatasourceCustomProvider extends Mutable {
    /**
     * Key that BISqlTranslatorManager uses to fetch registered providers from ExtraClassManager.
     */
    String XML_TAG = "DatasourceCustomProvider";
    int CURRENT_LEVEL = 1;

    /**
     * 数据源统一自定义SQL接口，用于Criteria转换SQL生成，当需要使用自定义Sql，并且是新结果集的情况下
     * 如果没有，请返回null
     *
     * @return 自定义SQL翻译器
     */
    BaseSqlTranslator getBaseSqlTranslator();


    /**
     * 返回一个集合对，key为生成SQL的根据， value为创建临时引擎的逻辑
     *
     * @return 自定义临时引擎
     */
    List<Pair<Predicate<Dialect>, BiFunction<Dialect, CrossLockManager, TemporaryDialect>>> getTemporaryDialectList();

    /**
     * 返回一个SQL翻译解析的类，解析当前数据库所能够执行的SQL语句
     *
     * @return SQL语句翻译解析
     */
    DatabaseSqlTranslator getDatabaseSqlTranslator();

    /**
     * 获取数据库方言的生成器
     *
     * @return 数据库方言生成器
     */
    DialectGenerator getDialectGenerator();
}
