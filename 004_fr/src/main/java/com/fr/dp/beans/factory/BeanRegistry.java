/*
 * Stores bean definitions by name and indexes bean names by type; DPBeanScanner fills both.
 */
package com.fr.dp.beans.factory;

import java.util.List;
import java.util.Map;

public interface BeanRegistry {
    void registerBeanDefinition(String beanName, DPBeanDefinition beanDefinition);

    void removeBeanDefinition(String beanName);

    DPBeanDefinition getBeanDefinition(String beanName);

    boolean containsBeanDefinition(String beanName);

    Map<String, DPBeanDefinition> getBeanDefinitionMap();

    /**
     * Called once per type a bean class has, so one name can appear under several types.
     */
    void registerBeanNamesByType(Class<?> interfaceClass, String beanName);

    void removeBeanNamesByType(Class<?> interfaceClass, String beanName);

    List<String> getBeanNamesByType(Class<?> interfaceClass);
}
