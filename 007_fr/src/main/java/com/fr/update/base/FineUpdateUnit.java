/*
 * Names the relative directory "update" and creates it through ResourceIOUtils when the existence
 * check finds it missing.
 */
package com.fr.update.base;

import com.fr.io.utils.ResourceIOUtils;

/**
 * 工作目录下存放升级内容的目录
 */
public class FineUpdateUnit {

    public static final String UPDATE_DIR = "update";

    private FineUpdateUnit() {
    }

    /**
     * 目录不存在时建立
     */
    public static void makeIfAbsent() {
        if (!ResourceIOUtils.exist(UPDATE_DIR)) {
            ResourceIOUtils.createDirectory(UPDATE_DIR);
        }
    }
}
