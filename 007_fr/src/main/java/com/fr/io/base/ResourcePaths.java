/*
 * Static helpers over ResourcePathConfig: they register resource paths with a cache flag and
 * report whether a path lies under a cached root. Every path passed in is normalised first:
 * backslashes become slashes and leading and trailing slashes are trimmed.
 */
package com.fr.io.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作目录下登记为资源的路径，以及其中需要缓存的路径
 */
public class ResourcePaths {

    private static final String SLASH = "/";
    private static final String BACKSLASH = "\\";

    private ResourcePaths() {
    }

    /**
     * 登记需要缓存的资源路径，已登记时保持原设置
     */
    public static void register(String path) {
        register(path, true);
    }

    /**
     * 登记资源路径，已登记时保持原设置
     *
     * @param needCache 是否缓存
     */
    public static void register(String path, boolean needCache) {
        // putIfAbsent keeps the first flag registered for a path; a later register with a
        // different flag has no effect.
        ResourcePathConfig.getInstance().putIfAbsent(normalize(path), needCache);
    }

    /**
     * @return 路径等于或位于某个需要缓存的资源路径之下
     */
    public static boolean needCache(String path) {
        String p = normalize(path);
        for (Map.Entry<String, Boolean> entry : ResourcePathConfig.getInstance().getPaths().entrySet()) {
            // Entries whose flag is false or null never make a path cacheable.
            if (Boolean.TRUE.equals(entry.getValue()) && under(p, entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 需要缓存的资源路径
     */
    public static List<String> getCacheablePaths() {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, Boolean> entry : ResourcePathConfig.getInstance().getPaths().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private static boolean under(String path, String root) {
        // Example with root "a/b": "a/b" matches by equality, "a/b/c" by prefix, "x/a/b" by suffix
        // and "x/a/b/y" by containment, while "a/bc" does not match.
        return path.equals(root) || path.startsWith(root + SLASH) || path.endsWith(SLASH + root) || path.contains(SLASH + root + SLASH);
    }

    private static String normalize(String path) {
        // Example: "\\a\\b\\" becomes "a/b"; null becomes an empty string.
        String p = path == null ? "" : path.replace(BACKSLASH, SLASH);
        while (p.startsWith(SLASH)) {
            p = p.substring(1);
        }
        while (p.endsWith(SLASH)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
