/*
 * Plugin point, identified by id(), that checks a loop container's iteration type against its
 * child components' metadata and returns the result as a String.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.stable.fun.mark.Mutable;

import java.util.Map;

public interface LoopContainerCheckerProvider extends Mutable {
    public static final String XML_TAG = "LoopContainerCheckerProvider";
    public static final int CURRENT_LEVEL = 1;

    /**
     * @return 循环容器校验器Id
     */
    String id();

    /**
     * 检查循环容器迭代类型与组件的配置是否匹配
     *
     * @param jobMetas 子组件metas
     * @return 校验结果
     */
    public String checkIteration(Map<String, Object> jobMetas);


}
