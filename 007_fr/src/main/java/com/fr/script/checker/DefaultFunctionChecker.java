/*
 * Fallback checker that the dispatcher returns for null nodes and for unmapped node classes; it
 * accepts every node.
 */
package com.fr.script.checker;

import com.fr.stable.script.Node;

/**
 * 默认的检查器
 *
 */
public class DefaultFunctionChecker extends AbstractFunctionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) {
        return true;
    }
}
