/*
 * Hooks around a table load: before and after loading and committing, on error with the thrown
 * exception, and on release, each given the table's info.
 */
package com.solberix.spider.impl.load.extension;

public interface TableLoadExtension {



    void beforeLoad(ExtensionInfo info);


    void afterLoad(ExtensionInfo info);


    void beforeCommit(ExtensionInfo info);


    void afterCommit(ExtensionInfo info);


    void onError(Throwable e, ExtensionInfo info);


    void onRelease(ExtensionInfo info);


}
