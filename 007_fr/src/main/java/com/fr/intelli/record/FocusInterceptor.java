/*
 * Byte Buddy interceptor that runs the original method and, after it returns normally, submits a
 * FocusPoint built from the method's Focus annotation to the message recorder asynchronously.
 */
package com.fr.intelli.record;

import com.fr.intelli.metrics.MessageRecorderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 拦截 {@link Focus} 方法: 执行原方法, 成功后记下一次功能使用
 */
public class FocusInterceptor {

    private FocusInterceptor() {
    }

    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> zuper, @Origin Method method) throws Exception {
        // If the original method throws, the exception propagates and no use is recorded.
        Object result = zuper.call();
        // The annotation is read on every call; without it the result is simply returned.
        Focus focus = method.getAnnotation(Focus.class);
        if (focus != null) {
            try {
                MessageRecorderFactory.getInstance().asyncSubmit(FocusPoint.create(focus.id(), focus.text(), focus.source()));
            } catch (Exception e) {
                // 记录失败不影响功能本身
                FineLoggerFactory.getLogger().debug("[Focus] record of " + focus.id() + " failed: " + e.getMessage());
            }
        }
        return result;
    }
}
