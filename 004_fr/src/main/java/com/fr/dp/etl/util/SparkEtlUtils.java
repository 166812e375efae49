/*
 * Small helpers around Spark DataFrames. They look up columns and field types by name, merge
 * column arrays while dropping the very first column, backtick-quote column names, and unwrap
 * nested SparkException causes into a FineDPException with a common error code.
 */
package com.fr.dp.etl.util;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.javax.annotation.Nonnull;

import java.util.Arrays;

import org.apache.spark.SparkException;
import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public class SparkEtlUtils {

    @Nonnull
    public static Column findColumn(Dataset<Row> dataFrame, String columnName) {
        return dataFrame.apply(columnName);
    }

    /**
     * Matches the field name exactly and case-sensitively, and returns null when no field matches.
     * If names repeat, findAny may return any one of them.
     */
    public static StructField findColumnType(Dataset<Row> dataFrame, String columnName) {
        return Arrays.stream(dataFrame.schema().fields())
                .filter(field -> columnName.equals(field.name()))
                .findAny()
                .orElse(null);
    }

    /**
     * Concatenates the arrays in order and drops the first element of the first array. For
     * example, [a,b] and [c] give [b,c]. A total of zero columns returns null rather than an empty
     * array.
     */
    public static Column[] stripFirstColumn(Column[]... columnsArray) {
        int len = Arrays.stream(columnsArray).mapToInt(cArr -> cArr.length).sum();
        // 源阵列的所有column加起来也不够一个字段
        if (len == 0) {
            return null;
        }
        // 如果只有一个字段，则去掉后应当是个空阵列
        if (len == 1) {
            return new Column[0];
        }
        // 有两个和以上的字段
        // 结果阵列的长度要减一
        Column[] result = new Column[len - 1];
        // 先处理第一个阵列
        System.arraycopy(columnsArray[0], 1, result, 0, columnsArray[0].length - 1);
        // 已填充的元素个数
        int filled = columnsArray[0].length - 1;

        // 对后续阵列进行填充
        for (int i = 1; i < columnsArray.length; i++) {
            Column[] next = columnsArray[i];
            System.arraycopy(next, 0, result, filled, next.length);
            filled += next.length;
        }

        return result;
    }

    /**
     * A name already wrapped in backticks is returned unchanged. Otherwise "a.b" becomes "`a.b`",
     * so Spark reads it as one literal column name.
     */
    public static String column(String column) {
        // spark column 反引
        return column.startsWith("`") && column.endsWith("`") ? column : String.format("`%s`", column);
    }

    /**
     * 尝试抽取出SparkException的最终异常，并包装为FineDPException
     */
    public static FineDPException extractSparkException(Throwable t) {
        Throwable childE = t;
        // Follows the cause chain only while the current throwable is a SparkException. The first
        // non-Spark cause is wrapped, or the last SparkException if it has no cause. For example,
        // SparkException → SparkException → IOException wraps the IOException. A null message is
        // replaced by toString().
        while (childE instanceof SparkException) {
            if (childE.getCause() == null) {
                return FineDPException.asException(
                        ETLErrorCode.SPARK_COMMON_ERROR,
                        childE.getMessage() == null ? childE.toString() : childE.getMessage(),
                        childE);
            }
            childE = childE.getCause();
        }
        return FineDPException.asException(
                ETLErrorCode.SPARK_COMMON_ERROR,
                childE.getMessage() == null ? childE.toString() : childE.getMessage(),
                childE);
    }
}
