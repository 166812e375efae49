/*
 * Runs a task or supplier and rethrows any gRPC StatusRuntimeException it raises as the exception
 * returned by RPCExceptionUtils.handle; other exceptions pass through unchanged.
 */
package com.solberix.spider.impl.direct;

import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;

import java.util.function.Supplier;

public class ExceptionHandler {

    public static void handleStatusRuntimeException(VoidTask voidTask) {
        try {
            voidTask.execute();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    public static <T> T handleStatusRuntimeException(Supplier<T> supplier) {
        try {
            return supplier.get();
        } catch (StatusRuntimeException e) {
            throw RPCExceptionUtils.handle(e);
        }
    }

    /**
     * Gives void lambdas their own overload, since Supplier needs a return value.
     */
    public interface VoidTask {
        void execute();
    }
}
