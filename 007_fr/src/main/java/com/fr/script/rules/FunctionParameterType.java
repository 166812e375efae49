package com.fr.script.rules;

import com.fr.parser.NumberLiteral;
import com.fr.parser.StringLiteral;
import com.fr.stable.script.Node;

/**
 * 函数参数和返回值的类型
 */
public enum FunctionParameterType {

    ANY,
    NUMBER,
    STRING,
    DATE,
    BOOLEAN;

    /**
     * 节点在计算前能确定的类型: 只有字面量能确定, 其余为 ANY
     *
     * @param node 节点
     * @return 类型
     */
    public static FunctionParameterType of(Node node) {
        if (node instanceof NumberLiteral) {
            return NUMBER;
        }
        if (node instanceof StringLiteral) {
            return STRING;
        }
        return ANY;
    }

    /**
     * @param node 节点
     * @return 节点在计算前能确定的类型是否就是本类型
     */
    public boolean isTheSameType(Node node) {
        return of(node) == this;
    }

    /**
     * 是否接受给定类型的实参, ANY 与任何类型相容
     *
     * @param actual 实参类型
     * @return 是否接受
     */
    public boolean accept(FunctionParameterType actual) {
        return this == ANY || actual == ANY || this == actual;
    }
}
