/*
 * Builds type names for classes, preferring a non-blank Jackson @JsonTypeName value and falling
 * back to the simple class name; a key/value name is the two joined, so classes Foo and Bar give
 * FooBar.
 */
package com.fr.dp.config.infrastructure.utils;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeName;

public class ClassNameUtil {
    private ClassNameUtil() {
    }

    /**
     * 依赖key和value的名称
     */
    public static String getNameByKvClass(Class<?> kClass, Class<?> vClass) {
        return getNameByClass(kClass) + getNameByClass(vClass);
    }

    /**
     * 根据Class 获得名称
     */
    public static String getNameByClass(Class<?> clazz) {
        JsonTypeName jsonTypeName = clazz.getAnnotation(JsonTypeName.class);
        if(jsonTypeName != null){
            String name = jsonTypeName.value();
            if(!"".equals(name)){
                return name;
            }
        }
        return clazz.getSimpleName();
    }
}
