/*
 * A mutable bean describing a service domain, its registry and the class names that provide it.
 * The registry defaults to Constants.INTERNAL, and setRegistry maps null back to that default. The
 * service names start as an empty array.
 */
package com.fr.service.discovery;

/**
 * 一个对外暴露的服务域: 注册方式(nacos 或同 VM 内部调用)和提供服务的类
 */
public class Service {

    private String domain;

    private String registry = Constants.INTERNAL;

    private String[] service = new String[0];

    public Service() {
    }

    /**
     * @param domain   服务域
     * @param services 提供服务的类名, 同 VM 内部调用
     */
    public Service(String domain, String... services) {
        this.domain = domain;
        // The varargs array is stored as passed, not copied.
        this.service = services;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getRegistry() {
        return registry;
    }

    public void setRegistry(String registry) {
        this.registry = registry == null ? Constants.INTERNAL : registry;
    }

    public String[] getService() {
        return service;
    }

    public void setService(String[] service) {
        this.service = service;
    }
}
