/*
 * Sorts ETL operators into ETLOperatorTypes categories. The list overload classifies only the last
 * operator of a pipeline. The single-operator overload compares the operator's type with
 * DefaultETLType constants one at a time and returns the first category that matches. Add-column
 * operators are split further by a visitor over their add type, and expression and split columns
 * are also told apart by their column info. Any type that is not handled raises
 * UnsupportedOperationException.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.addcolumn.ETLAddColumnVisitor;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.ETLAddColumnOperator;
import com.solberix.impl.operator.addcolumn.ExpressionColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnByCharNumColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnBySeparatorColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitColumnInfo;
import com.solberix.impl.operator.addcolumn.split.SplitRowBySeparatorColumnInfo;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class ETLTypeFactory {
    public static ETLOperatorTypes create(List<ETLOperator> etlOperators) {
        if (!CollectionUtils.isEmpty(etlOperators)) {
            // Only the final operator decides the category: for [select table, filter, group] the
            // result is GROUP.
            return create(etlOperators.get(etlOperators.size() - 1));
        }
        // An empty list is an error rather than a case with a default category.
        throw new UnsupportedOperationException("Unsupported empty list");
    }

    public static ETLOperatorTypes create(ETLOperator etlOperator) {
        // Each check uses equals against a constant. Every branch except ADD_COLUMN maps from the
        // type alone, whatever the operator's contents.
        ETLType etlType = etlOperator.getETLType();
        if (DefaultETLType.UNION.equals(etlType)) {
            return ETLOperatorTypes.UNION;
        }
        if (DefaultETLType.GROUP.equals(etlType)) {
            return ETLOperatorTypes.GROUP;
        }
        if (DefaultETLType.ORDER.equals(etlType)) {
            return ETLOperatorTypes.ORDER;
        }
        if (DefaultETLType.FILTER.equals(etlType)) {
            return ETLOperatorTypes.FILTER;
        }
        if (DefaultETLType.CIRCLE.equals(etlType)) {
            return ETLOperatorTypes.CIRCLE;
        }
        if (DefaultETLType.GROUP_CUSTOM_GROUP.equals(etlType)) {
            return ETLOperatorTypes.GROUP_CUSTOM_GROUP;
        }
        if (DefaultETLType.FIELD_TRANS_TYPE.equals(etlType)) {
            return ETLOperatorTypes.FIELD_TRANS_TYPE;
        }
        if (DefaultETLType.FIELD_SETTING.equals(etlType)) {
            return ETLOperatorTypes.FIELD_SETTING;
        }
        if (DefaultETLType.SELECT_TABLE.equals(etlType)) {
            return ETLOperatorTypes.SELECT_TABLE;
        }
        if (DefaultETLType.ADD_COLUMN.equals(etlType)) {
            // Add column is the one category that depends on the operator's contents, so this cast
            // requires the operator to be an ETLAddColumnOperator.
            return ETLTypeFactory.createAddColumn((ETLAddColumnOperator) etlOperator);
        }
        if (DefaultETLType.CRITERIA.equals(etlType)) {
            return ETLOperatorTypes.CRITERIA;
        }
        if (DefaultETLType.JOIN.equals(etlType)) {
            return ETLOperatorTypes.JOIN;
        }
        if (DefaultETLType.ROW_2_COLUMN.equals(etlType)) {
            return ETLOperatorTypes.ROW_2_COLUMN;
        }
        if (DefaultETLType.PERIOD.equals(etlType)) {
            return ETLOperatorTypes.PERIOD;
        }
        if (DefaultETLType.LIMIT.equals(etlType)) {
            return ETLOperatorTypes.LIMIT;
        }
        if (DefaultETLType.DATA_MODEL.equals(etlType)) {
            return ETLOperatorTypes.DATA_MODEL;
        }
        if (DefaultETLType.CACHE.equals(etlType)) {
            return ETLOperatorTypes.CACHE;
        }
        if (DefaultETLType.DEDUPLICATE.equals(etlType)) {
            return ETLOperatorTypes.DEDUPLICATE;
        }
        if (DefaultETLType.COLUMN_TO_ROW.equals(etlType)) {
            return ETLOperatorTypes.COLUMN_TO_ROW;
        }
        // Any type not checked above ends up here, and the type's name becomes the exception
        // message.
        throw new UnsupportedOperationException(etlOperator.getETLType().getTypeName());
    }

    /**
     * Most visit methods return a fixed category; only the expression and split visits look into
     * getColumnInfo to choose.
     */
    private static ETLOperatorTypes createAddColumn(ETLAddColumnOperator addColumnOperator) {
        return addColumnOperator.acceptAddType(new ETLAddColumnVisitor<ETLOperatorTypes>() {
            @Override
            public ETLOperatorTypes visitAddExpression() {
                ExpressionColumnInfo columnInfo = (ExpressionColumnInfo) addColumnOperator.getColumnInfo();
                // The test is a case-insensitive substring match on the formula: "DEF(a)" gives
                // ADD_COLUMN_DEF, and "sum(b)" gives ADD_COLUMN_EXPRESSION.
                if (columnInfo.getFormula().toLowerCase().contains("def")) {
                    return ETLOperatorTypes.ADD_COLUMN_DEF;
                }
                return ETLOperatorTypes.ADD_COLUMN_EXPRESSION;
            }

            @Override
            public ETLOperatorTypes visitTime() {
                return ETLOperatorTypes.ADD_COLUMN_GET_TIME;
            }

            // The difference from the current time and the difference between two times both map
            // to ADD_COLUMN_TIME_GAP.
            @Override
            public ETLOperatorTypes visitCurrentTimeDiff() {
                return ETLOperatorTypes.ADD_COLUMN_TIME_GAP;
            }

            @Override
            public ETLOperatorTypes visitTimeDiff() {
                return ETLOperatorTypes.ADD_COLUMN_TIME_GAP;
            }

            @Override
            public ETLOperatorTypes visitCustomGroup() {
                return ETLOperatorTypes.ADD_COLUMN_CUST_GROUP;
            }

            // All six rank, sum and cumulative variants, whether over all rows or within a group,
            // map to ADD_COLUMN_AGG.
            @Override
            public ETLOperatorTypes visitRankInAll() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitRankInGroup() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitSumInAll() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitSumInGroup() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitCumulativeInAll() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitCumulativeInGroup() {
                return ETLOperatorTypes.ADD_COLUMN_AGG;
            }

            @Override
            public ETLOperatorTypes visitConditionTag() {
                return ETLOperatorTypes.ADD_COLUMN_CONDTION_TAG;
            }

            @Override
            public ETLOperatorTypes visitSplit() {
                SplitColumnInfo columnInfo = (SplitColumnInfo) addColumnOperator.getColumnInfo();
                // Splitting into rows by separator gives ADD_COLUMN_SPLIT_ROW. Splitting into
                // columns, by separator or by character count, gives ADD_COLUMN_SPLIT_COL.
                if (columnInfo instanceof SplitRowBySeparatorColumnInfo) {
                    return ETLOperatorTypes.ADD_COLUMN_SPLIT_ROW;
                } else if (columnInfo instanceof SplitColumnBySeparatorColumnInfo) {
                    return ETLOperatorTypes.ADD_COLUMN_SPLIT_COL;
                } else if (columnInfo instanceof SplitColumnByCharNumColumnInfo) {
                    return ETLOperatorTypes.ADD_COLUMN_SPLIT_COL;
                } else {
                    // Any other split info type is rejected, and its toString appears in the
                    // message.
                    throw new UnsupportedOperationException("unsupported columnInfo: " + columnInfo);
                }
            }
        });
    }
}
