package com.fr.intelli.record;

/**
 * 标记：其运行过程会被记录度量信息的对象，如报表会话
 */
public interface Measurable {
}
