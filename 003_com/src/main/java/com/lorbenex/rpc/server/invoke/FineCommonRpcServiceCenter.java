package com.lorbenex.rpc.server.invoke;

import com.lorbenex.rpc.server.api.invoke.InvokeExtension;
import com.lorbenex.rpc.server.api.invoke.RPCRequestHandler;

import java.util.List;

/**
 * 抽象化的RpcServiceCenter,不对服务类型做出限制
 */
public interface FineCommonRpcServiceCenter {

    /**
     * 注册
     *
     * @param serviceName  可唯一确定该服务的名称
     * @param rpcService   服务类
     * @param extensionArr 拓展组件，执行时会做相应的拦截
     */
    void register(String serviceName, Object rpcService, List<InvokeExtension> extensionArr);

    /**
     * 根据名字获取服务类
     *
     * @param serviceName serviceName 可唯一确定该服务的名称
     * @param <T>         任意类型
     * @return 服务类型
     */
    <T> T getService(String serviceName);

    /**
     * 根据名字获取该服务的执行链
     *
     * @param serviceName 可唯一确定该服务的名称
     * @return 执行链
     */
    RPCRequestHandler getHandler(String serviceName);
}
