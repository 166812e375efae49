package com.solberix.selector.api.common;

import java.io.Serializable;

/**
 * 这个类用于定义连接各种条件的条件逻辑子类必须实现equals()方法和hashCode()方法 - 以供缓存所用
 *
 */
public interface CommonCondition extends Serializable {
}
