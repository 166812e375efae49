/*
 * A Spring application context that builds bean definitions from package scans and single-class
 * registrations, and turns a missing bean into a logged null instead of an exception. The
 * constructor scans the given packages and registers the AspectJ auto-proxy creator before its one
 * refresh, so those beans and aspects exist when refresh runs. Later scans and registrations add
 * definitions to the already refreshed factory.
 */
package com.solberix.service.context;

import com.solberix.service.FineService;
import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.aop.config.AopConfigUtils;
import com.fr.third.springframework.beans.BeansException;
import com.fr.third.springframework.beans.factory.NoSuchBeanDefinitionException;
import com.fr.third.springframework.beans.factory.annotation.AnnotatedGenericBeanDefinition;
import com.fr.third.springframework.beans.factory.support.DefaultListableBeanFactory;
import com.fr.third.springframework.context.annotation.AnnotatedBeanDefinitionReader;
import com.fr.third.springframework.context.annotation.AnnotationBeanNameGenerator;
import com.fr.third.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import com.fr.third.springframework.context.support.GenericApplicationContext;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseContext extends GenericApplicationContext {

    private final ClassPathBeanDefinitionScanner scanner;

    private final AnnotatedBeanDefinitionReader reader;

    public BaseContext(String... scanPath) {
        // No parent context, so lookups never fall back beyond this factory.
        super(new DefaultListableBeanFactory(), null);
        this.scanner = initScanner(scanPath);
        this.reader = new AnnotatedBeanDefinitionReader(this);
        AopConfigUtils.registerAspectJAnnotationAutoProxyCreatorIfNecessary(this);
        refresh();
    }

    @NotNull
    private ClassPathBeanDefinitionScanner initScanner(String[] scanPath) {
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(this);
        // Skipped for no paths, because the Spring scanner rejects a scan with no base package;
        // addScanPath passes its array on without this check.
        if (scanPath.length != 0) {
            scanner.scan(scanPath);
        }
        return scanner;
    }

    public void addScanPath(String... paths) {
        FineLoggerFactory.getLogger().info("------------------------start scan engine obj ---------");
        FineLoggerFactory.getLogger().debug(Arrays.toString(paths));
        scanner.scan(paths);
        FineLoggerFactory.getLogger().info("------------------------end scan engine obj ---------");
    }

    public void register(Class<? extends FineService>... annotatedClasses) {
        for (Class<? extends FineService> annotatedClass : annotatedClasses) {
            // A null name lets the reader generate one from the class, and the cast selects the
            // qualifier overload with no qualifiers.
            reader.registerBean(annotatedClass, null, (Class[]) null);
        }
    }

    public void unregister(Class<? extends FineService>... annotatedClasses) {
        for (Class<? extends FineService> annotatedClass : annotatedClasses) {
            // Rebuilds the name the default generator gives: the component annotation's value, or
            // else the short class name with a lower-case first letter, e.g. FooServiceImpl
            // becomes fooServiceImpl. If no definition has that name, removal throws.
            String beanName = new AnnotationBeanNameGenerator().generateBeanName(new AnnotatedGenericBeanDefinition(annotatedClass), this);
            super.removeBeanDefinition(beanName);
        }
    }

    public <T extends FineService> T getServiceBean(Class<T> annotatedClass) {
        try {
            // Calls the parent lookup directly, not the override below.
            // NoUniqueBeanDefinitionException is a subclass of the caught type, so two matching
            // beans also yield null, while bean creation failures still propagate.
            return super.getBean(annotatedClass);
        } catch (NoSuchBeanDefinitionException e) {
            FineLoggerFactory.getLogger().error("get service bean failed: {}, for {}", e.getBeanName(), e.getMessage());
            return null;
        }
    }

    @Nullable
    @Override
    public <T> T getBean(Class<T> requiredType) throws BeansException {
        try {
            return super.getBean(requiredType);
        } catch (NoSuchBeanDefinitionException e) {
            // For lookups by type the exception carries no bean name, so the log shows null there.
            FineLoggerFactory.getLogger().error("get bean failed: {}, for {}", e.getBeanName(), e.getMessage());
            return null;
        }
    }


    @Override
    @Nullable
    public <T> T getBean(String name, Class<T> requiredType) throws BeansException {
        try {
            return super.getBean(name, requiredType);
        } catch (NoSuchBeanDefinitionException e) {
            FineLoggerFactory.getLogger().error("get bean failed: {}, for {}", e.getBeanName(), e.getMessage());
            return null;
        }
    }

    @Nullable
    @Override
    public Object getBean(String requiredType) throws BeansException {
        try {
            // The argument is resolved as a bean name, not a type.
            return super.getBean(requiredType);
        } catch (NoSuchBeanDefinitionException e) {
            FineLoggerFactory.getLogger().error("get bean failed: {}, for {}", e.getBeanName(), e.getMessage());
            return null;
        }
    }
}
