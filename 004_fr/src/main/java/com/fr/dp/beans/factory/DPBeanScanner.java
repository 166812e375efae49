/*
 * Finds DPBean-annotated classes in the given packages with Reflections and registers them in a
 * BeanRegistry. Every package is scanned before any registration starts. For each class the bean
 * name is first listed under its types, and then a definition chosen by DPScope is added.
 */
package com.fr.dp.beans.factory;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.reflections.Reflections;
import com.fr.third.org.reflections.scanners.Scanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DPBeanScanner implements BeanScanner {
    private final BeanRegistry beanRegistry;

    public DPBeanScanner(BeanRegistry beanRegistry) {
        this.beanRegistry = beanRegistry;
    }

    @Override
    public void scan(String... packageNames) {
        // Only a null array is guarded; the elements themselves are not checked.
        if (packageNames == null) {
            return;
        }
        // Classes are concatenated without removing duplicates, so overlapping packages such as
        // com.fr and com.fr.dp hand the same class to the registry twice.
        List<Class<?>> scannedClasses = new ArrayList<>();
        for (String packageName : packageNames) {
            // 扫描包
            scannedClasses.addAll(getAllClassByPackageName(packageName));
        }
        // 解析，对DPBean进行注册
        resolveBeanDefinition(scannedClasses);
    }

    private void resolveBeanDefinition(List<Class<?>> clazzList) {
        if (clazzList != null && clazzList.size() > 0) {
            for (Class<?> clazz : clazzList) {
                DPBean dpBean = clazz.getAnnotation(DPBean.class);
                if (dpBean != null) {
                    // 未指定name时使用默认的beanName
                    String beanName = dpBean.name();
                    // An empty name falls back to DPClassUtil.getDefaultBeanName on the fully
                    // qualified class name.
                    if (beanName.equals("")) {
                        beanName = DPClassUtil.getDefaultBeanName(clazz.getName());
                    }
                    // Type names are registered outside the try block and before the definition,
                    // so they remain even when the scope is unknown or building the definition
                    // fails.
                    Set<Class<?>> interfaces = DPClassUtil.getAllInterfacesAndSelf(clazz);
                    for (Class<?> anInterface : interfaces) {
                        beanRegistry.registerBeanNamesByType(anInterface, beanName);
                    }

                    DPScope dpScope = clazz.getAnnotation(DPScope.class);
                    try {
                        // A missing annotation or SINGLETON takes the else branch, PROTOTYPE
                        // registers a prototype, and any other value registers no definition.
                        if (dpScope != null && !dpScope.value().equals(DPScope.SINGLETON)) {
                            if (dpScope.value().equals(DPScope.PROTOTYPE)) {
                                DPBeanDefinition definition = new DPBeanDefinition(clazz, beanName, DPScope.PROTOTYPE);
                                beanRegistry.registerBeanDefinition(beanName, definition);
                            }
                        } else {
                            DPBeanDefinition definition = new DPBeanDefinition(clazz, beanName, DPScope.SINGLETON);
                            beanRegistry.registerBeanDefinition(beanName, definition);
                        }
                    } catch (Exception e) {
                        // The error is logged and the loop carries on with the next class.
                        DPLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * 获取包下被@DPBean注释的类
     *
     * @param packageName packageName like "com.fr.a.b"
     * @return 返回扫描到的类列表
     */
    private List<Class<?>> getAllClassByPackageName(String packageName) {
        return getClassesAnnotatedByDPBean(packageName);
    }

    /**
     * 获得被@DPBean注释的类。
     *
     * @param packageName packageName like "com.fr.a.b"
     * @return 返回扫描到的类列表
     */
    private List<Class<?>> getClassesAnnotatedByDPBean(String packageName) {
        // A new Reflections index limited to the package prefix is built on every call.
        Reflections reflections = new Reflections(packageName, new Scanner[0]);
        return new ArrayList<>(reflections.getTypesAnnotatedWith(DPBean.class));
    }
}
