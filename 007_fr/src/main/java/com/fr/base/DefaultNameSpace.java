/*
 * Resolves names used in formulas. getVariable maps a fixed set of keywords to constants or
 * environment values, and otherwise looks the name up in the calculator's saved variables and then
 * in the saved session namespace. getMethod turns a function name into a new Function instance,
 * finding the class through configured definitions, plugin definitions and plugin function groups,
 * with com.fr.function as the default package. Resolved classes are cached by upper-cased name,
 * and a plugin stop listener clears the cache. One shared instance is created lazily through the
 * nested holder class.
 */
package com.fr.base;

import com.fr.file.FunctionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.SpecialLevel;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;
import com.fr.script.Calculator;
import com.fr.security.WebSecurityConfig;
import com.fr.security.function.RestrictScript;
import com.fr.security.function.RestrictScriptKey;
import com.fr.stable.InterpreterError;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.fun.FunctionDefContainer;
import com.fr.stable.fun.FunctionDefendProvider;
import com.fr.stable.fun.mark.Mutable;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.script.NameSpace;
import com.fr.state.SateVariableManager;
import com.fr.workspace.WorkContext;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this class defines how to retrieve functions and variables from FR.
 */
public final class DefaultNameSpace extends AbstractNameSpace {

    /**
     * Maps upper-cased function names to resolved classes. Only successful lookups are stored, so
     * an unknown name is searched again on every call.
     */
    private Map<String, Class> initedFunctionClasses = new ConcurrentHashMap<>();

