/*
 * Gives every listener callback an empty body, so subclasses override only the events they need.
 */
package com.fr.io.monitor;

/**
 * 只关心部分事件的监听的基类, 各事件默认不处理
 */
public abstract class BaseResourceAlterationListener implements ResourceAlterationListener {

    @Override
    public void onStart(ResourceAlterationObserver observer) {
    }

    @Override
    public void onStop(ResourceAlterationObserver observer) {
    }

    /**
     * Path events receive the paths the observer builds, which join the watched directory with
     * entry names.
     */
    @Override
    public void onFileCreate(String path) {
    }

    @Override
    public void onFileChange(String path) {
    }

    @Override
    public void onFileDelete(String path) {
    }
}
