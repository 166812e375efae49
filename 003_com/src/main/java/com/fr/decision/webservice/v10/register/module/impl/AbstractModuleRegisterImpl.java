/*
 * Abstract type whose name and version pair is the key RegisterModuleFactory uses to remove
 * registrations.
 */
package com.fr.decision.webservice.v10.register.module.impl;

/**
 * 一个向平台登记名称和版本的产品模块
 */
public abstract class AbstractModuleRegisterImpl {

    public abstract String getName();

    public abstract String getVersion();
}
