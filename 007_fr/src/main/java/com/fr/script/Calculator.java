/*
 * Formula evaluator holding a stack of name spaces, a map of attributes and a map of local
 * variables. Names are looked up first in the locals and then in the name spaces, from the most
 * recently pushed down to the default one that createCalculator places at the bottom. Formula text
 * is parsed into an Expression and evaluated by handing this calculator to the node, which calls
 * back into resolveVariable and resolveMethod. Static thread-local slots let code on one thread
 * share parameters and a session name space without passing a calculator around.
 */
package com.fr.script;

import com.fr.base.DefaultNameSpace;
import com.fr.log.FineLoggerFactory;
import com.fr.parser.FormulaParser;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.NameSpace;
import com.fr.stable.script.Node;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公式计算器: 持有名字空间栈、属性和局部变量, 解析并计算公式
 */
public class Calculator implements CalculatorProvider {

    /**
     * 取数耗时记录器
     */
    public static final CalculatorKey TIME_LOGGER = CalculatorKey.createKey("TIME_LOGGER");

    /**
     * 线程保存的参数
     */
    private static final ThreadLocal<Map<Object, Object>> SAVED_VARIABLES = ThreadLocal.withInitial(HashMap::new);

    /**
     * 线程保存的会话名字空间
     */
    private static final ThreadLocal<NameSpace> SAVED_NAMESPACE = new ThreadLocal<>();

    /**
     * Used as a stack: the end of the list is the top and is searched first. The same name space
     * may appear more than once.
     */
    private final List<NameSpace> nameSpaces = new ArrayList<>();

    /**
     * Keyed data for the current evaluation, kept apart from variables and never consulted by
     * resolveVariable.
     */
    private final Map<Object, Object> attributes = new HashMap<>();

    /**
     * Local variables; they shadow every name space, even when a name is set to null.
     */
    private final Map<String, Object> variables = new HashMap<>();

    protected Calculator() {
    }

    /**
     * 创建计算器, 默认带有系统名字空间
     *
     * @return 计算器
     */
    public static Calculator createCalculator() {
        Calculator calculator = new Calculator();
        // Pushed first so it sits at the bottom and is searched last, after any name space pushed
        // later.
        calculator.pushNameSpace(DefaultNameSpace.getInstance());
        return calculator;
    }

    /**
     * @return 当前线程保存的参数
     */
    public static Map<Object, Object> getSavedVariables() {
        // withInitial gives each thread its own map, created on first use, so this never returns
        // null.
        return SAVED_VARIABLES.get();
    }

    /**
     * 在当前线程保存一个参数
     *
     * @param name  参数名
     * @param value 参数值
     */
    public static void setThreadSavedParameter(Object name, Object value) {
        SAVED_VARIABLES.get().put(name, value);
    }

    /**
     * 清除当前线程保存的参数
     */
    public static void clearThreadSavedParameter() {
        // Removes the thread's map entirely, and the next access creates a fresh empty one. On
        // pooled threads, values stay until this is called.
        SAVED_VARIABLES.remove();
    }

    /**
     * 保存当前线程的会话名字空间, null 表示移除
     *
     * @param nameSpace 名字空间
     */
    public static void putThreadSavedNameSpace(NameSpace nameSpace) {
        // Removing the entry rather than storing null drops it from the thread-local slot.
        if (nameSpace == null) {
            SAVED_NAMESPACE.remove();
        } else {
            SAVED_NAMESPACE.set(nameSpace);
        }
    }

