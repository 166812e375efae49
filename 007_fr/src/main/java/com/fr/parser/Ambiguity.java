/*
 * Leaf node for a bare name; evaluation asks the calculator to resolve it as a variable, and the
 * traversals report the name to the caller. Both string forms return the name unchanged.
 */
package com.fr.parser;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.util.List;

/**
 * 一个名字: 参数($开头), 变量或常量(true, false, null), 由计算器的名字空间解析
 */
public class Ambiguity implements Expression, Tiny {

    private final String name;

    public Ambiguity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object eval(CalculatorProvider calculator) {
        // Resolution is left to the calculator, so what the name refers to depends on that
        // calculator's name space at evaluation time.
        return calculator.resolveVariable(name);
    }

    /**
     * 名字本身需要先算出
     */
    @Override
    @SuppressWarnings("unchecked")
    public void trav4HuntBIL(List list) {
        // Each name is added only once, however often it appears in the formula.
        if (!list.contains(name)) {
            list.add(name);
        }
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
