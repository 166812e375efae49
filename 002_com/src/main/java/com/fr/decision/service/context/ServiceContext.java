package com.fr.decision.service.context;

/**
 * 服务上下文, 按服务接口取得服务实现
 */
public interface ServiceContext {

    /**
     * @param serviceClass 服务接口
     * @return 服务实现
     */
    <T extends ServiceContextAware> T getService(Class<T> serviceClass);
}
