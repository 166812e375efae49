package com.solberix.api.dialect;

import com.fr.common.annotations.Open;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;

import org.jetbrains.annotations.Nullable;

/**
 * 给定连接，判断获取CommonDBSources的External的Dialect。<br>
 * BI的转换器会根据External的Dialect去进行sql转换。<br>
 */
@Open
public interface DialectGenerator {

    /**
     * 获取方言。
     *
     * @param connection   连接
     * @param driver       驱动
     * @param databaseType 连接类型
     * @param url          连接url
     * @return 方言，没有匹配的方言时返回null。
     */
    @Nullable
    Dialect getDialect(Connection connection, String driver, String databaseType, String url);

}
