/*
 * Applies column renames, type changes, comment changes and new columns directly to a lake table
 * through the context's LakeBaseOperation, instead of returning SQL. Each method collects
 * TableChange objects and submits them in one applyTableChanges call, addressed by the table
 * identifier held in the context. FDL2BIDataConvertor translates column types and also supplies
 * the target column mapping. getInstance hands out one shared instance.
 */
package com.fr.dp.datasource.ri.writer.ddl;

import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.integration.datasource.rdbms.ddl.BaseDdlHandler;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.util.StringUtils;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.List;

public class PolarDataLakeDdlHandler extends BaseDdlHandler<PolarDataLakeDdlHandlerContext> {
    protected PolarDataLakeDdlHandler() {
    }

    private static final PolarDataLakeDdlHandler INSTANCE = new PolarDataLakeDdlHandler();

    /**
     * 获取 单例
     *
     * @return instance
     */
    public static PolarDataLakeDdlHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected void applyChangeColumnToTarget(DialectMetaColumn targetColumnBefore, DialectMetaColumn targetColumnAfter, PolarDataLakeDdlHandlerContext ddlHandlerContext) {
        List<TableChange> tableChanges = new ArrayList<>();
        // Changes address the column by its name before the change, given as a one-element path.
        String[] fieldNames = {targetColumnBefore.getName()};
        LakeBaseOperation lakeBaseOperation = ddlHandlerContext.getLakeBaseOperation();
        TableIdentifier tableIdentifier = ddlHandlerContext.getTableIdentifier();
        // A rename rules out a type change in the same call: when the names differ, a differing
        // type name is not applied.
        if (!ComparatorUtils.equals(targetColumnBefore.getName(), targetColumnAfter.getName())) {
            tableChanges.add(TableChange.renameColumn(fieldNames, targetColumnAfter.getName()));
        } else if (!ComparatorUtils.equals(targetColumnBefore.getDialectColumnTypeName(), targetColumnAfter.getDialectColumnTypeName())) {
            // The new lake type is derived from the column's type code; the dialect type name is
            // only used for the comparison.
            tableChanges.add(TableChange.updateColumnType(fieldNames, FDL2BIDataConvertor.convertType2PolarDataLakeType(targetColumnAfter.getColumnType())));
        }
        // This check is independent of the one above, so a rename and a comment change are sent
        // together.
        if (!ComparatorUtils.equals(targetColumnBefore.getComment(), targetColumnAfter.getComment())) {
            tableChanges.add(TableChange.updateColumnComment(fieldNames, targetColumnAfter.getComment()));
        }
        // Nothing is submitted when no attribute differs.
        if (!tableChanges.isEmpty()) {
            lakeBaseOperation.applyTableChanges(tableIdentifier, tableChanges);
        }
    }

    @Override
    protected void applyAddOneColumnToTarget(DialectMetaColumn sourceColumn, DialectMetaColumn targetColumn, PolarDataLakeDdlHandlerContext ddlHandlerContext) {
        LakeBaseOperation lakeBaseOperation = ddlHandlerContext.getLakeBaseOperation();
        TableIdentifier tableIdentifier = ddlHandlerContext.getTableIdentifier();
        List<TableChange> tableChanges = new ArrayList<>();
        // The comment comes from the source column, while the name and type come from the target
        // column; when the comment is empty or missing, the overload without a comment is used.
        if (StringUtils.isNotEmpty(sourceColumn.getComment())) {
            tableChanges.add(TableChange.addColumn(new String[]{targetColumn.getName()},
                    FDL2BIDataConvertor.convertType2PolarDataLakeType(targetColumn.getColumnType()),
                    sourceColumn.getComment()));
        } else {
            tableChanges.add(TableChange.addColumn(new String[]{targetColumn.getName()},
                    FDL2BIDataConvertor.convertType2PolarDataLakeType(targetColumn.getColumnType())));
        }
        lakeBaseOperation.applyTableChanges(tableIdentifier, tableChanges);
    }

    /**
     * Ignores the case rule and the context, so the mapping depends only on the column.
     */
    @Override
    protected DialectMetaColumn mapperTargetColumn(DialectMetaColumn dialectMetaColumn, CaseRule caseRule, PolarDataLakeDdlHandlerContext ddlHandlerContext) {
        return FDL2BIDataConvertor.convert(dialectMetaColumn);
    }
}
