/*
 * Implements every extension hook as a no-op, for use where an extension is required but nothing
 * should happen. The class is neither abstract nor final, so a subclass can override only the
 * hooks it needs.
 */
package com.solberix.spider.impl.load.extension;

public class EmptyTableLoadExtension implements TableLoadExtension {
    @Override
    public void beforeLoad(ExtensionInfo info) {
        // do nothing
    }

    @Override
    public void afterLoad(ExtensionInfo info) {
        // do nothing
    }

    @Override
    public void beforeCommit(ExtensionInfo info) {
        // do nothing
    }

    @Override
    public void afterCommit(ExtensionInfo info) {
        // do nothing
    }

    @Override
    public void onError(Throwable e, ExtensionInfo info) {
        // do nothing
    }

    @Override
    public void onRelease(ExtensionInfo info) {
        // do nothing
    }
}
