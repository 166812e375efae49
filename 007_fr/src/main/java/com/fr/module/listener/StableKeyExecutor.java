/*
 * Callback given the whole list of values under one key at once.
 */
package com.fr.module.listener;

import java.util.List;

/**
 * 处理某个键下登记的全部数据
 */
public interface StableKeyExecutor<T> {

    void execute(List<T> mutables);
}
