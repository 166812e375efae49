/*
 * Spring MVC configuration for the module, built on the platform's web configuration. It turns on
 * MVC, AspectJ proxies, component scanning from this package and annotation-driven transactions.
 * It also registers the module's three interceptors, each on its own paths.
 */
package com.fr.dp.interceptor;

import com.fr.dp.transaction.DPTransactionManager;
import com.fr.startup.FineWebApplicationConfiguration;
import com.fr.third.springframework.context.annotation.Bean;
import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.context.annotation.EnableAspectJAutoProxy;
import com.fr.third.springframework.core.annotation.Order;
import com.fr.third.springframework.transaction.PlatformTransactionManager;
import com.fr.third.springframework.transaction.annotation.EnableTransactionManagement;
import com.fr.third.springframework.web.servlet.config.annotation.EnableWebMvc;
import com.fr.third.springframework.web.servlet.config.annotation.InterceptorRegistry;

@EnableWebMvc
@EnableAspectJAutoProxy
@Configuration
@ComponentScan
@EnableTransactionManagement
// ahead of the platform's configuration, so the module's interceptors answer first on its paths
@Order(0)
public class DPWebApplicationConfiguration extends FineWebApplicationConfiguration {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // In independent deployments the design channel answers 403 through
        // DPForbiddenInterceptor.
        registry.addInterceptor(new DPForbiddenInterceptor()).addPathPatterns("/remote/design/channel");
        // Every module API path needs a started module and a token in the header or cookie.
        registry.addInterceptor(new DPInterceptor()).addPathPatterns("/dp/**", "/fdl/**");
        // The node IP lookup is forwarded to the requested cluster node when that node differs
        // from this one.
        registry.addInterceptor(new DPIpListInterceptor()).addPathPatterns("/fdl/dev/gpload/node/ip");
    }

    /*
        加入spring事务管理器
     */
    @Bean
    public PlatformTransactionManager transactionManager() {
        // Transactional methods in the scanned components run under this manager.
        return new DPTransactionManager();
    }

}
