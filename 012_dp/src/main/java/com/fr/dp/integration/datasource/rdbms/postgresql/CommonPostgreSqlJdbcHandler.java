/*
 * Builds the ALTER statements for one changed column on PostgreSQL-family targets by overriding
 * the per-column hook of CommonJdbcDdlHandler. Callers share the single instance from getInstance.
 */
package com.fr.dp.integration.datasource.rdbms.postgresql;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.datasource.rdbms.ddl.CommonJdbcDdlHandler;
import com.fr.dp.integration.datasource.rdbms.ddl.DefaultDdlHandlerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * DDL handler of the PostgreSQL family of targets. A type change drops the column's default and
 * converts the stored values to the new type; nullability is left as it is.
 */
public class CommonPostgreSqlJdbcHandler extends CommonJdbcDdlHandler {

    private static final CommonPostgreSqlJdbcHandler INSTANCE = new CommonPostgreSqlJdbcHandler();

    /**
     * It is protected rather than private so that handlers of related dialects can extend this
     * class.
     */
    protected CommonPostgreSqlJdbcHandler() {
        super();
    }

    public static CommonPostgreSqlJdbcHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected List<String> getChangeColumnDdlForOneColumn(DialectMetaColumn targetColumnBefore, DialectMetaColumn targetColumnAfter,
                                                          DefaultDdlHandlerContext ddlHandlerContext) {
        List<String> ddlList = new ArrayList<>();
        String typeName = targetColumnAfter.getDialectColumnTypeName();
        // Only a type change yields DDL. A null target type, or a name equal to the old one under
        // case-sensitive String.equals, returns an empty list. So "int4" changed to "INT4" still
        // produces a statement.
        if (typeName == null || typeName.equals(targetColumnBefore.getDialectColumnTypeName())) {
            return ddlList;
        }
        DPDialect dialect = ddlHandlerContext.getDialect();
        // The dialect supplies the quoted full table name that goes into the statement.
        String fullTableName = dialect.fullNameWithQuote(ddlHandlerContext.getTargetDbTable());
        ddlList.add(dialect.changeColumnTypeDdl(fullTableName, targetColumnAfter.getName(), typeName, false, true));
        return ddlList;
    }
}
