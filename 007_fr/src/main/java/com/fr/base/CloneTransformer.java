/*
 * Copies an immutable object by returning it as is, recording it in CloneCollector.
 */
package com.fr.base;

/**
 * 不可变对象的复制: 复制结果就是对象本身, 复制同时记入 {@link CloneCollector}
 */
public final class CloneTransformer {

    private CloneTransformer() {
    }

    public static <T> T transformCloning(T object) {
        CloneCollector.collectCloning(object);
        return object;
    }
}
