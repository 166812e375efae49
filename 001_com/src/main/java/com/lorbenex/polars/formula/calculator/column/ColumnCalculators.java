/*
 * Compiles a row expression tree into a flat postfix program of column calculators and runs that
 * program one column at a time. A visitor walks the tree children first and appends, for each
 * node, a calculator plus the number of results it consumes. Scalar functions become calculators
 * through a static registry keyed by exact expression class, and any unregistered or unresolvable
 * node makes tryCreate return empty. Each lambda argument is compiled into its own program keyed
 * by its lambda variable. The resulting interpreter runs those variable programs first and keeps
 * their columns, then runs the main program on a stack, where variable references read the kept
 * columns.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IFS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Double;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Int;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.AndFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.Not;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.OrFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ISNULL;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.CAST;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.AND;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.NOT;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.OR;
import com.lorbenex.polars.io.Utils4Test;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class ColumnCalculators {


    /**
     * Turns one scalar function node into a column calculator, or returns empty when the node's
     * shape is not supported, which makes the whole compilation return empty.
     */
    public interface Resolver {
        Optional<ColumnCalculator> resolve(PolarsScalarFunction function);
    }

    /**
     * Lookup uses the node's exact runtime class, so a subclass of a registered function is not
     * matched; builtin and std variants of the same function are therefore registered separately
     * and share one calculator.
     */
    static Map<Class<? extends RowExpression>, Resolver> registers = new HashMap<>();

    static {
        registers.put(EqualsFunction.class, EqColCalculator::resolve);
        registers.put(com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction.class, (e) -> EqColCalculator.resolve(e));
        registers.put(IN.class, InColCalculator.resolver);
        registers.put(Cast2Double.class, Cast2DoubleColCalculator.resolver);
        registers.put(Cast2Int.class, Cast2IntColCalculator.resolver);
        registers.put(Cast2Nullable.class, (e) -> Optional.of(new Cast2NullableColCalculator(e.getType())));
        registers.put(ISNULL.class, IsNullColCalculator::resolve);
        registers.put(com.lorbenex.polars.formula.compiler.expression.function.std.ISNULL.class, IsNull2ColCalculator::resolve);
        registers.put(OrFunction.class, OrColCalculator::resolve);
        registers.put(OR.class, OrColCalculator::resolve);
        registers.put(AndFunction.class, AndColCalculator::resolve);
        registers.put(AND.class, AndColCalculator::resolve);
        registers.put(IF.class, IfColCalculator::resolve);
        registers.put(com.lorbenex.polars.formula.compiler.expression.function.std.logic.IF.class, (e) -> IfColCalculator.resolve(e));
        registers.put(Not.class, NotColCalculator::resolve);
        registers.put(NOT.class, (e) -> NotColCalculator.resolve(e));
        registers.put(Cast2String.class, Cast2StringColCalculator.resolver);
        registers.put(CAST.class, CastColCalculator.resolver);

        registers.put(IFS.class, IfsColCalculator::resolve);
        registers.put(com.lorbenex.polars.formula.compiler.expression.function.std.logic.IFS.class, (e) -> IfsColCalculator.resolve(e));
    }

    /**
     * Adds or replaces the resolver for a class in the shared static map; a later call for the
     * same class overwrites the earlier entry and affects every later tryCreate.
     */
    public static void registerRowExpression(Class<? extends RowExpression> clazz, Resolver resolver) {
        registers.put(clazz, resolver);
    }


    /**
     * calculators and argsCount are parallel lists: entry i is a calculator and the number of
     * columns it pops from the interpreter's stack.
     */
    public static Optional<Calculator> tryCreate(RowExpression rowExpression) {
        Map<VariableReferenceExpression, List<ColumnCalculator>> vtoColumnCalculator = new HashMap<>();
        // Insertion order matters here because the interpreter evaluates variable programs in the
        // order this map yields them; the calculator map is only used for lookup.
        Map<VariableReferenceExpression, List<Integer>> vtoInteger = new LinkedHashMap<>();


        // These hold the outer program while a lambda's argument programs are built in the cleared
        // working lists.
        Stack<List<ColumnCalculator>> stackColumnCalculator = new Stack<>();
        Stack<List<Integer>> stackInteger = new Stack<>();


        List<Integer> argsCount = new ArrayList<>();
        List<ColumnCalculator> calculators = new ArrayList<>();

        boolean success = new RowExpressionVisitor<Boolean, Void>() {
            // Children are compiled first, so the function's entry follows all of its argument
            // entries; for example f(a, b) yields [a, b, f] with counts [0, 0, 2].
            @Override
            public Boolean visitScalarFunction(PolarsScalarFunction function, Void context) {
                for (RowExpression child : function.getArguments()) {
                    if (!process(child)) {
                        return false;
                    }
                }
                // No registered resolver for this exact class means the expression cannot be run
                // column-wise, so the visit fails.
                Resolver resolver = registers.get(function.getClass());
                if (resolver == null) {
                    return false;
                } else {
                    Optional<ColumnCalculator> calculator = resolver.resolve(function);
                    if (!calculator.isPresent()) {
                        return false;
                    }
                    calculators.add(calculator.get());
                    // The recorded count equals the number of arguments, which is how many columns
                    // the interpreter pops for this calculator.
                    argsCount.add(function.getArguments().size());
                    return true;
                }
            }


            // The body goes into the outer program and reaches each argument's value through a
            // variable reference that resolves to that argument's separate program.
            @Override
            public Boolean visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {

                // Snapshot the outer program so each argument program starts from empty lists.
                stackColumnCalculator.push(ImmutableList.copyOf(calculators));
                stackInteger.push(ImmutableList.copyOf(argsCount));

                calculators.clear();
                argsCount.clear();
                for (int i = 0; i < lambdaExpression.getArguments().size(); i++) {
                    if (!process(lambdaExpression.getArguments().get(i))) {
                        return false;
                    }
                    // Lambda variables and arguments are paired by index; the program just built
                    // for argument i is copied so that clearing the working lists below leaves it
                    // intact.
                    vtoColumnCalculator.put(lambdaExpression.getLambdaArgs().get(i), ImmutableList.copyOf(calculators));
                    vtoInteger.put(lambdaExpression.getLambdaArgs().get(i), ImmutableList.copyOf(argsCount));
                    calculators.clear();
                    argsCount.clear();
                }
                // Restore the outer program before compiling the body, so the body's entries
                // follow whatever preceded this lambda.
                calculators.addAll(stackColumnCalculator.pop());
                argsCount.addAll(stackInteger.pop());

                if (!process(lambdaExpression.getBody())) {
                    return false;
                }

                return true;
            }

            @Override
            public Boolean visitInputReference(InputReferenceExpression reference, Void context) {
                // Input references are leaves that pop nothing; the interpreter reads the input
                // column directly instead of calling this calculator.
                calculators.add(new InputColCalculator(reference));
                argsCount.add(0);
                return true;
            }

            @Override
            public Boolean visitConstant(ConstantExpression constant, Void context) {
                calculators.add(new ConstantColCalculator(constant));
                argsCount.add(0);
                return true;
            }

            @Override
            public Boolean visitVariableReference(VariableReferenceExpression variable, Void context) {
                // A variable reference is also a leaf; at run time it yields the column computed
                // for that variable's program.
                calculators.add(new VariableReferenceColCalculator(variable.getType(), variable));
                argsCount.add(0);
                return true;
            }
        }.process(rowExpression);

        if (!success) {
            return Optional.empty();
        }

        // Every visited node added exactly one entry to each list.
        Preconditions.checkState(argsCount.size() == calculators.size());

        // The main program must reduce to exactly one column.
        check(argsCount);

        // Each lambda visit pushed once and popped once, so both stacks are empty after a
        // successful walk.
        Preconditions.checkState(stackInteger.empty());
        Preconditions.checkState(stackColumnCalculator.empty());


        Preconditions.checkState(vtoColumnCalculator.size() == vtoInteger.size());
        for (VariableReferenceExpression variableReferenceExpression : vtoInteger.keySet()) {
            List<Integer> integers = vtoInteger.get(variableReferenceExpression);
            // Each lambda variable's program must also reduce to a single column.
            check(integers);
        }

        return Optional.of(new ColCalculatorInterpreter(calculators.toArray(new ColumnCalculator[0]), argsCount.stream().mapToInt(i -> i)
                .toArray(), rowExpression, vtoColumnCalculator, vtoInteger));
    }

    /**
     * 参数此处的括号配对了
     */
    private static void check(List<Integer> argsCount) {
        // Tracks stack depth: each entry pushes one result and pops its argument count. For [a, b,
        // f] with counts [0, 0, 2] the total is 1 + 1 + 1 - 2 = 1, the single final column; only
        // the final total is checked.
        int check = 0;
        for (int i = 0; i < argsCount.size(); i++) {
            check++;
            check -= argsCount.get(i);
        }
        Preconditions.checkState(check == 1);
    }

    /**
     * Holds the compiled main program, the per-variable programs and the source expression, and
     * evaluates them over whole columns.
     */
    static class ColCalculatorInterpreter implements Calculator {

        final ColumnCalculator[] calculators;
        final int[] argsCount;
        final RowExpression origin;
        final Map<VariableReferenceExpression, List<Integer>> vtoInteger;
        final Map<VariableReferenceExpression, List<ColumnCalculator>> vtoColumnCalculator;
        /**
         * Instance state rewritten by each eval call with the column for every lambda variable;
         * variable-reference entries read from it.
         */
        Map<VariableReferenceExpression, DataColumn> variableReferenceColCalculatorDataColumnMap;


        ColCalculatorInterpreter(ColumnCalculator[] calculators, int[] argsCount, RowExpression origin, Map<VariableReferenceExpression, List<ColumnCalculator>> vtoColumnCalculator,
                                 Map<VariableReferenceExpression,
                                         List<Integer>> vtoInteger) {
            this.calculators = calculators;
            this.argsCount = argsCount;
            this.origin = origin;
            this.vtoInteger = vtoInteger;
            this.vtoColumnCalculator = vtoColumnCalculator;
            this.variableReferenceColCalculatorDataColumnMap = new HashMap<>(vtoInteger.size());

            // Runs only when assertions are enabled, and bumps a per-class creation counter in the
            // map that Utils4Test.justRun supplies.
            assert Utils4Test.justRun(counters -> {
                synchronized (counters) {
                    AtomicLong data = (AtomicLong) counters.computeIfAbsent(this.getClass().toString(), k -> new AtomicLong());
                    data.incrementAndGet();
                }
            });
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
            // Variables are evaluated in the order they were registered, so an outer variable is
            // computed before any inner variable whose program references it.
            for (VariableReferenceExpression variableReferenceExpression : vtoInteger.keySet()) {
                DataColumn dataColumn = getDataColumn(dataColumns, rowSize, vtoInteger.get(variableReferenceExpression).stream().mapToInt(i -> i).toArray(), vtoColumnCalculator.get(variableReferenceExpression).toArray(new ColumnCalculator[0]));
                variableReferenceColCalculatorDataColumnMap.put(variableReferenceExpression, dataColumn);
            }

            return getDataColumn(dataColumns, rowSize, argsCount, calculators);

        }

        /**
         * Runs one postfix program: each entry pops its arguments, produces one column and pushes
         * it, so the last remaining column is the result.
         */
        private DataColumn getDataColumn(DataColumn[] dataColumns, int rowSize, int[] argsCount, ColumnCalculator[] calculators) {
            Stack<DataColumn> stack = new Stack<>();
            for (int i = 0; i < argsCount.length; i++) {
                int argCount = argsCount[i];

                DataColumn[] args = new DataColumn[argCount];
                // Pops in reverse so args[0] is the first argument; for [a, b, f], b goes into
                // args[1] and a into args[0].
                for (int j = args.length - 1; j >= 0; j--) {
                    args[j] = stack.pop();
                }

                ColumnCalculator calculator = calculators[i];
                DataColumn ret = null;
                // Exact class checks pick the two leaf kinds that are resolved here rather than
                // through their own eval.
                if (calculator.getClass() == InputColCalculator.class) {
                    int field = ((InputColCalculator) calculator).input.getField();
                    ret = dataColumns[field];
                } else if (calculator.getClass() == VariableReferenceColCalculator.class) {
                    // Relies on eval having stored this variable's column before this program
                    // runs.
                    ret = (variableReferenceColCalculatorDataColumnMap.get(((VariableReferenceColCalculator) calculator).input));
                } else {
                    ret = (calculator.eval(rowSize, args));
                }

                // A null result fails at once with the calculator's class name as the message.
                Objects.requireNonNull(ret, calculator.getClass().toString());

                stack.push(ret);
            }

            // A well-formed program leaves exactly one column.
            Preconditions.checkState(stack.size() == 1);

            return stack.pop();
        }

        @Override
        public DataColumn eval(DataColumn[] dataColumns, int rowSize, ExecutorService executor) {
            // The executor is not used; evaluation runs on the calling thread.
            return eval(dataColumns, rowSize);
        }

        @Override
        public FieldType getFieldType() {
            // In postfix order the last entry is the root node, so its type is the type of the
            // whole expression.
            return calculators[calculators.length - 1].getFieldType();
        }

        @Override
        public Optional<Field> genField(String name) {
            return calculators[calculators.length - 1].genField(name);
        }
    }


}
