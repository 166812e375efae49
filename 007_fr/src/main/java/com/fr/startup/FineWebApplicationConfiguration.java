/*
 * Configures Spring MVC for the web layer. It lets unmapped requests fall through to the
 * container's default servlet and puts a login-status interceptor in front of handlers. It also
 * adds a path-variable argument resolver and two return-value handlers, and registers a UTF-8
 * string converter ahead of a Jackson JSON converter. Spring calls these callbacks while building
 * its MVC setup: configureMessageConverters supplies the converter list, and
 * extendMessageConverters then adjusts every string converter in that list.
 */
package com.fr.startup;

import com.fr.decision.webservice.interceptor.LoginStatusCheckerInterceptor;
import com.fr.startup.web.FinePathVariableMethodArgumentResolver;
import com.fr.startup.web.JSONPMethodProcessor;
import com.fr.startup.web.annotation.MappingJackson2HttpMessageConverter;
import com.fr.startup.web.hidden.JsonHiddenMethodProcessor;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.http.converter.HttpMessageConverter;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.web.method.support.HandlerMethodArgumentResolver;
import com.fr.third.springframework.web.method.support.HandlerMethodReturnValueHandler;
import com.fr.third.springframework.web.servlet.config.annotation.DefaultServletHandlerConfigurer;
import com.fr.third.springframework.web.servlet.config.annotation.EnableWebMvc;
import com.fr.third.springframework.web.servlet.config.annotation.InterceptorRegistry;
import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Spring的mvc配置类
 */
@Configuration
@EnableWebMvc
public class FineWebApplicationConfiguration extends WebMvcConfigurerAdapter {

    @Override
    public void configureDefaultServletHandling(DefaultServletHandlerConfigurer configurer) {
        // Requests that no controller maps are handed to the servlet container's default servlet,
        // for example static files.
        configurer.enable();
    }

    /**
     * 按 LoginStatusChecker 校验登录状态, 作用于所有路径.
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registered without path patterns, so it runs for every mapped request.
        registry.addInterceptor(new LoginStatusCheckerInterceptor());
    }

    /**
     * 增加 HandlerMethodArgumentResolver 实现.
     * 在controller的入参处理中生效.
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        argumentResolvers.add(new FinePathVariableMethodArgumentResolver());
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Converters are tried in list order, so a String return value is written by this UTF-8
        // converter before the JSON converter is consulted.
        converters.add(new StringHttpMessageConverter(Charset.forName("utf-8"))); // 添加utf8的String转换器
        converters.add(new MappingJackson2HttpMessageConverter()); // 添加json的返回转换器
    }

    @Override
    public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> returnValueHandlers) {
        // Added in this order, so JSONPMethodProcessor is asked before JsonHiddenMethodProcessor
        // whether it supports a return type.
        returnValueHandlers.add(new JSONPMethodProcessor());
        returnValueHandlers.add(new JsonHiddenMethodProcessor());
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Runs on the finished list; disabling write-accept-charset stops each string converter
        // from adding an Accept-Charset header that lists every available charset to its
        // responses.
        for (HttpMessageConverter httpMessageConverter : converters) {
            if (httpMessageConverter instanceof StringHttpMessageConverter) {
                ((StringHttpMessageConverter) httpMessageConverter).setWriteAcceptCharset(false);
            }
        }

    }
}
