/*
 * Registered for ColumnRowRange nodes; it accepts every cell or range reference without checking
 * it.
 */
package com.fr.script.checker;

import com.fr.stable.script.Node;

/**
 * 格子范围类型检查 包括绝对角标等格式
 *
 */
public class ColumnRowRangeChecker extends AbstractFunctionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) {
        return true;
    }
}
