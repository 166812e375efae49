/*
 * Factory for building RowExpression trees. Most methods create a call node by function name
 * through CallFunctions, so each helper only fixes the name and the argument list. Others create
 * typed constants, add or skip casts, and instantiate function classes by reflection. Casting to
 * an arbitrary type and producing a type's default constant go through DataTypeVisitor instances
 * held in static fields. Callers can replace these with register, and the replacement applies to
 * every later call in the process.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.function.Function;

public class RowExpressions {

    // -------------------------------------- TRUNC_YEAR ------------------------------------------
    public static RowExpression truncYear(RowExpression arg) {
        // No argument count or type is checked here; the single argument goes straight to the
        // named call.
        return call("@trunc_year", arg);
    }

    public static RowExpression year(RowExpression argument) {
        // Unlike the trunc and operator helpers, year and month use names without the @ prefix.
        return call("year", argument);
    }

    public static RowExpression month(RowExpression argument) {
        return call("month", argument);
    }

    public static RowExpression truncQuarter(RowExpression arg) {
        return call("@trunc_quarter", arg);
    }

    // -------------------------------------- TRUNC_MONTH ------------------------------------------
    public static RowExpression truncMonth(RowExpression arg) {
        return call("@trunc_month", arg);
    }

    // -------------------------------------- TRUNC_WEEK ------------------------------------------
    public static RowExpression truncWeek(RowExpression... args) {
        // This helper takes varargs, unlike the other trunc helpers, so callers may pass more than
        // the date argument; the whole array is forwarded.
        return call("@trunc_week", args);
    }

    // -------------------------------------- TRUNC_DAY ------------------------------------------
    public static RowExpression truncDay(RowExpression arg) {
        return call("@trunc_day", arg);
    }

    // -------------------------------------- TRUNC_hour ------------------------------------------
    public static RowExpression truncHour(RowExpression argument) {
        return call("@trunc_hour", argument);
    }

    // -------------------------------------- TRUNC_minute ------------------------------------------
    public static RowExpression truncMinute(RowExpression argument) {
        return call("@trunc_minute", argument);
    }

    // -------------------------------------- TRUNC_second ------------------------------------------
    public static RowExpression truncSecond(RowExpression argument) {
        return call("@trunc_second", argument);
    }

    // -------------------------------------- DATEDIF_year ------------------------------------------
    public static RowExpression timeDiffYear(RowExpression... argument) {
        // Each timediff helper forwards its varargs array unchanged to the matching @timediff_
        // call, and the number and order of operands are not checked here.
        return call("@timediff_year", argument);
    }
    // -------------------------------------- DATEDIF_season ------------------------------------------
    public static RowExpression timeDiffSeason(RowExpression... argument) {
        return call("@timediff_season", argument);
    }
    // -------------------------------------- DATEDIF_month ------------------------------------------
    public static RowExpression timeDiffMonth(RowExpression... argument) {
        return call("@timediff_month", argument);
    }
    // -------------------------------------- DATEDIF_week ------------------------------------------
    public static RowExpression timeDiffWeek(RowExpression... argument) {
        return call("@timediff_week", argument);
    }
    // -------------------------------------- DATEDIF_DAY ------------------------------------------
    public static RowExpression timeDiffDay(RowExpression... argument) {
        return call("@timediff_day", argument);
    }
    // -------------------------------------- DATEDIF_hour ------------------------------------------
    public static RowExpression timeDiffHour(RowExpression... argument) {
        return call("@timediff_hour", argument);
    }
    // -------------------------------------- DATEDIF_minute ------------------------------------------
    public static RowExpression timeDiffMinute(RowExpression... argument) {
        return call("@timediff_minute", argument);
    }
    // -------------------------------------- DATEDIF_second ------------------------------------------
    public static RowExpression timeDiffSecond(RowExpression... argument) {
        return call("@timediff_second", argument);
    }


    public static RowExpression and(RowExpression left, RowExpression right) {
        // Builds a binary call with left first; every two-operand helper below keeps the argument
        // order as given.
        return call("@and", left, right);
    }

    public static RowExpression or(RowExpression left, RowExpression right) {
        return call("@or", left, right);
    }

    public static RowExpression not(RowExpression expression) {
        return call("@not", expression);
    }

    // compare

    public static RowExpression eq(RowExpression left, RowExpression right) {
        return call("@eq", left, right);
    }

    public static RowExpression ne(RowExpression left, RowExpression right) {
        return call("@ne", left, right);
    }

    public static RowExpression gt(RowExpression left, RowExpression right) {
        return call("@gt", left, right);
    }

    public static RowExpression gte(RowExpression left, RowExpression right) {
        return call("@gte", left, right);
    }

    public static RowExpression lt(RowExpression left, RowExpression right) {
        return call("@lt", left, right);
    }

    public static RowExpression lte(RowExpression left, RowExpression right) {
        return call("@lte", left, right);
    }

    // arithmetic

    public static RowExpression add(RowExpression left, RowExpression right) {
        return call("@add", left, right);
    }

    public static RowExpression minus(RowExpression left, RowExpression right) {
        return call("@minus", left, right);
    }

    public static RowExpression subtract(RowExpression left, RowExpression right) {
        // Alias of minus, so both produce the same @minus call.
        return minus(left, right);
    }

    public static RowExpression multiply(RowExpression left, RowExpression right) {
        return call("@multiply", left, right);
    }

    public static RowExpression divide(RowExpression left, RowExpression right) {
        return call("@divide", left, right);
    }

    public static RowExpression negative(RowExpression rowExpression) {
        return call("@negative", rowExpression);
    }

    public static RowExpression positive(RowExpression rowExpression) {
        return call("@positive", rowExpression);
    }


    // call function

    public static RowExpression call(String funcName, RowExpression... arguments) {
        // CallFunctions.createCallFunction alone resolves the name, including the @-prefixed
        // internal names used above.
        return CallFunctions.createCallFunction(funcName, arguments);
    }

    public static RowExpression call(StdFunction func, RowExpression... arguments) {
        return StdFunction.call(func, arguments);
    }

    public static PolarsScalarFunction call(Function<RowExpression[], PolarsScalarFunction> constructor, RowExpression... arguments) {
        // Accepts any function from the argument array, for example a constructor reference to a
        // class taking RowExpression[]. It applies that function once, without reflection.
        return constructor.apply(arguments);
    }

    /**
     * Builds clazz from the arguments in three steps and stops at the first that exists. Step one
     * is a public callStd(RowExpression[]) method invoked without a receiver, so it must be
     * static. Step two is a public constructor with one RowExpression parameter per argument. Step
     * three is a public constructor taking a single RowExpression[]. For two arguments, step two
     * looks for (RowExpression, RowExpression) and passes them spread, while step three passes the
     * array itself as one parameter. If none is found, an IllegalStateException naming the class
     * is thrown.
     */
    public static RowExpression call(Class<? extends PolarsScalarFunction> clazz, RowExpression... arguments) {
        Constructor<? extends PolarsScalarFunction> constructor = null;
        Object[] args = null;
        try {
            // The array is wrapped so invoke passes it as the single parameter instead of
            // spreading its elements. Only a missing callStd leads to the constructor path; an
            // exception thrown inside callStd is reported.
            return (RowExpression) clazz.getMethod("callStd", RowExpression[].class).invoke(null, new Object[]{arguments});
        } catch (NoSuchMethodException th) {
            // skip
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }

        try {
            // Every parameter type is RowExpression, one per argument, so getConstructor matches
            // only a constructor of exactly that arity. With zero arguments it looks up the no-arg
            // constructor.
            Class<?>[] temp = new Class[arguments.length];
            Arrays.fill(temp, RowExpression.class);
            constructor = clazz.getConstructor(temp);

            args = new Object[arguments.length];
            // Copying into an Object[] makes newInstance receive the arguments spread across the
            // constructor's parameters.
            System.arraycopy(arguments, 0, args, 0, arguments.length);

        } catch (NoSuchMethodException e) {
            //skip;
        }

        if (constructor == null) {
            try {
                constructor = clazz.getConstructor(RowExpression[].class);
                args = new Object[1];
                // The whole array becomes the single argument, matching the RowExpression[]
                // parameter. Passing the array directly to newInstance would spread it instead.
                args[0] = arguments;
            } catch (NoSuchMethodException e) {
                //skip;
            }
        }

        if (constructor == null) {
            throw new IllegalStateException("没有找到合适的构造函数: "+clazz.getName());
        }

        try {
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException and is rethrown as IllegalStateException.
            return constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    // constant
    public static ConstantExpression constant(boolean v) {
        // Each constant pairs a Java value with its DataType; constant(boolean) and constantBool
        // build the same BOOL constant.
        return new ConstantExpression(v, DataTypes.BOOL);
    }

    public static ConstantExpression constant(int v) {
        return new ConstantExpression(v, DataTypes.INT);
    }

    public static ConstantExpression constantLong(long v) {
        return new ConstantExpression(v, DataTypes.LONG);
    }

    public static ConstantExpression constantDate(Date date) {
        return new ConstantExpression(date, DataTypes.DATE);
    }

    public static ConstantExpression constantTime(Time time) {
        return new ConstantExpression(time, DataTypes.TIME);
    }

    public static ConstantExpression constantTimestamp(Timestamp timestamp) {
        return new ConstantExpression(timestamp, DataTypes.TIMESTAMP);
    }

    public static ConstantExpression constant(String v) {
        return new ConstantExpression(v, DataTypes.STRING);
    }

    public static ConstantExpression constantNull() {
        // A null of the NULL type. constantNull(DataType) instead gives a null that already
        // carries a concrete type, which is what cast produces for NULL-typed sources.
        return new ConstantExpression(null, DataTypes.NULL);
    }

    public static ConstantExpression constantNull(DataType dataType) {
        return new ConstantExpression(null, dataType);
    }

    public static ConstantExpression constantDouble(double v) {
        return new ConstantExpression(v, DataTypes.DOUBLE);
    }

    public static ConstantExpression constantBool(boolean v) {
        return new ConstantExpression(v, DataTypes.BOOL);
    }

    public static String getString(ConstantExpression constantExpression) {
        Object value = constantExpression.getValue();
        // Rejects a constant whose type is not string or whose value is not a String, and this
        // includes a string-typed null.
        Preconditions.checkArgument(constantExpression.getType().isString() && value instanceof String);
        return (String)value;
    }

    // cast rowExpression
    public static RowExpression castDate(RowExpression src) {
        // The date, timestamp and time casts add a call node even when the source already has the
        // target type, unlike the casts below.
        return call("@cast2date", src);
    }

    public static RowExpression castTimestamp(RowExpression src) {
        return call("@cast2timestamp", src);
    }

    public static RowExpression castTime(RowExpression src) {
        return call("@cast2time", src);
    }

    public static RowExpression castBool(RowExpression src) {
        // Returning src unchanged when it already has the target type avoids stacking a redundant
        // cast call, and the same check guards each cast below.
        if(DataTypes.isBool(src.getType())) {
            return src;
        }
        return call("@cast2bool", src);
    }

    public static RowExpression castInt(RowExpression src) {
        if(DataTypes.isInt(src.getType())) {
            return src;
        }
        return call("@cast2Int", src);
    }

    public static RowExpression castLong(RowExpression src) {
        if(DataTypes.isLong(src.getType())) {
            return src;
        }
        return call("@cast2Long", src);
    }

    public static RowExpression castFloat(RowExpression src) {
        if(DataTypes.isFloat(src.getType())) {
            return src;
        }
        return call("@cast2Float", src);
    }

    public static RowExpression castDouble(RowExpression src) {
        if(DataTypes.isDouble(src.getType())) {
            return src;
        }
        return call("@cast2Double", src);
    }

    public static RowExpression castString(RowExpression src) {
        if(DataTypes.isString(src.getType())) {
            return src;
        }
        return call("@cast2String", src);
    }

    public static RowExpression toNull(RowExpression src) {
        return call("@tonull", src);
    }

    public static RowExpression cast(RowExpression source, DataType destType) {
        // The rules apply in order. Equal types return the same object. A NULL-typed source
        // becomes a null constant of destType, and the source is dropped. Anything else goes to
        // the registered caster. For example, casting a NULL-typed source to DOUBLE yields a new
        // ConstantExpression(null, DOUBLE) without calling the caster.
        if(source.getType().equals(destType)) {
            return source;
        }

        if(DataTypes.isNull(source.getType())) {
            return new ConstantExpression(null, destType);
        }

        return RowExpressionCaster.cast(source, destType);
    }

    public abstract static class RowExpressionCaster {
        /**
         * Process-wide caster that starts as DefaultRowExpressionsCaster, and register replaces it
         * for all later casts. Unlike DefaultConstantFactory there is no reset, so restoring the
         * default means registering a new DefaultRowExpressionsCaster.
         */
        private static DataTypeVisitor<RowExpression, RowExpression> caster = new DefaultRowExpressionsCaster();
        public static RowExpression cast(RowExpression source, DataType destType) {
            // Dispatches on the destination type, with the source expression passed as the visitor
            // context.
            return caster.process(destType, source);
        }

        public static void register(DataTypeVisitor<RowExpression, RowExpression> provider) {
            caster = provider;
        }

    }

    public static ConstantExpression defaultConstant(DataType type) {
        // The current DefaultConstantFactory visitor chooses the constant a type resolves to, so a
        // registered provider changes it everywhere.
        return DefaultConstantFactory.create(type);
    }

    public abstract static class DefaultConstantFactory {
        /**
         * Shared by all callers. register swaps it, and reset puts back a fresh
         * DefaultConstantExpressionVisitor, so a temporary registration can be undone.
         */
        private static DataTypeVisitor<ConstantExpression, Void> defaultConstantVisitor = new DefaultConstantExpressionVisitor();

        public static ConstantExpression create(DataType destType) {
            return defaultConstantVisitor.process(destType);
        }

        public static void register(DataTypeVisitor<ConstantExpression, Void> provider) {
            defaultConstantVisitor = provider;
        }

        public static void reset() {
            defaultConstantVisitor = new DefaultConstantExpressionVisitor();
        }
    }
}
