/*
 * Base checker whose checkFunction accepts every node by returning true; subclasses override it
 * where a node needs real checking.
 */
package com.fr.script.checker;

import com.fr.script.checker.exception.FunctionCheckWrongException;
import com.fr.stable.script.Node;

/**
 * 默认的检查器
 *
 */
public abstract class AbstractFunctionChecker implements FunctionChecker{

    @Override
    public boolean checkFunction(String rules, Node node) throws FunctionCheckWrongException {
        return true;
    }
}
