/*
 * Normalizes resource paths into cache keys, so that differently written paths to the same
 * resource share one entry.
 */
package com.fr.io.cache.utils;

/**
 * 资源缓存的键
 */
public class RepoCacheUtils {

    private static final String SLASH = "/";

    private RepoCacheUtils() {
    }

    /**
     * 同一资源的不同写法(反斜杠, 重复或首尾的斜杠)得到同一个键
     *
     * @param path 资源路径
     * @return 缓存键
     */
    public static String pathToKey(String path) {
        if (path == null) {
            return "";
        }
        // Backslashes become slashes and runs of slashes collapse to one, so "\a//b\" becomes
        // "/a/b/" here, and the two loops below trim it to "a/b".
        String p = path.replace('\\', '/').replaceAll("/{2,}", SLASH);
        while (p.startsWith(SLASH)) {
            p = p.substring(1);
        }
        while (p.endsWith(SLASH)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
