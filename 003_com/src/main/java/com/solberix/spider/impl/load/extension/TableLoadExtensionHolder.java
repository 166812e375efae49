/*
 * Forwards each hook to every registered extension in registration order, so the factory can hand
 * one object to all strategies. If one extension throws, the loop stops and the remaining
 * extensions miss that hook, onError included.
 */
package com.solberix.spider.impl.load.extension;

import java.util.ArrayList;
import java.util.List;

public class TableLoadExtensionHolder implements TableLoadExtension {

    /**
     * The capacity of 3 only sizes the first backing array, and the list grows past it.
     */
    private final List<TableLoadExtension> extensionList = new ArrayList<>(3);

    /**
     * ArrayList.forEach checks for changes, so registering during a hook call on the same list
     * throws ConcurrentModificationException.
     */
    public void registerExtension(TableLoadExtension extension) {
        this.extensionList.add(extension);
    }

    @Override
    public void beforeLoad(ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.beforeLoad(info));
    }

    @Override
    public void afterLoad(ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.afterLoad(info));
    }

    @Override
    public void beforeCommit(ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.beforeCommit(info));
    }

    @Override
    public void afterCommit(ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.afterCommit(info));
    }

    @Override
    public void onError(Throwable t, ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.onError(t, info));
    }

    @Override
    public void onRelease(ExtensionInfo info) {
        this.extensionList.forEach(extension -> extension.onRelease(info));
    }
}
