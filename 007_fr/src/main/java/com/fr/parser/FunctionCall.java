/*
 * Call node for a named function. At evaluation it looks the function up by name in the
 * calculator, gives the function that calculator, and hands over the raw argument nodes.
 * Traversals cover only the arguments, not the function name, and the string forms print the
 * arguments separated by ", " whatever separator the source used.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Function;
import com.fr.stable.script.Node;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.List;

/**
 * 函数调用, 函数由计算器的名字空间按名字找到
 */
public class FunctionCall implements Expression, Tiny {

    private final String name;

    private final Node[] arguments;

    public FunctionCall(String name, Node[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public Node[] getArguments() {
        return arguments;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // The lookup runs on every evaluation, so the function is resolved from the calculator in
        // use at that time.
        Function function = calculator.resolveMethod(name);
        if (function == null) {
            throw new UtilEvalError("Unknown function: " + name);
        }
        // setCalculator must come first, since the function receives the argument nodes
        // unevaluated and needs the calculator to evaluate them itself.
        function.setCalculator(calculator);
        return function.evalExpression(arguments);
    }

    @Override
    public void trav4HuntBIL(List list) {
        // Only names used inside the arguments are collected; the function name is not added.
        for (Node argument : arguments) {
            if (argument instanceof Expression) {
                ((Expression) argument).trav4HuntBIL(list);
            }
        }
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
        for (Node argument : arguments) {
            if (argument instanceof Tiny) {
                ((Tiny) argument).traversal4Tiny(hunter);
            }
        }
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments[i].exString(calculator));
        }
        return sb.append(')').toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments[i]);
        }
        return sb.append(')').toString();
    }
}
