/*
 * MySQL-family data source built on the shared RDBMS parent; it adds version probing, streaming
 * fetch size, database-as-schema naming, default-database parsing from the JDBC URL and view DDL
 * lookup. getDetailedVersion calls getVersionComment on its own open statement, so the two queries
 * run one after another on one connection. Calls that need a connection either take one from the
 * caller, which getDetailedVersion then closes, or open one by connection name through
 * JDBCExecutor.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.MysqlDirtyDataProvider;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;

/**
 * Mysql 系列数据源
 */
public abstract class AbstractMysqlDatasource<T extends AbstractMysqlDialect> extends AbstractRdbmsDatasource<T> {

	protected AbstractMysqlDatasource(
			String dsName,
			String[] driverClasses,
			String[] stepClasses,
			PluginType[] types,
			List<T> dialectList) {
		super(dsName, driverClasses, stepClasses, types, dialectList);
	}

	@Override
	public String getDetailedVersion(Connection connection) {
		// The caller's connection is bound as a resource here, so it is closed when the method
		// returns, including after the metadata fallback.
		try (Connection conn = connection) {
			try (Statement statement = conn.createStatement()) {
				try {
					StringBuilder sb = new StringBuilder();
					try (ResultSet versionRs = statement.executeQuery("SELECT VERSION()")) {
						// The result of next() is not checked; if no row comes back, getString
						// throws and control moves to the metadata fallback.
						versionRs.next();
						sb.append(versionRs.getString(1));
					}
					// Runs after the VERSION() result set is closed, so reusing the same statement
					// does not clash with an open result.
					String versionComment = getVersionComment(statement);
					if (StringUtils.isNotEmpty(versionComment)) {
						// Example: VERSION() "8.0.x" and comment "Source distribution" give
						// "8.0.x,  version_comment: Source distribution".
						sb.append(",  version_comment: ").append(versionComment);
					}
					return sb.toString();
				} catch (Exception e) {
					DPLogger.getLogger()
							.error("get detailed database version error, try using jdbc connection database metadata as a fallback approach", e);
					DatabaseMetaData metaData = conn.getMetaData();
					String databaseProductName = metaData.getDatabaseProductName();
					String databaseProductVersion = metaData.getDatabaseProductVersion();
					return databaseProductName + " " + databaseProductVersion;
				}
			}
		} catch (Exception ex) {
			// rethrow always throws; the trailing return null only satisfies the compiler.
			ExceptionUtils.rethrow(ex);
		}
		return null;
	}

	/**
	 * 查询 version_comment 变量的值
	 *
	 * @return 变量值，没有结果时返回空字符串
	 */
	public String getVersionComment(Statement statement) {
		try {
			try (ResultSet rs = statement.executeQuery("SHOW VARIABLES LIKE 'version_comment'")) {
				if (rs.next()) {
					// SHOW VARIABLES rows hold the variable name in column 1 and its value in
					// column 2.
					return rs.getString(2);
				} else {
					return "";
				}
			}
		} catch (Exception ex) {
			ExceptionUtils.rethrow(ex);
		}
		return null;
	}

	/**
	 * MySql 使用流式查询，进行大批量拉取数据
	 * @return 指定为Integer最小值，来使用流式查询
	 */
	public int getFetchSize(String dbName) {
		// Applies to every database name, since the argument is ignored.
		return Integer.MIN_VALUE;
	}

	public SchemaType getSchemaType() {
		return SchemaType.DATABASE;
	}

	public String getDefaultDatabase(JDBCDatabaseConnection connection) {
		Objects.requireNonNull(connection, "connection is not exist.");
		String url = connection.getURL();
		// Drops the query string first, so parameters with slashes do not shift the path split.
		String s = url.split("\\?")[0];
		String[] split = s.split("/");
		if (split.length > 3) {
			return split[split.length - 1];
		} else {
			return "";
		}
	}

	public String getDefaultSchema(JDBCDatabaseConnection connection) {
		return "";
	}

	public DirtyDataProvider getDirtyDataProvider() {
		return MysqlDirtyDataProvider.INSTANCE;
	}

	protected DBSupportType[] getDBSupportTypes() {
		return new DBSupportType[] { DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE, DBSupportType.TRUNCATE, DBSupportType.CREATE };
	}

	public String getCreateViewSql(String connName, DBTable dbTable) {
		DPDialect dialect = getDialect(connName);
		String fullName = dialect.fullNameWithQuote(dbTable);
		String querySql = dialect.showCreateViewSql(dbTable.getSchemaName(), fullName);
		JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
		try {
			return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
				// Only the first row is read, and its second column is taken as the view DDL; an
				// empty result is reported as an error for this view.
				if (resultSet.next()) {
					return resultSet.getString(2);
				} else {
					throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName));
				}
			}, true);
		} catch (SQLException e) {
			throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName), e);
		}
	}

}
