package com.fr.collections.api;

import java.io.Serializable;

/**
 * 保证顺序的消息队列
 */
public interface FineOrderlyMessageQueue<V extends Serializable> {
}
