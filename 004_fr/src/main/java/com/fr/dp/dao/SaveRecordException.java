/*
 * Unchecked exception that wraps the cause of a failed record save.
 */
package com.fr.dp.dao;

/**
 * 保存异常
 */
public class SaveRecordException extends RuntimeException {
    public SaveRecordException(Throwable cause) {
        super(cause);
    }
}
