package com.fr.intelligence;

/**
 * 异常发生时所处的上下文
 */
public interface Context {
}
