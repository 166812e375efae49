package com.fr.data.core.db.dialect;

/**
 * 华为 FusionInsight Hive
 */
public class HuaWeiHiveDialect extends HiveDialect {
}
