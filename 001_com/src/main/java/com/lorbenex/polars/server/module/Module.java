package com.lorbenex.polars.server.module;

import io.grpc.ServerBuilder;

import java.util.Properties;

/**
 * 模块接口模块，
 * 服务模块,所以模块必须包含一个可以有客户端连接过来使用的service实现。
 * 模块加载主要过程
 * 1. init (初始化模块,修正配置文件，从远程获取配置文件等)
 * 2. start （启动服务，启动守护线程等）
 * stop()、destroy() ：表示模块的退出
 */

public interface Module {
    /**
     * module name
     *
     * @return name
     */
    String getModuleName();

    /**
     * the name that be instance of module
     *
     * @return instance name
     */
    String getInstanceName();

    /**
     * create module instance ,prepare some env
     */
    void prepare(ModuleSession moduleSession);

    /**
     * intialize module ,like load some softWare,inject dependency; or other
     *
     * @param config config
     */
    void init(Properties config, ModuleSession moduleSession);

    /**
     * start this module ,like  launching a server
     */
    void start(ModuleSession moduleSession);

    /**
     * stop this module ,like close down server
     */
    void stop(ModuleSession moduleSession);

    /**
     * destroy module instance,release the env
     */
    void destroy(ModuleSession moduleSession);

    /**
     * inject grpc service
     *
     * @param serverBuilder grpc server builder
     */

    void injectService(ServerBuilder<?> serverBuilder);

    /**
     * The state machine updated by the lifecycle calls. For BaseModule subclasses, init, start and
     * stop report failures here instead of throwing, so check it after each call.
     */
    ModuleStatus getStatus();
}
