package com.fr.record.analyzer;

import com.fr.third.net.bytebuddy.description.type.TypeDescription;
import com.fr.third.net.bytebuddy.dynamic.DynamicType;
import com.fr.third.net.bytebuddy.utility.JavaModule;

/**
 * 在类加载时改写类型: 给匹配的方法加上拦截
 */
public interface Assistant {

    /**
     * @param builder         正在构建的类型
     * @param typeDescription 类型描述
     * @param loader          类加载器
     * @param module          所在模块
     * @return 改写后的构建器
     */
    DynamicType.Builder<?> supply(DynamicType.Builder<?> builder, TypeDescription typeDescription, ClassLoader loader, JavaModule module);
}
