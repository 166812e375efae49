/*
 * Turns column events into DDL for a relational target, through one shared instance:
 * mapperTargetColumn converts a source column to the target dialect's type and the naming rule's
 * name, applyAddOneColumnToTarget adds such a column, and applyChangeColumnToTarget alters a
 * column's type. Every statement is built by the context's dialect against the quoted full name of
 * the target table and run by the context's executor on the target connection.
 */
package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;

import java.util.ArrayList;
import java.util.List;

/**
 * DDL handler of relational targets: added and changed columns become ALTER TABLE statements in
 * the target's dialect, run on the target connection.
 */
public class CommonJdbcDdlHandler extends BaseDdlHandler<DefaultDdlHandlerContext> {

    private static final CommonJdbcDdlHandler INSTANCE = new CommonJdbcDdlHandler();

    /**
     * Protected rather than private, so subclasses can override the hooks while getInstance serves
     * this class itself.
     */
    protected CommonJdbcDdlHandler() {
    }

    public static CommonJdbcDdlHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected void applyChangeColumnToTarget(DialectMetaColumn beforeColumn, DialectMetaColumn afterColumn,
                                             DefaultDdlHandlerContext ddlHandlerContext) throws Exception {
        List<String> ddlList = getChangeColumnDdlForOneColumn(beforeColumn, afterColumn, ddlHandlerContext);
        // An empty list, as from an unchanged type, sends nothing to the target.
        if (ddlList != null && !ddlList.isEmpty()) {
            ddlHandlerContext.execute(ddlList);
        }
    }

    /**
     * The statements changing one target column; none when its type name is unchanged.
     */
    protected List<String> getChangeColumnDdlForOneColumn(DialectMetaColumn targetColumnBefore, DialectMetaColumn targetColumnAfter,
                                                          DefaultDdlHandlerContext ddlHandlerContext) {
        List<String> ddlList = new ArrayList<>();
        String typeName = targetColumnAfter.getDialectColumnTypeName();
        // A null new type name also counts as no change; the comparison is exact String.equals on
        // the dialect type names, so names differing only in case are treated as a change.
        if (typeName == null || typeName.equals(targetColumnBefore.getDialectColumnTypeName())) {
            return ddlList;
        }
        DPDialect dialect = ddlHandlerContext.getDialect();
        String fullTableName = dialect.fullNameWithQuote(ddlHandlerContext.getTargetDbTable());
        // Both flags passed to changeColumnTypeDdl are the negation of the old column's key
        // status, so a primary key column gets false for both.
        boolean pk = targetColumnBefore.isPk();
        ddlList.add(dialect.changeColumnTypeDdl(fullTableName, targetColumnAfter.getName(), typeName, !pk, !pk));
        return ddlList;
    }

    @Override
    protected void applyAddOneColumnToTarget(DialectMetaColumn sourceColumn, DialectMetaColumn targetColumn,
                                             DefaultDdlHandlerContext ddlHandlerContext) throws Exception {
        DPDialect dialect = ddlHandlerContext.getDialect();
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();
        String ddl = dialect.addColumnDdl(dialect.fullNameWithQuote(targetDbTable), targetColumn.getName(),
                targetColumn.getDialectColumnTypeName(), null);
        List<String> ddlList = new ArrayList<>();
        ddlList.add(ddl);
        // Each added column is sent as its own one-statement list.
        ddlHandlerContext.execute(ddlList);
    }

    /**
     * The column as the target stores it: its type in the target's dialect, its name by the
     * naming rule.
     */
    @Override
    protected DialectMetaColumn mapperTargetColumn(DialectMetaColumn sourceColumn, CaseRule caseRule,
                                                   DefaultDdlHandlerContext ddlHandlerContext) {
        AbstractColumnDialect columnDialect = ddlHandlerContext.getDialect().columnDialect();
        DialectMetaColumn targetColumn = columnDialect.toDialectColumn(sourceColumn);
        // A null naming rule falls back to CaseRule.DEFAULT, and the name is derived from the
        // source column's name, not from the converted column.
        targetColumn.setName(columnDialect.getColumnName(sourceColumn.getName(), caseRule == null ? CaseRule.DEFAULT : caseRule));
        // The comment is set explicitly from the source column on the converted column.
        targetColumn.setComment(sourceColumn.getComment());
        return targetColumn;
    }
}
