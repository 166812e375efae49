package com.fr.decision.service.context;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 由服务上下文管理的服务
 */
public interface ServiceContextAware {

    /**
     * 注册到上下文时注入
     *
     * @param serviceContext 服务上下文
     */
    void setServiceContext(@NotNull ServiceContext serviceContext);

    /**
     * @return 依赖的其他服务, 这些服务先于本服务注册
     */
    @NotNull
    List<Class<? extends ServiceContextAware>> dependsOn();
}
