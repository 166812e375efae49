/*
 * Help-page reference that the MySQL binlog checks attach to their failed results.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

/**
 * 检查未通过时提供给用户的 mysql 数据源配置帮助链接
 */
public class MySQLCheckConstants {

    public static final String MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK = "https://help.vendor.example/docs/doc-view-100.html";

}
