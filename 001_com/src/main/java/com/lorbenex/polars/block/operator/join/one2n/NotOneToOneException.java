package com.lorbenex.polars.block.operator.join.one2n;

/**
 * 构造出 one to n 的hash桶时，如果在添加右表hash桶时，存在重复的数据，则抛出异常。
 */
public class NotOneToOneException extends RuntimeException {
    /**
     * Instantiates a new Not one to one exception.
     */
    public NotOneToOneException() {
    }

    /**
     * Instantiates a new Not one to one exception.
     *
     * @param message the message
     */
    public NotOneToOneException(String message) {
        // Thrown by the lookup source builders when two build rows reach the same key slot.
        super(message);
    }
}
