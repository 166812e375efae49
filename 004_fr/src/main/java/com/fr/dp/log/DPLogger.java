/*
 * Logging facade whose single instance is a CGLIB subclass proxy. Calls to debug, info, warn and
 * error first pass through the interceptor. It finds the first String argument, runs every
 * registered DPLoggerInterceptor over it in registration order, and then adds the product version
 * to it when a Throwable argument is also present. The call then proceeds to the real method,
 * which forwards to the FineLoggerFactory logger. The basic methods skip the rewrite and write to
 * the Log4j "standard" logger at a custom level. Callers must use getLogger, because only the
 * proxy does the rewriting.
 */
package com.fr.dp.log;

import com.fr.dp.module.DPProductVersionManager;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.logging.log4j.Level;
import com.fr.third.apache.logging.log4j.LogManager;
import com.fr.third.apache.logging.log4j.Logger;
import com.fr.third.guava.collect.Lists;
import com.fr.third.net.sf.cglib.proxy.Enhancer;
import com.fr.third.net.sf.cglib.proxy.MethodInterceptor;
import com.fr.third.net.sf.cglib.proxy.MethodProxy;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DPLogger {

    /**
     * Copy-on-write, so each log call iterates a snapshot, and a registration made during a log
     * call cannot cause ConcurrentModificationException.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private static final List<DPLoggerInterceptor> INTERCEPTOR_LIST = new CopyOnWriteArrayList<>();

    /**
     * Built during class initialization. The callback reads the interceptor list at call time, so
     * interceptors registered later still apply.
     */
    private static final DPLogger LOGGER = getCglibProxy();
    private static final Logger LOG4J_LOGGER = LogManager.getLogger("standard");
    // 自定义BASIC日志,级别设置为50
    private static final Level BASIC_LEVEL = Level.forName("BASIC", 50);

    // 拦截但是不做限制
    private static DPLogger getCglibProxy() {
        final List<String> interceptMethodNames = Lists.newArrayList("debug", "info", "warn", "error");
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(DPLogger.class);
        enhancer.setCallback(new MethodInterceptor() {
            @Override
            public Object intercept(Object o, Method method, Object[] args, MethodProxy proxy) throws Throwable {
                // Matching is by method name only, so every overload of these four is rewritten.
                // The isXxxEnabled and basic methods pass straight through.
                if (interceptMethodNames.contains(method.getName())) {
                    // 找到第一个字符串参数
                    int firstStringParamIndex = -1;
                    // The scan looks only at top-level arguments; a value inside a varargs
                    // Object[] is not a top-level argument, so it is never picked.
                    for (int i = 0; i < args.length; i++) {
                        Object obj = args[i];
                        if (obj instanceof String) {
                            firstStringParamIndex = i;
                            break;
                        }
                    }

                    if (firstStringParamIndex != -1) {
                        for (DPLoggerInterceptor dpLoggerInterceptor : INTERCEPTOR_LIST) {
                            try {
                                // Each interceptor receives the previous one's output. For
                                // example, with one interceptor masking a password, error("login
                                // pwd=1", ex) reaches the logger as "FDL Version: [v] login
                                // pwd=***".
                                args[firstStringParamIndex] = dpLoggerInterceptor.preHandle((String) args[firstStringParamIndex]);
                            } catch (Exception e) {
                                // A failing interceptor is reported through FineLoggerFactory
                                // directly, not through this proxy, so the report cannot re-enter
                                // the interceptors. The argument keeps its last value, and the
                                // remaining interceptors still run.
                                FineLoggerFactory.getLogger().error(String.format("DPLoggerInterceptor[%s] error",
                                        dpLoggerInterceptor.getClass().getName()), e);
                            }
                        }
                        // 添加版本号信息
                        for (Object arg : args) {
                            // Only a Throwable passed directly, as in error(msg, e), triggers the
                            // version prefix; a Throwable inside the varargs array does not.
                            if (arg instanceof Throwable) {
                                args[firstStringParamIndex] = "FDL Version: [" + DPProductVersionManager.getDisplayVersion()+ "] " +  args[firstStringParamIndex];
                                break;
                            }
                        }
                    }
                }
                // invokeSuper runs DPLogger's own method with the possibly rewritten arguments.
                return proxy.invokeSuper(o, args);
            }
        });
        // The proxy subclass calls the protected no-arg constructor, which is why that constructor
        // cannot be private.
        return (DPLogger) enhancer.create();
    }


    public static void registerLoggerInterceptor(DPLoggerInterceptor interceptor) {
        INTERCEPTOR_LIST.add(interceptor);
    }

    public static DPLogger getLogger() {
        return LOGGER;
    }

    // 禁止使用new DPLogger实例
    protected DPLogger() {
    }

    public void basic(String message) {
        LOG4J_LOGGER.log(BASIC_LEVEL, message);
    }

    public void basic(String message, Object o) {
        LOG4J_LOGGER.log(BASIC_LEVEL, message, o);
    }

    public void basic(String message, Object o, Object o1) {
        LOG4J_LOGGER.log(BASIC_LEVEL, message, o, o1);
    }

    public void basic(String message, Object... objects) {
        LOG4J_LOGGER.log(BASIC_LEVEL, message, objects);
    }

    public void basic(String message, Throwable throwable) {
        LOG4J_LOGGER.log(BASIC_LEVEL, message, throwable);
    }


    public boolean isDebugEnabled() {
        return FineLoggerFactory.getLogger().isDebugEnabled();
    }

    public void debug(String message) {
        FineLoggerFactory.getLogger().debug(message);
    }

    public void debug(String message, Object o) {
        FineLoggerFactory.getLogger().debug(message, o);
    }

    public void debug(String message, Object o, Object o1) {
        FineLoggerFactory.getLogger().debug(message, o, o1);
    }

    public void debug(String message, Object... objects) {
        FineLoggerFactory.getLogger().debug(message, objects);
    }

    public void debug(String message, Throwable throwable) {
        FineLoggerFactory.getLogger().debug(message, throwable);
    }

    public boolean isInfoEnabled() {
        return FineLoggerFactory.getLogger().isInfoEnabled();
    }

    public void info(String message) {
        FineLoggerFactory.getLogger().info(message);
    }

    public void info(String message, Object o) {
        FineLoggerFactory.getLogger().info(message, o);
    }

    public void info(String message, Object o, Object o1) {
        FineLoggerFactory.getLogger().info(message, o, o1);
    }

    public void info(String message, Object... objects) {
        FineLoggerFactory.getLogger().info(message, objects);
    }

    public void info(String message, Throwable throwable) {
        // Unlike the other levels, this passes the throwable wrapped in a one-element argument
        // array rather than as a separate Throwable parameter.
        FineLoggerFactory.getLogger().info(message, new Object[]{throwable});
    }

    public void warn(String message) {
        FineLoggerFactory.getLogger().warn(message);
    }

    public void warn(String message, Object o) {
        FineLoggerFactory.getLogger().warn(message, o);
    }

    public void warn(String message, Object... objects) {
        FineLoggerFactory.getLogger().warn(message, objects);
    }

    public void warn(String message, Object o, Object o1) {
        FineLoggerFactory.getLogger().warn(message, o, o1);
    }

    public void warn(String message, Throwable throwable) {
        FineLoggerFactory.getLogger().warn(message, throwable);
    }

    public void error(String message) {
        FineLoggerFactory.getLogger().error(message);
    }

    public void error(String message, Object o) {
        FineLoggerFactory.getLogger().error(message, o);
    }

    public void error(String message, Object o, Object o1) {
        FineLoggerFactory.getLogger().error(message, o, o1);
    }

    public void error(String message, Object... objects) {
        FineLoggerFactory.getLogger().error(message, objects);
    }

    public void error(String message, Throwable throwable) {
        FineLoggerFactory.getLogger().error(message, throwable);
    }
}
