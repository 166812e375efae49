package com.solberix.spider.db;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.common.SpiderPathUtils;

/**
 * Folders of the local spider root. A relative root path is resolved against the base path.
 */
public class SpiderPathHelper {

    private static final String GC_FOLDER = "gc";

    public static String getRootAbsolutePath() {
        return SpiderPathUtils.ensurePath(ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_ROOT_PATH));
    }

    /**
     * Folder of the gc logs of the spider process.
     */
    public static String getGcPath() {
        return SpiderPathUtils.join(getRootAbsolutePath(), GC_FOLDER);
    }
}
