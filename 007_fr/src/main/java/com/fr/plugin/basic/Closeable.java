package com.fr.plugin.basic;

/**
 * 可随插件停用而关闭的对象
 */
public interface Closeable {

    /**
     * Named so that it does not clash with methods of the implementing class.
     */
    boolean ___isClosed___();
}
