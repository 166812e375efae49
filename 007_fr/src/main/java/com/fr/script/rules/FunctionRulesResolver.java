/*
 * Looks up a built-in function's parameter rules by function name and caches the answer for each
 * name. getFunctionRules upper-cases the name and checks the shared cache. On a miss, load builds
 * the class name from the function package and the name, creates an instance through its
 * no-argument constructor, and asks it for its rules. Any name that cannot be resolved gets an
 * empty list, and that empty list is cached like any other result.
 */
package com.fr.script.rules;

import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.CalculatorEmbeddedFunction;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按函数名找函数的参数约定
 */
public class FunctionRulesResolver {

    private static final String FUNCTION_PACKAGE = "com.fr.function.";

    private static final FunctionRulesResolver RESOLVER = new FunctionRulesResolver();

    /**
     * Keyed by the upper-cased name, so "sum" and "SUM" share one entry. Empty results are stored
     * too, so a name that cannot be resolved is only looked up once.
     */
    private final Map<String, List<FunctionRule>> cache = new ConcurrentHashMap<>();

    private FunctionRulesResolver() {
    }

    public static FunctionRulesResolver getResolver() {
        return RESOLVER;
    }

    /**
     * @param functionName 函数名, 不区分大小写
     * @return 参数约定, 找不到函数时为空列表
     */
    public List<FunctionRule> getFunctionRules(String functionName) {
        if (functionName == null) {
            return Collections.emptyList();
        }
        // Locale.ROOT keeps the conversion the same on every default locale. For example, "sum" is
        // looked up as class com.fr.function.SUM.
        String name = functionName.toUpperCase(Locale.ROOT);
        List<FunctionRule> rules = cache.get(name);
        if (rules == null) {
            rules = load(name);
            cache.put(name, rules);
        }
        return rules;
    }

    /**
     * Only instances of CalculatorEmbeddedFunction yield rules, and a null list from them becomes
     * an empty list. An unknown class returns an empty list without logging; other reflective or
     * runtime failures are logged and also return an empty list.
     */
    private static List<FunctionRule> load(String name) {
        try {
            Class<?> clazz = GeneralUtils.classForName(FUNCTION_PACKAGE + name);
            Object function = clazz.getDeclaredConstructor().newInstance();
            if (function instanceof CalculatorEmbeddedFunction) {
                List<FunctionRule> rules = ((CalculatorEmbeddedFunction) function).getFunctionRules();
                return rules == null ? Collections.<FunctionRule>emptyList() : rules;
            }
        } catch (ClassNotFoundException e) {
            // 函数不存在
        } catch (ReflectiveOperationException | RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return Collections.emptyList();
    }
}
