/*
 * Spring configuration that exposes the DecisionServiceManager singleton as the ServiceContext
 * bean named decision, so every injection gets that same instance.
 */
package com.fr.decision.service;

import com.fr.decision.service.context.ServiceContext;
import com.fr.third.springframework.context.annotation.Bean;
import com.fr.third.springframework.context.annotation.Configuration;

/**
 * 把平台服务上下文作为名为 decision 的 bean 提供给平台的接口
 */
@Configuration
public class DecisionServiceConfiguration {

    @Bean(name = "decision")
    public ServiceContext decision() {
        return DecisionServiceManager.getInstance();
    }
}
