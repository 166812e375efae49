package com.fr.dp.exception;

/**
 * 绑定到ErrorCode的Exception上的错误信息，通过 toString 输出
 */
public interface ErrorMessage {

}
