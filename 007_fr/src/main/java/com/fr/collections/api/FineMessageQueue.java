package com.fr.collections.api;

import java.io.Serializable;

/**
 * 消息队列
 */
public interface FineMessageQueue<V extends Serializable> {
}
