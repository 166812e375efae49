package com.solberix.exception;

/**
 * 暂时不支持的数据库不支持列计算时抛出此异常
 */
public class WindowDBUnsupportedException extends RuntimeException {
}
