/*
 * Carries out each FileSystem call on java.io.File after passing the path through SpiderPathUtils.
 * Open hands the resolved path to IOFactory.localInput. Create makes the parent folders first, so
 * writing into a folder that does not exist yet works.
 */
package com.solberix.spider.io;

import com.solberix.io.IOFactory;
import com.solberix.io.Input;
import com.solberix.io.Output;
import com.solberix.spider.common.SpiderPathUtils;

import java.io.File;

/**
 * The file system of the local disk; relative paths are resolved against the spider base path.
 */
public class LocalFileSystem implements FileSystem {

    @Override
    public Input open(String path) {
        return IOFactory.localInput(SpiderPathUtils.ensurePath(path));
    }

    @Override
    public Output create(String path) {
        File file = SpiderPathUtils.ensuredFile(path);
        File parent = file.getParentFile();
        // getParentFile is null for a path with no parent part, such as a bare file name. In that
        // case no folder is made.
        if (parent != null) {
            SpiderPathUtils.quietMkDirs(parent.getPath());
        }
        return IOFactory.localOutput(file);
    }

    @Override
    public boolean exists(String path) {
        // File.exists is true for files and folders alike.
        return SpiderPathUtils.ensuredFile(path).exists();
    }

    @Override
    public void createFolderIfNotExists(String path) {
        File folder = SpiderPathUtils.ensuredFile(path);
        // An existing entry at the path is left untouched, even when it is a file rather than a
        // folder.
        if (!folder.exists()) {
            SpiderPathUtils.quietMkDirs(folder.getPath());
        }
    }
}
