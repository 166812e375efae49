/*
 * Contract for dialects that build and fill temporary tables across connections. It covers table
 * validity and existence checks, name and identifier quoting, table creation from a field list,
 * insertion from a row iterator, and a lifecycle whose default ties extraction to checkTableValid.
 */
package com.solberix.api.sql.temporary;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.RowIterator;
import com.fr.common.annotations.Open;
import com.fr.log.FineLoggerFactory;
import com.fr.third.javax.annotation.Nullable;

import java.sql.SQLException;
import java.util.List;

@Open
public interface TemporaryDialect {
    boolean checkTableValid(CrossConnect from, String schema) throws SQLException;

    boolean checkTableExist(CrossConnect from, String schema) throws SQLException;

    String handleTemporaryTableName(String origin) throws Exception;

    String column2SQL(String object);

    String table2SQL(String object);

    String escapeStringConstant(String origin);

    boolean supportTransaction();

    void createTempTable(CrossConnect connection, String schema, List<com.solberix.api.criterion.field.Field> fields, String collName) throws SQLException;

    @Nullable
    String analysisCollate(CrossConnect conn) throws SQLException;

    void insertData(CrossConnect connection, String schema, List<com.solberix.api.criterion.field.Field> fields, RowIterator dbData) throws SQLException;

    /**
     * 默认生命周期：表已可用时跳过抽取
     */
    default TemporaryLifeCircle lifeCircle() {
        // The anonymous lifecycle overrides only beforeExtract and keeps the other hooks'
        // defaults. It returns false, logging a skip, when the schema's table already passes
        // checkTableValid, and true otherwise. An SQLException from the check propagates out of
        // beforeExtract.
        return new TemporaryLifeCircle() {
            @Override
            public boolean beforeExtract(TemporaryLifeCircle.Context context, CrossConnect conn, String schema) throws Exception {
                if (checkTableValid(conn, schema)) {
                    FineLoggerFactory.getLogger().info("[CrossDataBase] skip for {}", schema);
                    return false;
                }
                return true;
            }
        };
    }
}
