/*
 * Manages Oracle XStream outbound servers for a named connection: creating them over a table list,
 * adding or removing tables, dropping them, starting or stopping apply, and reading their capture
 * details. Every PL/SQL block goes through executeSql, which has SessionSwitcher move the session
 * to the CDB before the statement and back to the PDB afterwards, using CdbUtils' container info.
 * Creation also handles RAC clusters and CDBs with no PDB by setting use_rac_service or adding a
 * source_database argument. The privilege and replication checks log errors and report false
 * rather than throw.
 */
package com.fr.dp.integration.datasource.rdbms.oracle;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.NameDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.CdbUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.SessionSwitcher;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class XStreamUtils {
	/**
	 * Number of leading characters dropped from the dash-free task id in getServerNameByTaskId.
	 */
	private static final int SERVER_NAME_LENGTH = 16;
	private static final String SERVER_NAME_PREFIX_FORMAT = "FDL_%s";
	private static final String CHECK_RAC_CLUSTER = "SELECT VALUE FROM V$PARAMETER WHERE NAME = 'cluster_database'";
	/**
	 * The second %s takes either the source_database fragment or an empty string, so the argument
	 * list is valid in both cases. The double quotes around the server name keep its case as
	 * given.
	 */
	private static final String CREATE_XSTREAM_SERVER = "BEGIN\n" +
			"  DBMS_XSTREAM_ADM.CREATE_OUTBOUND(\n" +
			"    server_name => '\"%s\"',%s\n" +
			"    table_names => '%s',\n" +
			"    schema_names => null,\n" +
			"    include_ddl => true);\n" +
			"END;";
	/**
	 * add is formatted from a Java boolean, producing the PL/SQL literal true or false.
	 */
	private static final String XSTREAM_ALTER_TABLES = "BEGIN\n" +
			"  DBMS_XSTREAM_ADM.ALTER_OUTBOUND(\n" +
			"    server_name => '%s',\n" +
			"    table_names => '%s',\n" +
			"    schema_names => null,\n" +
			"    add => %s);\n" +
			"END;";
	private static final String DELETE_XSTREAM_SERVER = "BEGIN\n" +
			"    DBMS_XSTREAM_ADM.DROP_OUTBOUND('%s');\n" +
			"end;";
	private static final String XSTREAM_QUERY = "SELECT SERVER_NAME,\n" +
			"       START_SCN,\n" +
			"       START_TIME,\n" +
			"       CAPTURE_NAME\n" +
			"FROM DBA_XSTREAM_OUTBOUND\n" +
			"WHERE SERVER_NAME = '%s'";
	/**
	 * Joins the administrator view to the current user through dual, so only the connected user's
	 * CAPTURE row is read.
	 */
	private static final String XSTREAM_PRIVILEGES_QUERY = "select GRANT_SELECT_PRIVILEGES\n" +
			"from DBA_XSTREAM_ADMINISTRATOR m\n" +
			"         inner join (select user aaa from dual) t on USERNAME = t.aaa\n" +
			"where m.PRIVILEGE_TYPE = 'CAPTURE'";
	private static final String RAC_SET_PARAMS = "begin\n" +
			"   dbms_capture_adm.set_parameter(\n" +
			"      capture_name => '%s',\n" +
			"      parameter => 'use_rac_service',\n" +
			"      value => 'Y');\n" +
			"end;";
	private static final String REPLICATION_QUERY = "select VALUE from V$PARAMETER where name = 'enable_goldengate_replication'";
	private static final String START_APPLY = "BEGIN\n" +
			"    DBMS_APPLY_ADM.START_APPLY('%s');\n" +
			"END;";
	private static final String STOP_APPLY = "BEGIN\n" +
			"    DBMS_APPLY_ADM.STOP_APPLY('%s');\n" +
			"END;";
	private static final String DATABASE_NAME_QUERY = "SELECT NAME FROM V$DATABASE";

	public static void createXStreamServer(String connectionName, String serverName, List<DBTable> tables) {
		DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
		// Each table is rendered by the dialect's fullNameWithQuote, and the results are joined
		// with commas into the table_names argument.
		String tablesStr = tables.stream().map(table -> connection.getDialect().fullNameWithQuote(table)).collect(Collectors.joining(","));
		String createServerSql = String.format(CREATE_XSTREAM_SERVER, serverName, getSourceDatabase(connectionName), tablesStr);
		executeSql(connectionName, createServerSql);
		// RAC环境需要手动设置 use_rac_service = Y
		if (isRacCluster(connectionName)) {
			// The capture process name is known only after creation, so it is read back; if no row
			// is found, the RAC parameter is skipped.
			Optional<XStreamCaptureMessage> xStreamCaptureMessage = getXStreamServerMessage(connectionName, serverName);
			xStreamCaptureMessage.ifPresent(streamCaptureMessage -> executeSql(connectionName, String.format(RAC_SET_PARAMS, streamCaptureMessage.getCaptureName())));
		}
	}

	/**
	 * CDB 架构且未指定 PDB 时返回 source_database 参数片段，否则返回空串
	 */
	private static String getSourceDatabase(String connectionName) {
		try {
			Pair<Boolean, String> cdbInfo = CdbUtils.getCdbInfo(connectionName);
			// getLeft marks a CDB and getRight holds the PDB name. Only a CDB with no PDB gets the
			// fragment; for example, database ORCL yields source_database => '"ORCL"',.
			if (cdbInfo.getLeft() && StringUtils.isEmpty(cdbInfo.getRight())) {
				// 获取当前数据库的名字
				String name = new JDBCExecutor(connectionName).queryResult(DATABASE_NAME_QUERY, resultSet -> {
					resultSet.next();
					return resultSet.getString(1);
				}, true);
				// The leading newline and trailing comma let the fragment sit between server_name
				// and table_names in the create block.
				return String.format("\n\tsource_database => '\"%s\"',", name);
			}
		} catch (Exception e) {
			// rethrow always throws, so the empty string is returned only when the CDB condition
			// is false.
			ExceptionUtils.rethrow(e);
		}
		return "";
	}

	public static void deleteXStreamServer(String connectionName, String serverName) {
		String deleteServerSql = String.format(DELETE_XSTREAM_SERVER, serverName);
		try {
			executeSql(connectionName, deleteServerSql);
		} catch (Exception e) {
			// 流服务不存在时oracle抛出ORA-26701
			if (e.getMessage() != null && e.getMessage().contains("ORA-26701")) {
				DPLogger.getLogger().warn("xstream server do not exist.", e);
			} else {
				ExceptionUtils.rethrow(e);
			}
		}
	}

	public static void xstreamServerAddTables(String connectionName, String serverName, List<DBTable> tables) {
		doAlterXStreamServerTables(connectionName, serverName, tables, true);
	}

	public static void xstreamServerRemoveTables(String connectionName, String serverName, List<DBTable> tables) {
		doAlterXStreamServerTables(connectionName, serverName, tables, false);
	}

	private static void doAlterXStreamServerTables(String connectionName, String serverName, List<DBTable> tables, boolean add) {
		DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
		// The dialect is cast to NameDialect to reach fullNameWithQuote; a dialect that does not
		// implement it fails with ClassCastException.
		String tablesStr = tables.stream().map(((NameDialect) dialect)::fullNameWithQuote).collect(Collectors.joining(","));
		String alterServerSql = String.format(XSTREAM_ALTER_TABLES, serverName, tablesStr, add);
		executeSql(connectionName, alterServerSql);
	}

	/**
	 * Returns true only when the user's CAPTURE row reads exactly "YES". No row, any other value,
	 * or a logged SQLException gives false.
	 */
	public static boolean hasXStreamPrivileges(String connectionName) {
		JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);
		try {
			return jdbcExecutor.queryResult(XSTREAM_PRIVILEGES_QUERY, rs -> {
				try {
					if (rs.next()) {
						return rs.getString("GRANT_SELECT_PRIVILEGES").equals("YES");
					}
				} catch (SQLException e1) {
					DPLogger.getLogger().error("get XStream Privileges exception", e1);
				}
				return false;
			}, true);
		} catch (SQLException e) {
			DPLogger.getLogger().error("get XStream Privileges exception", e);
			return false;
		}
	}

	/**
	 * True only when enable_goldengate_replication reads exactly "TRUE"; unlike isRacCluster, the
	 * match is case-sensitive.
	 */
	public static boolean hasEnableReplication(String connectionName) {
		JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);
		try {
			return jdbcExecutor.queryResult(REPLICATION_QUERY, rs -> {
				try {
					if (rs.next()) {
						return rs.getString("VALUE").equals("TRUE");
					}
				} catch (SQLException e1) {
					DPLogger.getLogger().error("get replication status exception", e1);
				}
				return false;
			}, true);
		} catch (SQLException e) {
			DPLogger.getLogger().error("get replication status exception", e);
			return false;
		}
	}

	/**
	 * Runs the lookup through CdbUtils.queryOnCdbIfPresent and returns the first matching row, or
	 * empty when no server has that name. Errors are rethrown, not logged.
	 */
	public static Optional<XStreamCaptureMessage> getXStreamServerMessage(String connectionName, String serverName) {
		try {
			return CdbUtils.queryOnCdbIfPresent(connectionName, String.format(XSTREAM_QUERY, serverName), rs -> {
				try {
					if (rs.next()) {
						XStreamCaptureMessage xStreamCaptureMessage = new XStreamCaptureMessage(rs);
						DPLogger.getLogger().info("xstream capture message[{}]", xStreamCaptureMessage);
						return Optional.of(xStreamCaptureMessage);
					}
				} catch (SQLException e1) {
					ExceptionUtils.rethrow(e1);
				}
				return Optional.empty();
			});
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
		return Optional.empty();
	}

	/**
	 * 按taskId生成流名称的旧方式
	 */
	@Deprecated
	public static String getServerNameByTaskId(String taskId) {
		// Keeps the characters from index 16 onward: a 32-character dash-free id gives FDL_ plus
		// its last 16 characters, upper-cased. Fewer than 16 characters make substring throw
		// StringIndexOutOfBoundsException.
		String replace = taskId.replace("-", "");
		return String.format(SERVER_NAME_PREFIX_FORMAT, replace.substring(SERVER_NAME_LENGTH)).toUpperCase();
	}

	/**
	 * Any case of TRUE in cluster_database counts as RAC. A missing row or a logged SQLException
	 * counts as not RAC.
	 */
	private static boolean isRacCluster(String connectionName) {
		JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);
		try {
			return jdbcExecutor.queryResult(CHECK_RAC_CLUSTER, resultSet -> {
				if (resultSet.next()) {
					return "TRUE".equalsIgnoreCase(resultSet.getString("VALUE"));
				} else {
					return false;
				}
			}, false);
		} catch (SQLException e) {
			DPLogger.getLogger().error("get rac message error", e);
			return false;
		}
	}

	/**
	 * Any Throwable is logged and swallowed, so the caller is not told whether apply started.
	 */
	public static void startApply(String connectionName, String serverName) {
		try {
			executeSql(connectionName, String.format(START_APPLY, serverName));
		} catch (Throwable e) {
			DPLogger.getLogger().error(String.format("start apply[%s] error.", serverName), e);
		}
	}

	/**
	 * As in startApply, any failure is only logged.
	 */
	public static void stopApply(String connectionName, String serverName) {
		try {
			executeSql(connectionName, String.format(STOP_APPLY, serverName));
		} catch (Throwable e) {
			DPLogger.getLogger().error(String.format("stop apply[%s] error.", serverName), e);
		}
	}

	/**
	 * The container info is read once, before the statement runs.
	 */
	private static void executeSql(String connectionName, String executeSql) {
		JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);
		try {
			final Pair<Boolean, String> cdbInfo = CdbUtils.getCdbInfo(connectionName);
			jdbcExecutor.monoExecute(mono -> mono.onPreparedStatement(executeSql, (statement, connection) -> {
				// The switcher gets the PDB name so that it can return the session there
				// afterwards.
				SessionSwitcher sessionSwitcher = new SessionSwitcher(cdbInfo.getRight(), connection);
				try {
					sessionSwitcher.setSessionToCdb();
					statement.execute();
				} finally {
					sessionSwitcher.setSessionToPdb();
				}
				return null;
			}));
		} catch (Exception e) {
			ExceptionUtils.rethrow(e);
		}
	}
}
