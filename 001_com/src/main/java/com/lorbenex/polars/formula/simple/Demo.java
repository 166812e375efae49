/*
 * Compiles an interface whose methods carry formula strings and named arguments into an instance,
 * then calls one method to evaluate its formula.
 */
package com.lorbenex.polars.formula.simple;

public class Demo {

    public interface MyFormula {
        @FormulaString("(arg1 + arg2)/2")
        public Object avg(@Argument("arg1") Long arg1, @Argument("arg2") Long arg2);

        @FormulaString("arg1 * arg2")
        public Object multiply(@Argument("arg1") Long arg1, @Argument("arg2") Long arg2);
    }

    public static void main(String[] args) {
        InterfaceCalculatorCompiler<MyFormula> compiler = new InterfaceCalculatorCompiler<>(MyFormula.class);
        MyFormula myFormula = compiler.compileAndNewInstance();
        // Binds arg1 = 1 and arg2 = 5 into the formula (arg1 + arg2)/2.
        System.out.println(myFormula.avg(1L, 5L));
    }
}
