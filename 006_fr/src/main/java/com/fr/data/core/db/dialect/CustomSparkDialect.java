package com.fr.data.core.db.dialect;

/**
 * 引擎内置Spark使用的方言
 */
public class CustomSparkDialect extends SparkDialect {
}