    /**
     * @return 当前线程保存的会话名字空间
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSavedSessionNameSpace() {
        // The cast is unchecked, so a caller asking for the wrong type gets a ClassCastException
        // where it uses the result.
        return (T) SAVED_NAMESPACE.get();
    }

    /**
     * 用计算器计算参数的值: 先按参数名取值, 取不到时计算参数的默认值(公式)
     *
     * @param cal 计算器
     * @param ps  参数
     * @return 计算后的参数(克隆), 原参数不变
     */
    public static ParameterProvider[] processParameters(CalculatorProvider cal, ParameterProvider[] ps) {
        // A null array gives an empty array rather than null.
        if (ps == null) {
            return new ParameterProvider[0];
        }
        ParameterProvider[] result = new ParameterProvider[ps.length];
        for (int i = 0; i < ps.length; i++) {
            // Each slot starts as the original, so null elements, and every element when cal is
            // null, come back untouched and not cloned.
            result[i] = ps[i];
            if (ps[i] == null || cal == null) {
                continue;
            }
            try {
                result[i] = (ParameterProvider) ps[i].clone();
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            // A value already bound to the parameter's name wins over its default; Primitive.NULL
            // counts as unbound.
            Object value = cal.resolveVariable(ps[i].getName());
            if (value == null || value == Primitive.NULL) {
                value = ps[i].getValue();
                // For example, a parameter "area" with no binding and the default formula "=1+1"
                // is evaluated to 2, which is written into the clone.
                if (value instanceof FormulaProvider) {
                    try {
                        value = cal.eval((FormulaProvider) value);
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        // A failing default formula leaves the clone's existing value.
                        value = null;
                    }
                }
            }
            // Null is never written, so a parameter that cannot be resolved keeps its stored
            // value.
            if (value != null) {
                result[i].setValue(value);
            }
        }
        return result;
    }

    /**
     * 压入名字空间, 后压入的先被查找
     *
     * @param nameSpace 名字空间
     */
    public void pushNameSpace(NameSpace nameSpace) {
        // Null is ignored so the stack holds only real name spaces.
        if (nameSpace != null) {
            nameSpaces.add(nameSpace);
        }
    }

    /**
     * 移除名字空间
     *
     * @param nameSpace 名字空间
     * @return 是否移除
     */
    public boolean removeNameSpace(NameSpace nameSpace) {
        // List.remove drops only the first, lowest occurrence of a name space that was pushed more
        // than once.
        return nameSpaces.remove(nameSpace);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public Object removeAttribute(Object key) {
        return attributes.remove(key);
    }

    /**
     * 设置局部变量, 优先于名字空间
     *
     * @param name  变量名
     * @param value 变量值
     */
    public void set(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * 依次在局部变量和名字空间(后压入的优先)中找变量
     *
     * @param name 变量名
     * @return 值, 找不到为 null
     */
    public Object resolveVariable(Object name) {
        // Only String names reach the locals. Using containsKey rather than get means a local set
        // to null returns null and hides the name spaces.
        if (name instanceof String && variables.containsKey(name)) {
            return variables.get(name);
        }
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Object value = nameSpaces.get(i).getVariable(name, this);
            // A name space that answers null counts as not having the name, so the search goes on
            // downward.
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 依次在名字空间中找函数
     *
     * @param name 函数名
     * @return 函数, 找不到为 null
     */
    public com.fr.stable.script.Function resolveMethod(Object name) {
        // Functions come only from name spaces, never from local variables.
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            com.fr.stable.script.Function function = nameSpaces.get(i).getMethod(name, this);
            if (function != null) {
                return function;
            }
        }
        return null;
    }

    /**
     * 解析公式, 开头的 "=" 可有可无
     *
     * @param statement 公式
     * @return 表达式
     * @throws ANTLRException 语法错误
     */
    public Expression parse(String statement) throws ANTLRException {
        if (statement == null) {
            return null;
        }
        return FormulaParser.parse(statement);
    }

    /**
     * 解析并计算公式
     *
     * @param statement 公式
     * @return 结果
     * @throws UtilEvalError 计算错误
     */
    public Object eval(String statement) throws UtilEvalError {
        if (statement == null) {
            return null;
        }
        Expression expression;
        try {
            expression = parse(statement);
        } catch (ANTLRException e) {
            // Syntax errors are rethrown as UtilEvalError, so callers of eval handle a single
            // checked exception type.
            throw new UtilEvalError(e);
        }
        return expression == null ? null : eval(expression);
    }

    public Object eval(Node node) throws UtilEvalError {
        // The node evaluates itself, calling back into this calculator for variables and
        // functions.
        return node == null ? null : node.eval(this);
    }

    public Object eval(FormulaProvider formula) throws UtilEvalError {
        return formula == null ? null : formula.eval(this);
    }

    public Object evalValue(String statement) throws UtilEvalError {
        return eval(statement);
    }

    public Object evalValue(Node node) throws UtilEvalError {
        return eval(node);
    }

    /**
     * 把公式按单元格位置转成语句
     *
     * @param cr        单元格
     * @param statement 公式
     * @return 转换后的语句, 语法错误时原样返回
     */
    public String exStatement(ColumnRow cr, String statement) {
        try {
            Expression expression = parse(statement);
            // A null statement parses to null and is returned as it is.
            return expression == null ? statement : expression.exString(this);
        } catch (ANTLRException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return statement;
        }
    }
}
