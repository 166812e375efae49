/*
 * String codes for the categories a data connection can belong to, such as database, transactional
 * database, API, file and dataset.
 */
package com.fr.dp.datasource.constant;

/**
 * 存放数据连接类型的常量
 */
public interface CategoryConstants {
    /**
     * db类型
     */
    String DB = "db";

    /**
     * 带事务的db类型
     */
    String DB_TX = "dbTx";

    /**
     * api类型
     */
    String API = "api";

    /**
     * file类型
     */
    String FILE = "file";

    /**
     * jdy类型
     */
    String JDY = "jdy";

    /**
     * mongodb类型
     */
    String MONGODB = "mongodb";

    /**
     * SAPERP holds saprfc, the same string as DSConstants.saperp.
     */
    String SAPERP = "saprfc";

    String DATASET = "dataset";

    String ELASTICSEARCH = "elasticsearch";

    String OTHER = "other";
}
