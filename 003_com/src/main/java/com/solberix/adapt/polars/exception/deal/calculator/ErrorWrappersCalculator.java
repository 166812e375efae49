/*
 * Calculator whose marker is the error-wrapper prefix read by reflection. The kept tail starts
 * right after that prefix, so the prefix itself is dropped.
 */
package com.solberix.adapt.polars.exception.deal.calculator;

import com.lorbenex.polars.grpc.server.ErrorWrappers;

import java.lang.reflect.Field;

public class ErrorWrappersCalculator extends AbstractLastIndexCalculator {

    public static final LastIndexCalculator INSTANCE = new ErrorWrappersCalculator();

    private ErrorWrappersCalculator() {
        super(calculateUselessPrefix());
    }

    /**
     * Reads the static private DETAIL_MESS_PREFIX field, which is why get takes null. Any
     * reflective failure becomes IllegalStateException, and because INSTANCE is built during class
     * initialization, that failure makes this class fail to initialize.
     */
    public static String calculateUselessPrefix() {
        // 通过反射读取ErrorWrappers中的私有前缀
        try {
            Class<ErrorWrappers> classInstance = ErrorWrappers.class;
            Field fieldInstance = classInstance.getDeclaredField("DETAIL_MESS_PREFIX");
            fieldInstance.setAccessible(true);
            return (String) fieldInstance.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean containsMatchString() {
        return false;
    }

}
