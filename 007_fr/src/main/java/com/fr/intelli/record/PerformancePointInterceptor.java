/*
 * Byte Buddy interceptor that times each intercepted call and logs at info level when the cost
 * reaches the threshold of the method's PerformancePoint.
 */
package com.fr.intelli.record;

import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 拦截 {@link PerformancePoint} 方法: 耗时达到阈值时记日志，失败也记
 */
public class PerformancePointInterceptor {

    private PerformancePointInterceptor() {
    }

    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> zuper, @Origin Method method) throws Exception {
        long start = System.currentTimeMillis();
        try {
            return zuper.call();
        } finally {
            // The cost is taken in finally, so calls that throw are measured and may be logged
            // too.
            long cost = System.currentTimeMillis() - start;
            PerformancePoint point = method.getAnnotation(PerformancePoint.class);
            // Without the annotation the threshold is 0, so every call is logged.
            long threshold = point == null ? 0 : point.threshold();
            // The check is inclusive: with threshold 100, a call taking exactly 100 ms is logged.
            if (cost >= threshold) {
                // An empty or missing name falls back to the declaring class name plus "." plus
                // the method name.
                String name = point == null || point.value().isEmpty()
                        ? method.getDeclaringClass().getName() + "." + method.getName() : point.value();
                FineLoggerFactory.getLogger().info("[PerformancePoint] {} cost {} ms", name, cost);
            }
        }
    }
}
