/*
 * Process-wide singleton that collects relative update source paths. add resolves the path lazily,
 * ignores a null result, and logs an error for an absolute path instead of storing it. Duplicates
 * collapse in the set. getSourcePaths returns the set itself, so clear() also empties what earlier
 * callers were given.
 */
package com.fr.update.base;

import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class UpdateSourceManager {

    private Set<String> sourcePathList = new HashSet<>();

    public static UpdateSourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void add(UpdateSourcePath updateSourcePath) {
        String sourcePath = updateSourcePath.lazyGet();
        // A null path means there is nothing to register, so it is dropped without logging.
        if (sourcePath == null) {
            return;
        }
        if (checkNonAbsolute(sourcePath)) {
            sourcePathList.add(sourcePath);
        } else {
            FineLoggerFactory.getLogger().error("absolute path {} is not support", sourcePath);
        }
    }

    public Set<String> getSourcePaths() {
        return sourcePathList;
    }

    public void clear() {
        this.sourcePathList.clear();
    }

    private boolean checkNonAbsolute(String path) {
        // Whether a path counts as absolute follows java.io.File's rules for the host platform.
        return !new File(path).isAbsolute();
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization ensures it is made only once.
     */
    private static class InstanceHolder {
        private static final UpdateSourceManager INSTANCE = new UpdateSourceManager();
    }
}
