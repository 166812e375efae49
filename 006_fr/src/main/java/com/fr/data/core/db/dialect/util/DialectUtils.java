package com.fr.data.core.db.dialect.util;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 方言的公共辅助方法
 */
public class DialectUtils {

    private DialectUtils() {
    }

    /**
     * "@link" for a non-empty Oracle db link, otherwise "".
     */
    public static String getDBLinkValue(String dbLink) {
        return StringUtils.isEmpty(dbLink) ? StringUtils.EMPTY : "@" + dbLink;
    }

    /**
     * Column name, type, size and scale of every column of the metadata. Names are re-decoded
     * when both charsets are given; the type name is read only when asked for.
     */
    public static ColumnInformation[] getColumnInfoWithColumnSizeByMetaData(ResultSetMetaData metaData, String oriCharsetName,
                                                                            String newCharsetName, boolean withColumnTypeName) throws SQLException {
        int count = metaData.getColumnCount();
        ColumnInformation[] result = new ColumnInformation[count];
        for (int i = 0; i < count; i++) {
            int index = i + 1;
            String name = metaData.getColumnLabel(index);
            if (StringUtils.isEmpty(name)) {
                name = metaData.getColumnName(index);
            }
            name = DBUtils.changeCharset(name, oriCharsetName, newCharsetName);
            String typeName = withColumnTypeName ? metaData.getColumnTypeName(index) : null;
            int size = 0;
            int scale = 0;
            try {
                size = metaData.getPrecision(index);
                scale = metaData.getScale(index);
            } catch (SQLException | RuntimeException e) {
                // some drivers cannot tell the precision of every type
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            }
            result[i] = new ColumnInformation(name, metaData.getColumnType(index), typeName, size, scale);
        }
        return result;
    }

    /**
     * StarRocks with an external catalog reports a current catalog other than default_catalog.
     */
    public static boolean isStarRocksUsingExternalCatalog(Connection connection) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("select catalog()");
            if (resultSet.next()) {
                String catalog = resultSet.getString(1);
                return StringUtils.isNotEmpty(catalog) && !"default_catalog".equalsIgnoreCase(catalog);
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
        } finally {
            DBUtils.close(resultSet);
            DBUtils.close(statement);
        }
        return false;
    }
}
