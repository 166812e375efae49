package com.fr;

import javax.servlet.ServletContext;
import java.io.File;
import java.util.Locale;

/**
 * web 资源路径的基础工具
 */
public class BaseWebUtils {

    private static final String WEB_INF = "/WEB-INF";

    private BaseWebUtils() {
    }

    /**
     * 不合法的资源路径: 空, 含 ".." 段, 含空字符或是绝对的盘符路径
     *
     * @param path 资源路径
     * @return 是否不合法
     */
    public static boolean invalidResourcePath(String path) {
        if (path == null || path.trim().isEmpty()) {
            return true;
        }
        String p = path.replace('\\', '/');
        if (p.indexOf('\0') >= 0 || p.contains(":")) {
            return true;
        }
        for (String segment : p.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在 {@link #invalidResourcePath(String)} 之外, 还不允许访问 WEB-INF, META-INF 和 class 文件
     *
     * @param path 资源路径
     * @return 是否不合法
     */
    public static boolean isStrictInvalidResourcePath(String path) {
        if (invalidResourcePath(path)) {
            return true;
        }
        String p = path.replace('\\', '/').toUpperCase(Locale.ROOT);
        return p.contains("WEB-INF") || p.contains("META-INF") || p.endsWith(".CLASS");
    }

    /**
     * @param context servlet 上下文
     * @return WEB-INF 目录的本地路径, 不能得到时为 null
     */
    public static String getWebINFPath(ServletContext context) {
        if (context == null) {
            return null;
        }
        String path = context.getRealPath(WEB_INF);
        return path == null ? null : new File(path).getAbsolutePath();
    }
}
