package com.solberix.spider.io;

import com.solberix.io.Input;
import com.solberix.io.Output;

/**
 * Files and folders addressed by path.
 */
public interface FileSystem {

    Input open(String path);

    /**
     * Creates the file, replacing any file at that path, and its missing parent folders.
     */
    Output create(String path);

    boolean exists(String path);

    void createFolderIfNotExists(String path);
}
