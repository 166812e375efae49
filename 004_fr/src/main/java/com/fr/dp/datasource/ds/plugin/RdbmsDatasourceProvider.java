package com.fr.dp.datasource.ds.plugin;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.dialect.plugin.DialectProvider;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.common.SchemaType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 关系型数据库定制化provider
 * <br/>
 * xml标签 RdbmsDatasourceProvider
 * <br/>
 */
public interface RdbmsDatasourceProvider extends DatasourceProvider {

    /**
     * XML tag for this provider kind, as named in the class comment; the two must stay equal.
     */
    String XML_TAG = "RdbmsDatasourceProvider";
    /**
     * Level of this provider interface. FileDatasourceProvider declares its own CURRENT_LEVEL, so
     * the two are kept apart per tag.
     */
    int CURRENT_LEVEL = 1;


    /**
     * 数据准备可用
     *
     * @return 数据准备可用
     */
    boolean publishAvailable();

    /**
     * 是否支持修改
     *
     * @return 是否支持修改
     */
    boolean supportUpdate();

    /**
     * 是否支持删除
     *
     * @return 是否支持删除
     */
    boolean supportDelete();

    /**
     * 是否支持清空数据
     *
     * @return 是否支持
     */
    boolean supportTruncate();

    /**
     * 是否支持逻辑主键
     *
     * @return 是否支持逻辑主键
     */
    boolean supportLogicalPk();

    /**
     * 获得当前Schema类型
     *
     * @return Schema类型
     */
    SchemaType getSchemaType();

    /**
     * 针对某些数据库，有自定义的插入null办法
     *
     * @param ps    PrepareStatement
     * @param index 下标
     * @param type  写入类型
     * @throws SQLException SQLException
     */
    void setNullData(PreparedStatement ps, int index, int type) throws SQLException;

    /**
     * Get the current Dialect provider
     *
     * @return dialectProvider
     */
    DialectProvider getDialect();

    /**
     * 获得当前链接类型
     *
     * @return 链接类型
     */
    String connectionType();

    /**
     * A map to store extra properties
     *
     * @return extra info
     */
    Map<String, String> extraProperties();

    /**
     * 获取当前配置的默认数据库名
     *
     * @param connection conn
     * @return default database
     */
    String getDefaultDatabase(JDBCDatabaseConnection connection);

    /**
     * 获取当前配置的默认模式名
     *
     * @param connection conn
     * @return default schema
     */
    String getDefaultSchema(JDBCDatabaseConnection connection);

    /**
     * 获取指定数据连接下的schemas
     *
     * @param connName 数据连接的名称
     * @return schemas
     * @throws Exception 获取失败异常
     */
    List<String> getSchemas(String connName) throws Exception;

    /**
     * 默认的fetchSize
     *
     * @param dbType 数据库类型
     * @return 查询时的fetchSize
     */
    int getFetchSize(String dbType);

    /**
     * 检查sql权限
     *
     * @param dbName 数据库名
     * @param schema schema
     * @param sql    需要检查的sql
     * @return 是否有权限执行
     */
    boolean checkPrivilege(String dbName, String schema, String sql);

    /**
     * 获取主键字段
     *
     * @param dbName  数据库名
     * @param schema  schema
     * @param table   表名
     * @param catalog catalog
     * @return 主键字段名列表
     */
    List<String> getPkNames(String dbName, String schema, String table, String catalog);

    /**
     * Maps a SQLException from this database to a dirty-data error entry, so rows rejected on
     * write can be classified by cause.
     */
    DirtyDataErrorBean getErrorType(SQLException e);
}
