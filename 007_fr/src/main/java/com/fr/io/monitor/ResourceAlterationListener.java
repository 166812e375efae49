/*
 * Callbacks for one observer pass, in this order: onStart, then create, change and delete events
 * for file paths, then onStop.
 */
package com.fr.io.monitor;

/**
 * 资源变化的监听
 */
public interface ResourceAlterationListener {

    /**
     * 一次检查开始
     */
    void onStart(ResourceAlterationObserver observer);

    /**
     * 一次检查结束
     */
    void onStop(ResourceAlterationObserver observer);

    void onFileCreate(String path);

    void onFileChange(String path);

    void onFileDelete(String path);
}
