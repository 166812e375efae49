package com.fr.stable.print;

/**
 * 会话中打印相关的上下文
 */
public interface PrintContextProvider {
}
