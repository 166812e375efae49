/*
 * Sets up the Access dialect by extending the MSSQL dialect and registering its own executors
 * under dialect keys in the constructor. The keys cover column type SQL, sequence creation,
 * auto-commit, limit-offset support, stored procedure parameters and content, row-range SQL, an
 * OLE check, the limit used when querying fields, and field alias SQL. Any key not registered here
 * is handled by whatever MSSQLDialect and its ancestors provide.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.autocommit.EmptyAutoCommitExecutor;
import com.fr.data.core.db.dialect.base.key.check.accessold.AccessCheckOLEExecutor;
import com.fr.data.core.db.dialect.base.key.check.accessold.DialectCheckAccessOLEKey;
import com.fr.data.core.db.dialect.base.key.column.aliastosql.DialectFieldAlias2SQLAddBracketOnTableAndFieldExecutor;
import com.fr.data.core.db.dialect.base.key.column.typetosql.AccessDialectColumnType2SQLExecutor;
import com.fr.data.core.db.dialect.base.key.create.seq.AccessDialectCreateSequenceExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.content.AccessDialectFetchStoreProcedureContentExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.parameter.DialectEmptyFetchStoreProcedureParameterExecutor;
import com.fr.data.core.db.dialect.base.key.limit.limitqueryfields.DialectLimit1WhenQueryFieldsExecutor;
import com.fr.data.core.db.dialect.base.key.limit.offset.UnSupportDialectLimitOffsetExecutor;
import com.fr.data.core.db.dialect.base.key.rangesql.AccessDialectFetchRowRangeSQLExecutor;
import com.fr.data.core.db.dialect.base.key.support.fetchsppcontent.DialectUnSupportFetchStoreProcedureContentExecutor;

public class AccessDialect extends MSSQLDialect {

    /**
     * Java runs the MSSQLDialect constructor before this body, so every putExecutor call here
     * comes after any registrations the parent makes.
     */
    public AccessDialect() {
        putExecutor(DialectKeyConstants.COLUMN_TYPE_2_SQL_KEY, new AccessDialectColumnType2SQLExecutor());
        putExecutor(DialectKeyConstants.CREATE_SEQUENCE_KEY, new AccessDialectCreateSequenceExecutor());
        //设置auto commit
        putExecutor(DialectKeyConstants.AUTO_COMMIT_KEY, new EmptyAutoCommitExecutor());
        //limit-offset
        putExecutor(DialectKeyConstants.SUPPORT_LIMIT_OFFSET_KEY, new UnSupportDialectLimitOffsetExecutor());
        //存储过程--参数
        putExecutor(DialectKeyConstants.FETCH_STORE_PROCEDURE_PARAMETER_KEY, new DialectEmptyFetchStoreProcedureParameterExecutor());
        //存储过程--内容
        putExecutor(DialectKeyConstants.FETCH_STORE_PROCEDURE_CONTENT_KEY, new AccessDialectFetchStoreProcedureContentExecutor());
        // Stored procedure content has two separate settings. One key fetches the content and this
        // key reports whether fetching it is supported, and here it gets the unsupported variant.
        putExecutor(DialectKeyConstants.SUPPORT_FETCH_STORE_PROCEDURE_CONTENT_KEY, new DialectUnSupportFetchStoreProcedureContentExecutor());
        putExecutor(DialectKeyConstants.FETCH_ROW_RANGE_SQL_KEY, new AccessDialectFetchRowRangeSQLExecutor());
        // This key is taken from the OLE check key class instead of DialectKeyConstants, so it is
        // referenced through that class's KEY constant.
        putExecutor(DialectCheckAccessOLEKey.KEY, new AccessCheckOLEExecutor());
        putExecutor(DialectKeyConstants.DIRECT_LIMIT_WHEN_QUERY_FIELDS, new DialectLimit1WhenQueryFieldsExecutor());
        putExecutor(DialectKeyConstants.DIRECT_FIELD_ALIAS_KEY, new DialectFieldAlias2SQLAddBracketOnTableAndFieldExecutor());
    }

}
