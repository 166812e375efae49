/*
 * Ids for the recycle-bin module and its entry-permission key.
 */
package com.fr.dp.auth.homepage.valueobject;

public interface RecycleBinAuthConstant {
    String RECYCLE_BIN_MANAGE_ID = "RECYCLE_BIN_MANAGE";
    String RECYCLE_BIN_AUTH = "DPRecycleBinAuth";
}
