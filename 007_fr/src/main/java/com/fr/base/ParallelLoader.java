package com.fr.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注可以并行预先加载的数据集类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallelLoader {

    /**
     * @return 并行加载的结果保留的时长, 毫秒
     */
    long cacheDuration();
}
