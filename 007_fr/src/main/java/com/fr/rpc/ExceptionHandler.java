package com.fr.rpc;

/**
 * 处理远程调用抛出的异常
 */
public interface ExceptionHandler {

    /**
     * Called with the exception of a failed remote call; the value returned replaces the result.
     */
    Object handle(Throwable e);
}
