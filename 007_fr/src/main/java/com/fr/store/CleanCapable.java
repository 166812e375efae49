package com.fr.store;

/**
 * 可以释放自身资源(线程, 连接)
 */
public interface CleanCapable {

    void clean();
}
