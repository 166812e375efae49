package com.fr.dp.datasource.connection;

import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Relational connection: its settings, a way to open a java.sql.Connection, and capability flags
 * such as upsert, primary key and comment support. getSchemas means database names for mysql,
 * while getSchema returns the connection's own schema for postgresql, so the two are not
 * interchangeable across types.
 */
public interface DPRdbmsConnection extends DPConnection {

    /**
     * 返回数据源类型
     *
     * @return 类型string
     */
    String getDatasourceType();

    /**
     * 获取数据库名称
     *
     * @return 数据库名称
     */
    String getDBName();

    /**
     * 获取连接串
     *
     * @return 连接串
     */
    String getUrl();

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    String getUser();

    /**
     * 获取密码
     *
     * @return 密码
     */
    String getPassword();

    /**
     * 获取驱动类名
     *
     * @return 驱动类型
     */
    String getDriver();

    /**
     * 获取驱动来源
     *
     * @return 驱动来源
     */
    String getDriverSource();

    /**
     * 获取连接属性
     *
     * @return 连接属性
     */
    Map<String, String> getProperties();

    /**
     * 获取数据库连接
     *
     * @return 数据库连接
     */
    Connection getConnection();

    /**
     * 获取数据库连接,并且附加上临时参数
     *
     * @param extraProperties 扩展的临时参数
     * @return 数据库连接
     */
    Connection getConnection(Map<String, String> extraProperties);

    /**
     * 获取指定数据源
     *
     * @return 数据源
     */
    @Override
    RdbmsDatasource getDatasource();

    /**
     * 获取属于这个数据库连接对应的dialect
     *
     * @param <T> dialect的类型
     * @return dialect
     */
    <T extends DPDialect> T getDialect();

    /**
     * 获取数据库连接元信息
     *
     * @return 数据库连接原信息
     */
    DatabaseProductInfo getDatabaseProductInfo();

    /**
     * 连接是否可用
     *
     * @return 是否
     */
    boolean available();

    /**
     * 是否支持upsert语句
     *
     * @return 是否
     */
    boolean isSupportedUpsert();

    /**
     * 是否支持创建主键
     *
     * @return 是否
     */
    boolean isSupportedPK();

    /**
     * 是否支持表注释
     *
     * @return 是否
     */
    boolean isSupportTableComment();

    /**
     * 是否支持列注释
     *
     * @return 是否
     */
    boolean isSupportColumnComment();

    /**
     * 是否支持表结构自动更新
     *
     * @return 是否
     */
    boolean completelyIntegrated();

    /**
     * mysql 是返回数据库名
     */
    @Override
    List<String> getSchemas();

    /**
     * postgresql 获取连接的schema
     *
     * @return string
     */
    String getSchema();

    /**
     * 返回建表语句
     *
     * @param tableColumns 字段
     * @param tableName    表名
     * @return 建表语句
     */
    String createTableSql(List<DialectMetaColumn> tableColumns, String tableName);

    /**
     * 返回建表语句
     *
     * @param tableColumns 字段
     * @param tableName    表名
     * @param extraInfo    扩展信息
     * @return 建表语句
     */
    String createTableSql(List<DialectMetaColumn> tableColumns, String tableName, Map<String, String> extraInfo);
}
