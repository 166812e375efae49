/*
 * Returns true only for a non-null recycle-bin record that is marked as deleted.
 */
package com.fr.dp.recyclebin.util;

import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;

/**
 * 回收站工具类
 */
public class RecycleBinUtil {

    public static boolean isInRecycleBin(RecycleBinDO bindDO) {
        return bindDO != null && bindDO.isDeleted();
    }
}
