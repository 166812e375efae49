package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;

/**
 * 用别处得到的结果代替一次计算, 如用缓存的数据代替数据库查询
 */
public interface AlternateResultProvider extends Mutable {

    String MARK_STRING = "AlternateResultProvider";

    int CURRENT_LEVEL = 1;

    /**
     * @param source 计算的输入类型
     * @param result 计算的结果类型
     * @return 是否能给出这种计算的结果
     */
    boolean accept(Class<?> source, Class<?> result);

    /**
     * @return 代替的结果, 没有时为 null
     */
    Object get(Object source);
}
