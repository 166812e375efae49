/*
 * A single shared line type whose type() is "DEFAULT"; the private constructor means callers
 * outside the class reach it only through getInstance().
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.work.line.LineType;

/**
 * 默认数据流线类型
 */
public class DataFlowLineType implements LineType {

    private static final DataFlowLineType INSTANCE = new DataFlowLineType();

    private DataFlowLineType() {
    }

    public static DataFlowLineType getInstance() {
        return INSTANCE;
    }


    @Override
    public String type() {
        return "DEFAULT";
    }
}
