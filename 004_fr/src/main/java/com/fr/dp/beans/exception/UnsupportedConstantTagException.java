/*
 * Unchecked error naming a constant pool tag that class reading cannot handle.
 */
package com.fr.dp.beans.exception;

/**
 * 加载类时常量池不支持的错误
 */
public class UnsupportedConstantTagException extends RuntimeException {
    public UnsupportedConstantTagException(int tag) {
        super("Unsupported class constant tag " + tag);
    }
}
