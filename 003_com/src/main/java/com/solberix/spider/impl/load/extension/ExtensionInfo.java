/*
 * Read-only details of the table an extension hook is called for.
 */
package com.solberix.spider.impl.load.extension;

import com.solberix.spider.api.UpdateType;

public interface ExtensionInfo {
    String getTableName();
    String getTableDirectory();
    UpdateType getUpdateType();
}
