/*
 * Calls the duration-logging aspect's time method directly. The annotation is read from an empty
 * annotated method, and the join point is a dynamic proxy.
 */
package com.solberix.aspect.duration;

import com.fr.third.aspectj.lang.ProceedingJoinPoint;
import com.fr.third.aspectj.lang.Signature;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A slow method under the annotation's defaults still returns its result.
 */
class DurationLoggingAspectTest {

    @DurationLogging
    void slow() {
    }

    @Test
    void defaultAnnotationKeepsTheResultOfASlowMethod() throws Throwable {
        DurationLogging annotation = getClass().getDeclaredMethod("slow").getAnnotation(DurationLogging.class);
        // The signature proxy answers every call with "slow", whatever method is invoked.
        Signature signature = (Signature) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Signature.class}, (proxy, method, args) -> "slow");
        ProceedingJoinPoint point = (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ProceedingJoinPoint.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "proceed":
                            // proceed sleeps 5 ms before returning, so the call has a measurable
                            // duration.
                            Thread.sleep(5);
                            return "result";
                        case "getTarget":
                            return this;
                        case "getArgs":
                            return new Object[0];
                        case "getSignature":
                            return signature;
                        // Any other join point method returns null.
                        default:
                            return null;
                    }
                });
        // The aspect must pass through the value that proceed returned.
        assertEquals("result", new DurationLoggingAspect().time(point, annotation));
    }
}
