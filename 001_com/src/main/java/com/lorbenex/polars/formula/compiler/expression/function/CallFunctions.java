/*
 * Holds one process-wide registry of formula functions and builds function instances from a name
 * and argument expressions. Class initialization loads the built-in plugin and then the
 * call-function plugin. Each plugin registers with replace semantics, so a later plugin overrides
 * an earlier one's names. createCallFunction lowercases the name, resolves it to a class and
 * creates it by reflection. Call functions take the arguments through a constructor; UDFs take
 * them through setArguments.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import com.lorbenex.polars.formula.FormulaPlugin;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallFunctions {


    private final static Logger LOGGER = LoggerFactory.getLogger(CallFunctions.class);

    private static final FunctionNamespaceManager callFunctions = new FunctionNamespaceManager();

    static {
        resetDefaultFunctions();
        addPlugin(PolarsCallFunctionPlugin.class);
    }

    /**
     * Clears every name and native-name mapping, then reloads only the built-in plugin.
     */
    public static void resetDefaultFunctions() {
        callFunctions.clear();
        addPlugin(PolarsBuiltinFunctionPlugin.class);
    }

    public synchronized static void addPlugin(Class<? extends FormulaPlugin> plugin) {
        try {
            // The plugin needs an accessible no-argument constructor; reflective failures are
            // rethrown as RuntimeException.
            FormulaPlugin pluginInstance = plugin.newInstance();
            pluginInstance.getFunctions().forEach(callFunctions::replaceFunction);
            callFunctions.addNativeFunctionNames(pluginInstance.getNativeFunctionNames());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized static void addPlugins(List<Class<? extends FormulaPlugin>> plugins) {
        plugins.forEach(CallFunctions::addPlugin);
    }

    /**
     * After this call, only the built-in plugin and the given plugins are registered, loaded in
     * that order.
     */
    public synchronized static void resetPlugins(List<Class<? extends FormulaPlugin>> plugins) {
        resetDefaultFunctions();
        addPlugins(plugins);
    }

    public static FunctionNamespaceManager getCallFunctionNamespaceManager() {
        return callFunctions;
    }

    public static PolarsScalarFunction createCallFunction(String functionName, RowExpression... arguments) {
        return create(callFunctions, functionName, arguments);
    }

    private static PolarsScalarFunction create(FunctionNamespaceManager namespaceManager, String functionName, RowExpression[] arguments) {
        Objects.requireNonNull(functionName, "functionName is null");
        // Registered names are stored in lowercase, so lookup ignores case; an unknown name makes
        // resolve throw FunctionNotFoundException.
        functionName = functionName.toLowerCase();
        Class<? extends PolarsScalarFunction> clazz = namespaceManager.resolve(functionName);
        return newFunction(clazz, arguments);
    }


    private static CallFunction newCallFunction(Class<? extends CallFunction> clazz, RowExpression[] arguments) {
        try {
            // The cast to Object passes the array as the single constructor argument instead of
            // spreading it into newInstance's varargs. Exceptions thrown by the function's own
            // constructor, such as argument checks, arrive wrapped in InvocationTargetException.
            return clazz.getConstructor(RowExpression[].class).newInstance((Object) arguments);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(String.format("Can not construct Function : %s.class", clazz.getSimpleName()), e);
        } catch (NoSuchMethodException e) {
            // With no array constructor, this falls back to the constructor whose fixed arity
            // matches the argument count, from zero to four. Five or more arguments, or no
            // matching constructor, end in RuntimeException.
            try {
                if (arguments.length == 0) {
                    return clazz.getConstructor().newInstance();
                }
                if (arguments.length == 1) {
                    return clazz.getConstructor(RowExpression.class).newInstance(arguments[0]);
                }
                if (arguments.length == 2) {
                    return clazz.getConstructor(RowExpression.class, RowExpression.class).newInstance(arguments[0], arguments[1]);
                }
                if (arguments.length == 3) {
                    return clazz.getConstructor(RowExpression.class, RowExpression.class, RowExpression.class).newInstance(arguments[0], arguments[1], arguments[2]);
                }
                if (arguments.length == 4) {
                    return clazz.getConstructor(RowExpression.class, RowExpression.class, RowExpression.class, RowExpression.class).newInstance(arguments[0], arguments[1], arguments[2], arguments[3]);
                }
                throw new UnsupportedOperationException(String.format("Can not construct Function : %s.class , no appropriate constructor available", clazz.getSimpleName()));
            } catch (Throwable ex) {
                throw new RuntimeException(String.format("Can not construct Function : %s.class", clazz.getSimpleName()), ex);
            }
        }
    }

    private static PolarsScalarFunction newFunction(Class<? extends PolarsScalarFunction> clazz, RowExpression[] arguments) {
        // Call functions are built from their arguments. UDFs are built with a no-argument
        // constructor and get their arguments afterwards. Any other class is rejected.
        if (CallFunction.class.isAssignableFrom(clazz)) {
            return newCallFunction((Class<? extends CallFunction>) clazz, arguments);
        }
        if (PolarsUdfFunction.class.isAssignableFrom(clazz)) {
            PolarsUdfFunction udf = null;
            try {
                udf = (PolarsUdfFunction) clazz.getConstructor().newInstance();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
            udf.setArguments(arguments);
            return udf;
        }

        throw new UnsupportedOperationException("todo: " + clazz.getName());
    }

}
