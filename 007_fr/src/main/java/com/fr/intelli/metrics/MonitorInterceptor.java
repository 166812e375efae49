/*
 * Byte Buddy interceptor that times each intercepted call in wall-clock milliseconds and logs the
 * declaring class, method name and cost at debug level.
 */
package com.fr.intelli.metrics;

import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 拦截 {@link Compute} 方法: 记录每次执行的耗时
 */
public class MonitorInterceptor {

    private MonitorInterceptor() {
    }

    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> zuper, @Origin Method method) throws Exception {
        long start = System.currentTimeMillis();
        try {
            return zuper.call();
        } finally {
            FineLoggerFactory.getLogger().debug("[Compute] {}.{} cost {} ms",
                    method.getDeclaringClass().getName(), method.getName(), System.currentTimeMillis() - start);
        }
    }
}
