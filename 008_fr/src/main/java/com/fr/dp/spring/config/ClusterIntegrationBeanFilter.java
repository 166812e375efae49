/*
 * Bean factory post-processor that is loaded only when ClusterLoadCondition matches. It removes
 * the module's own bean definitions from the container whenever DeployUtil reports the module
 * disabled. It runs after the definitions are registered but before beans are created. It walks
 * every definition name and removes those whose class name starts with com.fr.dp, so none of them
 * is ever instantiated.
 */
package com.fr.dp.spring.config;

import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.BeansException;
import com.fr.third.springframework.beans.factory.BeanFactory;
import com.fr.third.springframework.beans.factory.BeanFactoryAware;
import com.fr.third.springframework.beans.factory.config.BeanDefinition;
import com.fr.third.springframework.beans.factory.config.BeanFactoryPostProcessor;
import com.fr.third.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import com.fr.third.springframework.beans.factory.support.BeanDefinitionRegistry;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

@Component
@Conditional(ClusterLoadCondition.class)
public class ClusterIntegrationBeanFilter implements BeanFactoryPostProcessor, BeanFactoryAware {
    /**
     * Kept from setBeanFactory, which Spring calls before postProcessBeanFactory, so the field is
     * set when the loop runs.
     */
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
        // Removing beans needs registry access, so the stored factory must be a
        // BeanDefinitionRegistry or this cast throws.
        BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) beanFactory;
        String[] beanNames = beanDefinitionRegistry.getBeanDefinitionNames();
        for (String beanName : beanNames) {
            // Definitions from the framework packages are skipped before any class-name check.
            if (beanName.startsWith("org.springframework") || beanName.startsWith("com.fr.third.springframework")) {
                // bean不进行处理
                continue;
            }
            BeanDefinition beanDefinition = beanDefinitionRegistry.getBeanDefinition(beanName);
            String className = beanDefinition.getBeanClassName();
            // Definitions with no bean class name are kept.
            if (className != null && shouldRemoveBean(className)) {
                beanDefinitionRegistry.removeBeanDefinition(beanName);
            }
        }
    }


    private boolean shouldRemoveBean(String className) {
        // The disabled flag is read again for each bean. For example, com.fr.dp.x.Foo is removed
        // only while fdlDisabled is true, and com.fr.other.Bar is never removed.
        return className.startsWith("com.fr.dp") && DeployUtil.fdlDisabled();
    }
}
