package com.fr.dp.beans.factory;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

/**
 * Finds the DP classes by annotation and creates their instances.
 */
public interface BeanFactory {

    /**
     * Scans the DP packages; must run before the other methods are used.
     */
    void init();

    /**
     * A new instance built with the constructor that fits the arguments. Without arguments, a
     * registered singleton bean of that class is returned when there is one.
     */
    Object getBean(Class<?> clazz, Object... args);

    /**
     * The bean registered under this name.
     */
    Object getBean(String beanName);

    List<Class<?>> getClassesByAnnotations(Class<? extends Annotation> annotation);

    /**
     * Beans whose class carries the annotation, keyed by bean name.
     */
    Map<String, Object> getBeansByAnnotations(Class<? extends Annotation> annotation);
}
