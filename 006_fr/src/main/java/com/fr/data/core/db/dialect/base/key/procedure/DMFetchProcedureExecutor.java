/*
 * Lists the stored procedures that a DM (Dameng) database schema owns, as TableProcedure entries
 * tagged with the current dialect. execute reads distinct NAME/TYPE pairs from SYS.all_source for
 * the schema's owner. Plain PROC rows become entries directly. Each PACKAGE row is expanded
 * through the JDBC metadata into its member procedures, named package.procedure. On an SQL error
 * the exception is logged and whatever was collected so far is returned, so callers receive a
 * possibly partial array rather than an exception.
 */
package com.fr.data.core.db.dialect.base.key.procedure;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 达梦数据库批量获取存储过程名
 **/
public class DMFetchProcedureExecutor implements ResultExecutor<DialectFetchProcedureParameter, TableProcedure[]> {

    @Override
    public TableProcedure[] execute(DialectFetchProcedureParameter dialectFetchProcedureParameter, Dialect current) {
        // The connection is only borrowed: the statement and result set are closed in finally, but
        // the connection is left to the caller.
        Connection connection = dialectFetchProcedureParameter.getConnection();
        String schema = dialectFetchProcedureParameter.getSchema();
        List<TableProcedure> stList = new ArrayList<>();
        // DISTINCT matters because all_source holds source text, which can give several rows per
        // object; without it the same procedure or package would be listed more than once.
        String sql = "SELECT DISTINCT NAME,TYPE FROM SYS.all_source WHERE TYPE IN ('PACKAGE'," +
                "'PROC') AND OWNER = ?";
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            st = connection.prepareStatement(sql);
            st.setString(1, schema);
            rs = st.executeQuery();
            while (rs.next()) {
                String name = rs.getString("NAME");
                String type = rs.getString("TYPE");
                // A package row is not itself callable, so it is replaced by its members; the
                // metadata is fetched again for each package row.
                if (ComparatorUtils.equals("PACKAGE", type)) {
                    //包类型存过
                    this.dealPackageStoreProcedure(stList, connection.getMetaData(), schema, name, current);
                } else {
                    //常规存过名
                    stList.add(new TableProcedure(schema, name, "PROCEDURE", current));
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
            DBUtils.close(st);
        }
        // Sized to the list, so an empty schema or a failed query yields an empty array, never
        // null.
        return stList.toArray(new TableProcedure[stList.size()]);
    }

    /**
     * 处理包类型存过
     *
     * @param stList           表存过集合
     * @param databaseMetaData 数据库元数据
     * @param schema           模式
     * @param catalog          包名
     * @param current          当前方言
     */
    private void dealPackageStoreProcedure(List<TableProcedure> stList, DatabaseMetaData databaseMetaData, String schema, String catalog, Dialect current) {
        ResultSet result = null;
        try {
            // The package name is passed as the catalog argument, and "%" matches every procedure
            // in it; failures are caught inside this method, so one bad package does not stop the
            // outer loop over the remaining rows.
            result = databaseMetaData.getProcedures(catalog, schema, "%");
            while (result.next()) {
                String procedureName = result.getString(3);
                // JDBC drivers may append an overload suffix after ";", for example "CALC;1"
                // becomes "CALC"; cIndex > 0 leaves a name that starts with ";" untouched.
                int cIndex = procedureName.lastIndexOf(";");
                if (cIndex > 0) {
                    procedureName = procedureName.substring(0, cIndex);
                }
                String packageName = result.getString(1);
                // Rows without a PROCEDURE_CAT (column 1) are skipped, so only package members are
                // added; the entry's schema comes from PROCEDURE_SCHEM (column 2), for example
                // "PKG_A.CALC".
                if (packageName != null) {
                    procedureName = packageName + '.' + procedureName;
                    stList.add(new TableProcedure(result.getString(2), procedureName, "PROCEDURE", current));
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(result);
        }
    }
}
