/*
 * Registered for Ambiguity nodes; it accepts every node without inspecting it.
 */
package com.fr.script.checker;

import com.fr.stable.script.Node;

/**
 * 歧义节点检查器
 *
 */
public class AmbiguityChecker extends AbstractFunctionChecker {

    @Override
    public boolean checkFunction(String rules, Node node) {
        return true;
    }
}
