/*
 * Fallback mapping that never returns null: runtime exceptions pass through unchanged, while
 * checked exceptions and errors are wrapped in RemoteDesignUnknownException.
 */
package com.fr.workspace.engine.convert;

import com.fr.stable.Converter;
import com.fr.workspace.engine.exception.RemoteDesignUnknownException;

/**
 * 其余错误：已是运行时异常的原样交出，否则包装为未知错误
 */
public class UnknownErrorConverter implements Converter<Throwable, RuntimeException> {

    @Override
    public RuntimeException convert(Throwable e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RemoteDesignUnknownException(e);
    }
}
