/*
 * Decides, without evaluating, whether a row expression is provably null, TRUE or FALSE once the
 * variables named in a set are taken to be null, using SQL three-valued logic. isTrue, isFalse and
 * isNull recurse into one another through AND, OR, NOT, ISNULL and the distinct-from predicates.
 * isNull first picks a null-propagation policy per function kind from a static map. isNotTrue is
 * the combined test and goes through a replaceable NullIntolerant hook, while the recursion inside
 * Strong always calls Strong's own methods directly.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.AND;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.OR;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Strong {
    /**
     * Read only through policy(); function kinds missing from it fall back to AS_IS.
     */
    private static final Map<StdFunction, Policy> MAP = createPolicyMap();

    /**
     * True when the predicate is provably null or provably FALSE. Example: x > 1 with nulls {x}
     * has the GT policy ANY, so isNull is true. Goes through INTOLERANT, so a registered
     * replacement changes only this entry point.
     */
    public static boolean isNotTrue(RowExpression predicate, Set<String> nulls) {
        return INTOLERANT.isNull(predicate, nulls) || INTOLERANT.isFalse(predicate, nulls);
    }

    /**
     * Returns true only when TRUE is provable; an unknown result is reported as false, not as "not
     * true". The exact class comparison means subclasses of ConstantExpression are not treated as
     * constants here.
     */
    public static boolean isTrue(RowExpression expr, Set<String> nulls) {
        if (expr.getClass() == ConstantExpression.class) {
            return expr.getType() == DataTypes.BOOL && Boolean.TRUE.equals(((ConstantExpression) expr).getValue());
        }
        // Expressions whose class has no StandardFunction annotation cannot be reasoned about, so
        // they are never provably TRUE.
        StandardFunction annotation = expr.getClass().getAnnotation(StandardFunction.class);
        if (annotation == null) {
            return false;
        }
        // An annotated class is cast to CallFunction and its arguments are read by position.
        CallFunction stdFunc = (CallFunction) expr;
        switch (annotation.value()) {
            // ISNULL(e) is TRUE exactly when e is provably null.
            case ISNULL:
                return isNull(stdFunc.getArguments().get(0), nulls);
            case AND:
                return allTrue(stdFunc.getArguments(), nulls);
            case OR:
                return anyTrue(stdFunc.getArguments(), nulls);
            case NOT:
                return isFalse(stdFunc.getArguments().get(0), nulls);
            // IS NOT DISTINCT FROM is TRUE when every argument is provably null, e.g. a and b both
            // in nulls.
            case ISNOTDISTINCTFROM:
                return allNull(stdFunc.getArguments(), nulls);
            default:
                return false;
        }
    }

    /**
     * Short-circuits on the first provably TRUE operand; an empty list yields false.
     */
    private static boolean anyTrue(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (isTrue(op, nulls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short-circuits on the first operand not provably TRUE; an empty list yields true.
     */
    private static boolean allTrue(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (!isTrue(op, nulls)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isTrue: a FALSE boolean constant, AND with any FALSE operand, OR with all operands
     * FALSE, NOT of a provably TRUE operand.
     */
    public static boolean isFalse(RowExpression expr, Set<String> nulls) {
        if (expr.getClass() == ConstantExpression.class) {
            ConstantExpression constant = (ConstantExpression) expr;
            return (expr.getType() == DataTypes.BOOL && Boolean.FALSE.equals(constant.getValue())) ||
                    (expr.getType() == DataTypes.BOOL && constant.getValue() != null && !(Boolean) constant.getValue());
        }
        StandardFunction annotation = expr.getClass().getAnnotation(StandardFunction.class);
        if (annotation == null) {
            return false;
        }
        CallFunction stdFunc = (CallFunction) expr;
        switch (annotation.value()) {
            case AND:
                return anyFalse(stdFunc.getArguments(), nulls);
            case OR:
                return allFalse(stdFunc.getArguments(), nulls);
            case NOT:
                return isTrue(stdFunc.getArguments().get(0), nulls);
            // IS DISTINCT FROM is FALSE when every argument is provably null.
            case ISDISTINCTFROM:
                return allNull(stdFunc.getArguments(), nulls);
            default:
                return false;
        }
    }

    /**
     * An empty list yields true, because no operand fails the check.
     */
    private static boolean allFalse(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (!isFalse(op, nulls)) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyFalse(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (isFalse(op, nulls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The policy decides first: NOT_NULL functions are never null, ANY functions are null when any
     * argument is. Variables, constants, AND and OR are handled by class in the default branch.
     */
    public static boolean isNull(RowExpression expr, Set<String> nulls) {
        Policy policy = policy(expr);

        switch (policy) {
            case NOT_NULL:
                return false;

            case ANY:
                // Example: EQ(x, 1) with nulls {x} gives anyNull([x, 1]) = true.
                return anyNull(((PolarsScalarFunction) expr).getArguments(), nulls);

            // Reached for both CUSTOM and AS_IS policies.
            default:
                if (expr.getClass() == VariableReferenceExpression.class) {
                    return nulls.contains(((VariableReferenceExpression) expr).getName());
                } else if (expr.getClass() == ConstantExpression.class) {
                    return ((ConstantExpression) expr).getValue() == null;
                } else if (expr.getClass() == AND.class) {
                    // AND is null only if it is not already FALSE and some operand is null.
                    // Example: AND(x = 1, FALSE) with nulls {x} is FALSE, so it is not null.
                    return !isFalse(expr, nulls) && anyNull(((PolarsScalarFunction) expr).getArguments(), nulls);
                } else if (expr.getClass() == OR.class) {
                    // OR is null only if it is not already TRUE and some operand is null.
                    return !isTrue(expr, nulls) && anyNull(((PolarsScalarFunction) expr).getArguments(), nulls);
                }
                // Any other expression is not provably null.
                return false;
        }
    }

    private static boolean allNull(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (!isNull(op, nulls)) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyNull(List<RowExpression> ops, Set<String> nulls) {
        for (RowExpression op : ops) {
            if (isNull(op, nulls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variables and constants get CUSTOM, unannotated classes get AS_IS, and annotated ones are
     * looked up in MAP, defaulting to AS_IS.
     */
    private static Policy policy(RowExpression expr) {
        if (expr.getClass() == VariableReferenceExpression.class || expr.getClass() == ConstantExpression.class) {
            return Policy.CUSTOM;
        }
        StandardFunction annotation = expr.getClass().getAnnotation(StandardFunction.class);
        if (annotation == null) {
            return Policy.AS_IS;
        }
        return MAP.getOrDefault(annotation.value(), Policy.AS_IS);
    }

    private static Map<StdFunction, Policy> createPolicyMap() {
        Map<StdFunction, Policy> map = new EnumMap<>(StdFunction.class);
        // ISNULL and the two distinct-from predicates always yield a boolean; NOT and the
        // comparisons propagate any null argument.
        map.put(StdFunction.ISNULL, Policy.NOT_NULL);
        map.put(StdFunction.NOT, Policy.ANY);
        map.put(StdFunction.EQ, Policy.ANY);
        map.put(StdFunction.GT, Policy.ANY);
        map.put(StdFunction.GTE, Policy.ANY);
        map.put(StdFunction.LT, Policy.ANY);
        map.put(StdFunction.LTE, Policy.ANY);
        map.put(StdFunction.ISDISTINCTFROM, Policy.NOT_NULL);
        map.put(StdFunction.ISNOTDISTINCTFROM, Policy.NOT_NULL);
        return map;
    }

    /**
     * Hook for the two checks that isNotTrue relies on.
     */
    public interface NullIntolerant {
        boolean isNull(RowExpression expr, Set<String> nulls);

        boolean isFalse(RowExpression expr, Set<String> nulls);
    }

    /**
     * NOT_NULL: never null; ANY: null if any argument is null; CUSTOM and AS_IS: decided by
     * expression class in isNull.
     */
    public enum Policy {
        NOT_NULL, CUSTOM, ANY, AS_IS
    }

    /**
     * Default hook delegating to Strong's own logic.
     */
    private static NullIntolerant INTOLERANT = new NullIntolerant() {
        @Override
        public boolean isNull(RowExpression expr, Set<String> nulls) {
            return Strong.isNull(expr, nulls);
        }

        @Override
        public boolean isFalse(RowExpression expr, Set<String> nulls) {
            return Strong.isFalse(expr, nulls);
        }
    };

    /**
     * Replaces the hook for every later call of isNotTrue. isTrue, isFalse and isNull keep using
     * Strong's logic.
     */
    public static void register(NullIntolerant intolerant) {
        INTOLERANT = intolerant;
    }
}
