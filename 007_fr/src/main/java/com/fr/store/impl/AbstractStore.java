package com.fr.store.impl;

import com.fr.store.Store;

/**
 * 状态存储的基类
 */
public abstract class AbstractStore implements Store {
}
