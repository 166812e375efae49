/*
 * Chooses a FunctionChecker for each parse-tree node by its runtime class, and checkers call back
 * into it to check child nodes recursively. The class-to-checker map is filled once by the private
 * constructor while the static DISPATCHER field is being initialized. Nodes of unmapped classes,
 * and null, get the accept-all DefaultFunctionChecker.
 */
package com.fr.script.checker;

import com.fr.parser.AddExpression;
import com.fr.parser.Ambiguity;
import com.fr.parser.ConditionalAndExpression;
import com.fr.parser.ConditionalOrExpression;
import com.fr.parser.FunctionCall;
import com.fr.parser.MultiExpression;
import com.fr.parser.NumberLiteral;
import com.fr.parser.PowerExpression;
import com.fr.parser.RelationExpression;
import com.fr.parser.StringLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * 每一个Node经过不同的检查调用
 *
 *
 */
public class FunctionCheckerDispatcher {
    /**
     * 节点类型到检查器的映射
     */
    private static final Map<Class<?>, FunctionChecker> CHECKER_MAP = new HashMap<>();


    /**
     * 默认检查器,所有的默认功能都是Ok
     */
    private static final FunctionChecker DEFAULT_FUNCTION_CHECKER = new DefaultFunctionChecker();

    /**
     * Declared after CHECKER_MAP and DEFAULT_FUNCTION_CHECKER, so both are already set when the
     * constructor fills the map during static initialization. Placed above them, the constructor
     * would see a null map.
     */
    private static final FunctionCheckerDispatcher DISPATCHER = new FunctionCheckerDispatcher();

    /**
     * 注册各节点类型的检查器
     */
    private FunctionCheckerDispatcher() {
        CHECKER_MAP.put(FunctionCall.class, new FunctionCallChecker());
        CHECKER_MAP.put(ColumnRowRange.class, new ColumnRowRangeChecker());
        CHECKER_MAP.put(NumberLiteral.class, new NumberLiteralChecker());
        CHECKER_MAP.put(StringLiteral.class, new StringLiteralChecker());
        CHECKER_MAP.put(Ambiguity.class, new AmbiguityChecker());
        CHECKER_MAP.put(AddExpression.class, new BinaryExpressionChecker());
        CHECKER_MAP.put(MultiExpression.class, new BinaryExpressionChecker());
        CHECKER_MAP.put(ConditionalOrExpression.class, new BinaryExpressionChecker());
        CHECKER_MAP.put(ConditionalAndExpression.class, new BinaryExpressionChecker());
        CHECKER_MAP.put(PowerExpression.class, new BinaryExpressionChecker());
        CHECKER_MAP.put(RelationExpression.class, new BinaryExpressionChecker());

    }

    public static FunctionCheckerDispatcher getInstance() {
        return DISPATCHER;
    }

    /**
     * 根据不同的节点类型获取不同的检查器
     *
     * @param node 节点
     * @return 函数检查器
     */
    public FunctionChecker getFunctionChecker(Node node) {
        if (node == null) {
            return DEFAULT_FUNCTION_CHECKER;
        }
        // The lookup matches getClass exactly, so a subclass of a mapped node type falls back to
        // the default checker.
        return CHECKER_MAP.getOrDefault(node.getClass(), DEFAULT_FUNCTION_CHECKER);
    }
}
