package com.solberix.spider.impl.etl.v3;

import com.solberix.api.criterion.Table;
import com.solberix.api.sql.BISqlTranslatorManager;
import com.fr.data.core.db.dialect.Dialect;

/**
 * Turns an ETL's table into one Spark SQL statement, through the table translator registered for
 * the dialect.
 */
public class SparkSqlTranslator {

    private final Dialect dialect;

    public SparkSqlTranslator(Dialect dialect) {
        this.dialect = dialect;
    }

    public String translate(Table table) {
        return BISqlTranslatorManager.getInstance().getTableSqlTranslator(dialect).translate(dialect, table);
    }
}
