/*
 * Normalizes the configured backup folder path, and falls back to a default folder when none is
 * set.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.stable.StringUtils;

/**
 * 备份路径工具
 */
public class BackUpUtils {

    /**
     * 未配置备份路径时使用的目录
     */
    public static final String DEFAULT_BACKUP_PATH = "backup";

    private BackUpUtils() {
    }

    /**
     * 统一分隔符为"/"并去掉结尾的分隔符; 空路径为默认备份目录
     */
    public static String formatBackupPath(String path) {
        if (StringUtils.isBlank(path)) {
            return DEFAULT_BACKUP_PATH;
        }
        String formatted = path.trim().replace('\\', '/');
        // The length check keeps a lone root slash. For example, "\bak\" becomes "/bak/" and then
        // "/bak", while "///" ends as "/".
        while (formatted.length() > 1 && formatted.endsWith("/")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }
}