    static {
        // The listener reaches the instance through Holder, which creates it if needed. The filter
        // clears the cache only for plugins that supply function definitions, function providers
        // or function groups in the extra-core module.
        GeneralContext.listenPlugin(PluginEventType.AfterStop, new PluginEventListener() {
            @Override
            public void on(PluginEvent event) {
                if (Holder.INSTANCE.initedFunctionClasses != null) {
                    Holder.INSTANCE.initedFunctionClasses.clear();
                }
            }
        }, new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraCore, SpecialLevel.FunctionDef.getTagName())
                        || context.contain(PluginModule.ExtraCore, SpecialLevel.FunctionDefineProvider.getTagName())
                        || context.contain(PluginModule.ExtraCore, SpecialLevel.FunctionGroup.getTagName());
            }
        });
    }

    public static NameSpace getInstance() {
        // Holder is initialised on first use, which gives one lazily created instance without
        // explicit locking.
        return Holder.INSTANCE;
    }

    private DefaultNameSpace() {
    }


    /**
     * get the variety.
     *
     * @param property property
     * @param provider calculateProvider
     * @return obj
     */
    public Object getVariable(Object property, CalculatorProvider provider) {

        // Keywords match ignoring case, so NULL or fr_home hit their branches; non-string
        // properties go straight to the context lookup.
        if (property instanceof String) {

            String key = (String) property;

            if (key.equalsIgnoreCase("null")) {
                return Primitive.NULL;
            } else if (key.equalsIgnoreCase("nofilter")) {
                return Primitive.NOFILTER;
            } else if (key.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            } else if (key.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            } else if ("FR_HOME".equalsIgnoreCase(key)) {
                return StableUtils.getInstallHome();
            } else if ("ENV_HOME".equalsIgnoreCase(key)) {
                return WorkContext.getCurrent().getPath();
            } else if ("lic_PROJECTNAME".equalsIgnoreCase(key)) {
                return FRCoreContext.getLicenseItem(LicenseItem.ProjectName);
            } else if ("fineServletURL".equalsIgnoreCase(key)) {
                return SateVariableManager.get("fineServletURL");
            } else if ("fineContextPath".equalsIgnoreCase(key)) {
                return SateVariableManager.get("fineContextPath");
            }
        }

        // Unknown strings and non-string properties are looked up among saved variables; null
        // means nothing was found there either.
        return resolveFromThreadContext(property, provider);
    }

    private Object resolveFromThreadContext(Object property, CalculatorProvider provider) {

        Object obj = null;

        if (property instanceof String) {
            String key_str = property.toString();
            // A leading $ is dropped, so $para and para name the same variable.
            if (key_str.startsWith("$")) {
                property = key_str.substring(1);
            }
        }

        Map m = Calculator.getSavedVariables();
        if (m != null) {
            // The exact key is tried first, then the upper-cased form. A variable stored as AREA
            // is found for area, but one stored as area is not found for AREA.
            obj = m.get(property);
            //找不到时再用大写的名字找一次
            if (obj == null && (property instanceof String)) {
                obj = m.get(property.toString().toUpperCase());
            }
        }

        // The session namespace is asked only when saved variables give nothing.
        if (obj == null) {
            NameSpace c = Calculator.getSavedSessionNameSpace();
            if (c != null) {
                obj = c.getVariable(property, provider);
            }
        }
        return obj;
    }

    /**
     * get the method.
     *
     * @param name     name
     * @param provider provider
     * @return function
     */
    public Function getMethod(Object name, CalculatorProvider provider) {
        if (!(name instanceof String)) {
            // The error message carries the offending value and, if it is not null, its class.
            throw new InterpreterError(InterProviderFactory.getProvider().getLocText("Fine-Engine_Function_Name_Should_Not_Be") + name + (name != null ? (" " + name.getClass()) : ""));
        }
        // Locale.ROOT keeps upper-casing independent of the default locale, so cache keys and
        // derived class names do not vary by server locale.
        String name_str = ((String) name).toUpperCase(Locale.ROOT);

        Class<?> funClass = initedFunctionClasses.get(name_str);
        if (funClass == null) {
            String className = getClassName(name_str);
            try {
                // Example: sum with no definition loads com.fr.function.SUM. If a definition names
                // a class that cannot be loaded, the default package name is tried once, unless
                // that was the name that failed.
                funClass = GeneralUtils.classForName(className);
            } catch (ClassNotFoundException e) {
                //默认放到含名包的函数中.
                if (!ComparatorUtils.equals(className, "com.fr.function." + name_str)) {
                    try {
                        funClass = GeneralUtils.classForName("com.fr.function." + name_str);
                    } catch (ClassNotFoundException ee) {
                        // 找不到则视为函数不存在
                    }
                }
            }
            if (funClass != null) {
                initedFunctionClasses.put(name_str, funClass);
            }
        }

        if (funClass == null) {
            return null;
        }

        // 是否校验远程求值
        Boolean checkRemote = (Boolean) provider.getAttribute(RestrictScriptKey.KEY);
        // Restrictions apply only when the provider carries the restrict-script attribute set to
        // true.
        if (checkRemote != null && checkRemote) {
            // With the remote evaluation limit switched on, a function class marked with
            // RestrictScript is refused with an exception.
            if (WebSecurityConfig.getInstance().isRemoteEvaluateLimitEnabled() && funClass.isAnnotationPresent(RestrictScript.class)) {
                // 抛出禁用计算属性的异常
                throw new FormulaForbiddenException(name_str);
            }

            // 插件替换公式
            ExtraClassManagerProvider extraClassManager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
            if (extraClassManager != null) {
                Set<FunctionDefendProvider> defenders = extraClassManager.getArray("FunctionDefendProvider");
                // The first matching plugin defender supplies the replacement function.
                for (FunctionDefendProvider defender : defenders) {
                    if (defender.match(provider, funClass)) {
                        return defender.replacer(provider, funClass);
                    }
                }
            }
        }

        try {
            // A new instance is created on every call; a construction failure is logged and yields
            // null.
            return (Function) funClass.newInstance();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    private String getClassName(String name_str) {

        String funName = null;

        // Later sources overwrite earlier matches, so a plugin function group wins over a plugin
        // definition, which wins over the configuration. In the configuration and the plugin
        // definitions the last matching entry wins; inside one group the first match does.
        FunctionConfig config = FunctionConfig.getInstance();
        // 先通过 xml 获取
        int functionCount = config.getFunctionDefCount();
        for (int i = 0; i < functionCount; i++) {
            FunctionDef def = config.getFunctionDef(i);
            if (def.getName().equalsIgnoreCase(name_str)) {
                funName = def.getClassName();
            }
        }
        // 再通过 plugin 获取
        ExtraClassManagerProvider extra = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extra != null) {
            FunctionDef[] defs = extra.getFunctionDef();
            for (FunctionDef def : defs) {
                if (def.getName().equalsIgnoreCase(name_str)) {
                    funName = def.getClassName();
                }
            }
            // 再通过 FunctionGroup mark 获取
            Set<Mutable> groups = extra.getArray("FunctionGroup");
            if (!groups.isEmpty()) {
                for (Mutable mutable : groups) {
                    FunctionDef[] functionDefs = ((FunctionDefContainer) mutable).getFunctionDefs();
                    for (FunctionDef def : functionDefs) {
                        if (def.getName().equalsIgnoreCase(name_str)) {
                            funName = def.getClassName();
                            break;
                        }
                    }
                }
            }
        }

        if (funName == null) {
            // With no matching definition, the class is expected in com.fr.function under the
            // upper-cased name.
            funName = "com.fr.function." + name_str;
        }
        return funName;
    }

    /**
     * Return the class pool name.
     *
     * @return the class pool name.
     */
    public String toString() {
        // Fixed label for this namespace, independent of any state.
        return "FUNCTION_NAMESPACE";
    }


    private static class Holder {
        private static final DefaultNameSpace INSTANCE = new DefaultNameSpace();
    }
}
