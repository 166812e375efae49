/*
 * Joins a folder and a file name into one repository path with StableUtils.pathJoin.
 */
package com.fr.decision.mobile;

import com.fr.stable.StableUtils;

/**
 * 移动端推送用到的文件路径
 */
public class MobileUtil {

    private MobileUtil() {
    }

    /**
     * @return 资源仓库中 目录/文件名 的路径
     */
    public static String getFilePath(String folder, String fileName) {
        return StableUtils.pathJoin(folder, fileName);
    }
}
