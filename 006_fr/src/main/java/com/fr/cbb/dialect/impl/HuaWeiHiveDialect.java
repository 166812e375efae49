package com.fr.cbb.dialect.impl;

/**
 * HuaWeiHive
 */
public class HuaWeiHiveDialect extends HiveDialect {
}
