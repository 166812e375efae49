package com.solberix.spider.db.platform;

import com.solberix.spider.io.FileSystem;

/**
 * Where the spider stores its data: the file system and the layout of paths on it.
 */
public interface Platform {

    FileSystem getFileSystem();

    PathManager getPathManager();
}
