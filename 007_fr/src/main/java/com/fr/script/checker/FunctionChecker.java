package com.fr.script.checker;

import com.fr.script.checker.exception.FunctionCheckWrongException;
import com.fr.stable.script.Node;

/**
 * 函数检查
 *
 *
 */
public interface FunctionChecker {
    /**
     * 检查函数
     *
     * @param rule 表达式的源码
     * @param node 待校验的节点
     * @return 检查结果
     */
    boolean checkFunction(String rule, Node node) throws FunctionCheckWrongException;
}
