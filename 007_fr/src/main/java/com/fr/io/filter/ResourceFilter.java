/*
 * Accepts a path when it equals, or lies under, one of the resource roots registered in
 * ResourcePathConfig. Both sides are compared after backslashes become slashes and leading and
 * trailing slashes are removed.
 */
package com.fr.io.filter;

import com.fr.config.ConfigContext;
import com.fr.io.base.ResourcePathConfig;
import com.fr.stable.Filter;

/**
 * 判断路径是否是资源: 在已登记的资源目录之下
 */
public class ResourceFilter implements Filter<String> {

    private static final String SLASH = "/";
    private static final String BACKSLASH = "\\";

    private static final ResourceFilter INSTANCE = new ResourceFilter();

    private ResourceFilter() {
    }

    public static ResourceFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(String path) {
        if (path == null) {
            return false;
        }
        String p = trim(path.replace(BACKSLASH, SLASH));
        // Roots are read from the configuration on every call, so changes to the registered paths
        // take effect at once.
        for (String root : ConfigContext.getConfigInstance(ResourcePathConfig.class).getPaths().keySet()) {
            String r = trim(root.replace(BACKSLASH, SLASH));
            // Roots that trim to nothing, such as "/", are skipped. Appending the slash lets root
            // "a/b" match "a/b/c" but not "a/bc".
            if (!r.isEmpty() && (p.equals(r) || p.startsWith(r + SLASH))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only leading and trailing slashes; repeated slashes inside the path are kept.
     */
    private static String trim(String path) {
        String p = path;
        while (p.startsWith(SLASH)) {
            p = p.substring(1);
        }
        while (p.endsWith(SLASH)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
