/*
 * Exposes a connection-line type as a string through type().
 */
package com.fr.dp.devwork.work.line;

/**
 * @description 连接线类型
 */
public interface LineType {

    String type();
}
