/*
 * One LocalPlatform is created when the class loads, and that same instance is returned to every
 * caller.
 */
package com.solberix.spider.db.platform;

import com.solberix.spider.io.FileSystem;
import com.solberix.spider.io.LocalFileSystem;

/**
 * The platform the spider runs on: the local disk.
 */
public class PlatformManager {

    private static final Platform INSTANCE = new LocalPlatform();

    public static Platform getInstance() {
        return INSTANCE;
    }

    private static class LocalPlatform implements Platform {

        /**
         * All callers therefore share one LocalFileSystem and one PathManager.
         */
        private final FileSystem fileSystem = new LocalFileSystem();
        private final PathManager pathManager = new PathManager();

        @Override
        public FileSystem getFileSystem() {
            return fileSystem;
        }

        @Override
        public PathManager getPathManager() {
            return pathManager;
        }
    }
}
