package com.fr.dp.integration.core.channel;

/**
 * 用于在写线程完成工作后读线程继续写数据转换为错误
 */
public class WriterFinishException extends RuntimeException {
}
