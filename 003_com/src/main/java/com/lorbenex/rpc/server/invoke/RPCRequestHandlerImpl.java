/*
 * Runs a named invocation by looking up the registered service object and calling the requested
 * method reflectively. The return value, or the failure, is wrapped in a Result.
 */
package com.lorbenex.rpc.server.invoke;

import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.lorbenex.rpc.server.FineRpcServiceException;
import com.lorbenex.rpc.server.api.invoke.RPCRequestHandler;
import com.fr.log.FineLoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class RPCRequestHandlerImpl implements RPCRequestHandler {

    private final FineCommonRpcServiceCenter fineCommonRpcServiceCenter;

    public RPCRequestHandlerImpl(FineCommonRpcServiceCenter fineCommonRpcServiceCenter) {
        this.fineCommonRpcServiceCenter = fineCommonRpcServiceCenter;
    }

    @Override
    public Result invoke(NamedInvocation invocation) {
        String name = invocation.getServiceName();
        Object service = fineCommonRpcServiceCenter.getService(name);
        // An unknown service name gives a failed Result carrying a FineRpcServiceException instead
        // of throwing.
        if (Objects.isNull(service)) {
            return Result.fail(new FineRpcServiceException(String.format("No service registered for name %s", name)));
        }

        String methodName = invocation.getMethodName();
        Object[] args = invocation.getParams();
        Class clazz = service.getClass();
        try {
            // getMethod matches only public methods, inherited ones included, with exactly the
            // given parameter types. Anything thrown by the target method arrives wrapped in
            // InvocationTargetException.
            Object result = clazz.getMethod(methodName, invocation.getParamTypes()).invoke(service, args);
            return Result.success(result);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            FineLoggerFactory.getLogger().error(e, "Fine Rpc RPCRequestHandler invoke {} error", invocation);
            return Result.fail(e);
        }
    }
}
