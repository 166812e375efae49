/*
 * Immutable record of one registered bean. The scope is kept as a string and compared with the
 * DPScope constants.
 */
package com.fr.dp.beans.factory;

import com.fr.dp.beans.annotation.DPScope;

/**
 * Class, name and scope of a registered bean.
 */
public class DPBeanDefinition {

    private final Class<?> beanClass;
    private final String beanName;
    private final String scope;

    public DPBeanDefinition(Class<?> beanClass, String beanName, String scope) {
        this.beanClass = beanClass;
        this.beanName = beanName;
        this.scope = scope;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Both checks compare exactly against a constant, so a null or unknown scope is neither
     * singleton nor prototype; DPContext caches any bean that is not a prototype.
     */
    public boolean isSingleton() {
        return DPScope.SINGLETON.equals(scope);
    }

    public boolean isPrototype() {
        return DPScope.PROTOTYPE.equals(scope);
    }
}
