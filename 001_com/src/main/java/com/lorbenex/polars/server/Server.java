/*
 * Contract for a named service with declared dependencies: start runs after its dependencies are
 * started, stop ends listening and background threads, close releases the remaining resources, and
 * getServices lists its gRPC services.
 */
package com.lorbenex.polars.server;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * 各个服务及其依赖由{@link #getName()}唯一标识
 */
public interface Server<T> {

    /**
     * 返回当前服务依赖的其他服务Class对象
     */
    Set<Class<? extends Server>> getDependencies();

    String getName();

    /**
     * 服务启动。各个Server保证后面的服务执行的时候前面的依赖服务都已经启动
     */
    void start(T args) throws IOException;

    /**
     * 停止服务的监听。包括系统退出信号的监听等等。
     * 服务类中使用ScheduledExecutorService等监听后台线程的，需要使用shutdownNow方法。
     * 服务类中的其他组件资源关闭释放，统一放到{@link #close()}方法中
     */
    void stop() throws IOException;

    /**
     * 关闭服务的资源并释放
     */
    void close() throws IOException;

    List<GrpcService> getServices();

}
