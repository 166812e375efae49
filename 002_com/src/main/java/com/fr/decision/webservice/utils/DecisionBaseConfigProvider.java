/*
 * Gives the platform scaffold facts about its environment: the current HTTP request from Spring's
 * thread-bound request context, whether server initialization has succeeded, and whether SMS is
 * available. It also writes the init status through the scaffold's config-update mechanism.
 */
package com.fr.decision.webservice.utils;

import com.fr.base.sms.SMSManager;
import com.fr.decision.config.ServerInitConfig;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.provider.PlatformScaffoldBaseConfigProvider;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台运行环境的基础信息: 当前请求取自 Spring 的请求上下文, 初始化状态存于平台配置
 */
public class DecisionBaseConfigProvider implements PlatformScaffoldBaseConfigProvider {

    @Override
    public HttpServletRequest getCurrentRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Returns null on any thread that has no servlet request attributes bound, because
        // instanceof is false for null.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }

    @Override
    public boolean checkSystemInit() {
        // SUCCESS is the receiver of equals, so a null stored status counts as not initialized and
        // causes no exception.
        return ServerInitConfig.SUCCESS.equals(ServerInitConfig.getInstance().getServerInitStatus());
    }

    @Override
    public boolean isSMSAvailable() {
        return SMSManager.getInstance().isSMSAvailable();
    }

    @Override
    public void setServerInitStatus(String status) {
        // The status is written inside updateConfig, with ServerInitConfig declared as the
        // update's target, rather than through a direct setter call.
        PlatformScaffold.updateConfig(new PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate() {
            @Override
            public void run() {
                ServerInitConfig.getInstance().setServerInitStatus(status);
            }

            @Override
            public Class<?>[] targets() {
                return new Class<?>[]{ServerInitConfig.class};
            }
        });
    }
}
