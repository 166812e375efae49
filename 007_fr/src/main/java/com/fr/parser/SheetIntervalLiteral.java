/*
 * Wraps a reference together with the sheet name written before it. Evaluation hands only the
 * inner atom to the calculator, while printing and tiny traversal add the sheet name and then
 * recurse into the inner atom.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.TinyHunter;

/**
 * 带表单名的引用: 表单名!引用
 */
public class SheetIntervalLiteral implements Atom {

    private final String sheetName;

    private final Atom sheetAtom;

    public SheetIntervalLiteral(String sheetName, Atom sheetAtom) {
        this.sheetName = sheetName;
        this.sheetAtom = sheetAtom;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Atom getSheetAtom() {
        return sheetAtom;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // The sheet name plays no part here; the calculator receives the inner atom alone.
        return calculator.evalValue(sheetAtom);
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        return sheetName + "!" + sheetAtom.exString(calculator);
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        // The wrapper is reported before the inner atom, so a hunter sees the outer node first.
        hunter.hunter4Tiny(this);
        sheetAtom.traversal4Tiny(hunter);
    }

    @Override
    public String toString() {
        return sheetName + "!" + sheetAtom;
    }
}
