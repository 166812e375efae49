/*
 * JDBC datasource for the DM database, using driver class dm.jdbc.driver.DmDriver. Table DDL comes
 * from DBMS_METADATA.GET_DDL with bound table and schema names. View DDL is rebuilt as CREATE VIEW
 * around the body that the dialect's query returns. The version comes from the first row of
 * V$VERSION. The class also declares its supported operations and the column types that real-time
 * sync rejects.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPDmDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.DMDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.ImmutableSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Set;

@DPBean
@DPScope("prototype")
@Datasource
public class DMDatasource extends AbstractRdbmsDatasource<DPDmDialect> {

  /**
   * Large-object and binary column types treated as invalid for real-time sync. The set is
   * immutable, so the shared static instance returned to callers cannot be changed.
   */
  private static final Set<String> INVALID_COLUMN_TYPE =
      ImmutableSet.<String>builder()
          .add("IMAGE")
          .add("LONGVARBINARY")
          .add("BLOB")
          .add("CLOB")
          .add("BFILE")
          .build();

  protected DMDatasource(
      String[] stepClasses, PluginType[] stepTypes, List<DPDmDialect> dialects) {
    super("dm", new String[] {"dm.jdbc.driver.DmDriver"}, stepClasses, stepTypes, dialects);
  }

  public String dsTypeName() {
    return "Dec-FDL_Datasource_DM_Name";
  }

  /**
   * @param dsName 数据源名字
   * @param table 表名
   * @return 创建表的Sql
   */
  @Override
  public String getCreateTableSql(String dsName, DBTable table) {
    // GET_DDL takes the schema as an argument of its own, not as part of the name; without one
    // it looks in the connection's current schema.
    String showCreateTableSql = "SELECT DBMS_METADATA.GET_DDL('TABLE', ?, ?) FROM DUAL";
    JDBCExecutor connectionExecutor = new JDBCExecutor(dsName);

    try {
      // The prepared-statement callback may throw SQLException directly, so this path does not
      // need sneakyThrow.
      return connectionExecutor.onPreparedStatement(showCreateTableSql, (statement, conn) -> {
        // Parameter 1 is the bare table name, without a schema prefix.
        statement.setString(1, table.getTableName());
        // A null or empty schema is bound as SQL NULL rather than '', which triggers the
        // current-schema lookup described above.
        statement.setString(2, StringUtils.isEmpty(table.getSchemaName()) ? null : table.getSchemaName());
        try (ResultSet resultSet = statement.executeQuery()) {
          // Only the first column of the first row is used. No row raises JDBC_RESULT_VALUE_ERROR.
          if (resultSet.next()) {
            return resultSet.getString(1);
          } else {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                String.format("%s failed to get the create table sql.",
                    table.getFullName()));
          }
        }
      });
    } catch (SQLException e) {
      throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
          String.format("%s failed to get the create table sql.", table.getFullName()), e);
    }
  }

  @Override
  public String getDetailedVersion(Connection connection) {
    // The caller's connection is closed along with the statement and result set when this block
    // exits.
    try (Connection conn = connection;
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery("SELECT * FROM V$VERSION")) {
      rs.next();
      // The first column of the first V$VERSION row is trimmed of surrounding whitespace.
      return rs.getString(1).trim();
    } catch (SQLException e) {
      DPLogger.getLogger().error("get dm database detail version failed", e);
      return super.getDetailedVersion(connection);
    }
  }

  protected String getTableName(TableProcedure cache) {
    // Produces schema.name with no quoting, e.g. SYSDBA and T1 gives SYSDBA.T1.
    return String.format("%s.%s", cache.getSchema(), cache.getName());
  }

  public boolean isSupportNotNull() {
    return true;
  }

  public boolean ddlWriteSupport() {
    return true;
  }

  public DirtyDataProvider getDirtyDataProvider() {
    return DMDirtyDataProvider.INSTANCE;
  }

  protected DBSupportType[] getDBSupportTypes() {
    // DM supports update, delete and table rename in addition to select, insert, truncate and
    // create.
    return new DBSupportType[] {
        DBSupportType.SELECT,
        DBSupportType.INSERT,
        DBSupportType.UPDATE,
        DBSupportType.DELETE,
        DBSupportType.TRUNCATE,
        DBSupportType.CREATE,
        DBSupportType.RENAME_TABLE
    };
  }

  public Set<String> getRealtimeInvalidColumnType() {
    return INVALID_COLUMN_TYPE;
  }

  public String getCreateViewSql(String dsName, DBTable table) {
    DPDialect dialect = getDialect(dsName);
    // The dialect-quoted full view name is used both in the generated DDL and in the error
    // messages.
    String viewName = dialect.fullNameWithQuote(table);
    String createViewSql = dialect
        .showCreateViewSql(table.getSchemaName(), table.getTableName());
    JDBCExecutor connectionExecutor = new JDBCExecutor(dsName);
    try {
      // The first column is taken as the view's SELECT body. For example, body SELECT a FROM t
      // becomes CREATE VIEW <quoted name> AS SELECT a FROM t.
      return connectionExecutor.queryResultWithoutCheck(createViewSql, resultSet -> {
        try {
          if (resultSet.next()) {
            return String.format("CREATE VIEW %s AS %s", viewName, resultSet.getString(1));
          } else {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                String.format("%s failed to get the create view sql.", viewName));
          }
        } catch (Throwable t) {
          // The callback cannot throw checked exceptions, so failures leave it unchecked through
          // sneakyThrow.
          throw sneakyThrow(t);
        }
      }, true);
    } catch (SQLException e) {
      throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
          String.format("%s failed to get the create view sql.", viewName), e);
    }
  }

  // 在lambda中抛出受检异常
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Same unchecked rethrow trick as in the ClickHouse datasource: the cast to T is erased, and
    // the method never returns.
    throw (T) thrown;
  }
}
