/*
 * Keeps, for one java.sql.Types code, every ColumnDefinition configured for it, plus the reader
 * and writer functions used to move values of that type between JDBC and DP columns. The
 * constructor sorts the definition list once, so get can return the first definition whose match
 * accepts a requested precision and scale. The data function starts as whatever ColumnFunctionUtil
 * gives for the type and can be replaced later through setColumnDataFunction. The reader and
 * writer getters delegate to the current data function, so a replacement takes effect on the next
 * call.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * DB数据类型和Fine数据类型的映射
 */
public class ColumnMapper {

    /**
     * A java.sql.Types code; it is also reported in the error message from get.
     */
    private final int type;

    /**
     * The caller's list is sorted in place by the constructor and kept without copying, so the
     * caller's own reference sees the new order.
     */
    private final List<ColumnDefinition> columnDefinitionList;
    /**
     * 数据类型的转换函数
     **/
    private ColumnDataFunction columnDataFunction;

    /**
     * Sorting here is what lets get take the first match rather than compare every candidate on
     * each lookup.
     */
    private ColumnMapper(int type, List<ColumnDefinition> columnDefinitionList) {
        this.type = type;
        this.columnDefinitionList = columnDefinitionList;
        this.columnDataFunction = ColumnFunctionUtil.getFunction(type);

        // 排序 规则为 1. 精度完全匹配者优先 2. 小数位数完全匹配者优先 3.
        // 精度参数小者优先 4. 精度参数相同的情况下小数位数小者优先
        this.columnDefinitionList.sort((o1, o2) -> {
            // Boolean.compare puts true after false, so the result is negated to put complete
            // precision matches first; the scale check below is negated in the same way.
            int precisionCompleteMatchCompare =
                    Boolean.compare(o1.isPrecisionCompleteMatch(), o2.isPrecisionCompleteMatch());
            if (precisionCompleteMatchCompare != 0) {
                return -precisionCompleteMatchCompare;
            }
            int scaleCompleteMatchCompare = Boolean.compare(o1.isScaleCompleteMatch(), o2.isScaleCompleteMatch());
            if (scaleCompleteMatchCompare != 0) {
                return -scaleCompleteMatchCompare;
            }
            // Precision and scale are compared without negation, so smaller values come first. For
            // example, with no complete matches, (10,2) sorts before (20,0), and (10,0) sorts
            // before (10,2).
            int precisionCompare = Long.compare(o1.getPrecision(), o2.getPrecision());
            if (precisionCompare != 0) {
                return precisionCompare;
            }
            return Integer.compare(o1.getScale(), o2.getScale());
        });
    }

    /**
     * Factory used by the definition loaders, which pass every definition of one type in a single
     * list.
     */
    public static ColumnMapper of(int type, List<ColumnDefinition> columnDefinitionList) {
        return new ColumnMapper(type, columnDefinitionList);
    }

    /**
     * Overrides the function picked in the constructor; it must not be set to null, since both
     * getters below call through it.
     */
    public void setColumnDataFunction(ColumnDataFunction columnDataFunction) {
        this.columnDataFunction = columnDataFunction;
    }

    public ColumnDataFunction getColumnDataFunction() {
        return columnDataFunction;
    }

    public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReaderFunction() {
        return columnDataFunction.getReaderFunction();
    }

    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriterFunction() {
        return columnDataFunction.getWriterFunction();
    }

    public int getType() {
        return type;
    }

    /**
     * Because the list is sorted, the first match is the narrowest fitting definition. If nothing
     * matches, a JDBC_COLUMN_TYPE_ERROR exception names the type code, precision and scale.
     */
    public ColumnDefinition get(int precision, int scale) {
        // columnDefinitionList 已经排序，取第一个即可
        return columnDefinitionList.stream()
                .filter(c -> c.match(precision, scale))
                .findFirst()
                .orElseThrow(() -> FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR,
                        String.format("No writer function mapping for java.sql.Types code: %s, precision: %d, scale: %d", type, precision, scale)));
    }
}
