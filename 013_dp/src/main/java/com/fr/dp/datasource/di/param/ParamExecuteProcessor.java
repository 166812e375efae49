/*
 * Collects the values of one named parameter from a stream of rows, using a 1-based column and
 * row, where -1 means every row or every column. Each accepted cell is turned into text with
 * String.valueOf and appended to result. Each one also adds to an estimated memory size and a
 * character count. Before each row is taken, the running memory estimate is checked against a 2
 * MiB limit through the default checker. toDynamicParameter wraps the collected list with the
 * separator type for later rendering.
 */
package com.fr.dp.datasource.di.param;

import com.fr.dp.datasource.di.param.checker.DefaultParamChecker;
import com.fr.dp.datasource.di.param.checker.ParamChecker;
import com.fr.dp.datasource.di.param.checker.ParamCheckers;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.ParamSeparatorType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 参数的执行过程辅助类
 */
public class ParamExecuteProcessor {
    private final String paramName;
    private final int column;
    private final int row;
    private final ParamSeparatorType separatorType;
    private final List<String> result;

    private long memorySize;
    private long byteSize;

    private ParamExecuteProcessor(String paramName, int column, int row, ParamSeparatorType separatorType) {
        this.paramName = paramName;
        this.column = column;
        this.row = row;
        this.separatorType = separatorType;
        this.result = new ArrayList<>();
    }

    public static ParamExecuteProcessor of(String paramName, int column, int row, ParamSeparatorType separatorType) {
        return new ParamExecuteProcessor(paramName, column, row, separatorType);
    }

    public List<String> getResult() {
        return result;
    }

    public int getRow() {
        return row;
    }

    public String getParamName() {
        return paramName;
    }


    /**
     * Returns true only when the single target row has been consumed, so the caller can drop this
     * processor; with row -1 it always returns false and keeps taking every row.
     */
    public boolean acceptRowData(List<Object> rowData, int rowIndex) {
        if (column > rowData.size()) {
            throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR, formatName());
        }
        ParamChecker paramChecker = ParamCheckers.getInstance().getChecker(DefaultParamChecker.ID);
        // The limit is 2,097,152; since the check sees the total before this row is added, it
        // fails on the call after the total first exceeds the limit.
        paramChecker.checkSize(getResultMemorySize(), 2L * 1024L * 1024L);

        // Row -1 takes the configured column from every row passed in.
        if (row == -1) {
            String data = String.valueOf(rowData.get(column - 1));
            byteSize += getStringByteSize(data);
            memorySize += getStringMemorySize(data);
            result.add(data);
            return false;
        }
        if (row == rowIndex) {
            if (column == -1) {
                // Column -1 takes every cell of the matched row, in order.
                List<String> collect = rowData.stream().map(String::valueOf).collect(Collectors.toList());
                collect.forEach(c -> byteSize += getStringByteSize(c));
                collect.forEach(c -> memorySize += getStringMemorySize(c));
                result.addAll(collect);
            } else {
                String data = String.valueOf(rowData.get(column - 1));
                byteSize += getStringByteSize(data);
                memorySize += getStringMemorySize(data);
                result.add(data);
            }
            return true;
        }
        return false;
    }


    /**
     * Example: "abc" adds 43 to the memory estimate and 3 to the byte size.
     */
    private int getStringMemorySize(String s) {
        // 估算字符串占用内存: 固定开销40字节 + 字符数
        return 40 + s.length();
    }

    /**
     * Counts UTF-16 chars rather than encoded bytes.
     */
    private int getStringByteSize(String s) {
        return s.length();
    }

    public long getResultMemorySize() {
        return memorySize;
    }

    public long getResultByteSize() {
        return byteSize;
    }


    public DynamicParameter toDynamicParameter(String executorId) {
        return DynamicParameter.of(executorId, result, separatorType);
    }

    private String formatName() {
        return String.format("[%s]", paramName);
    }
}
