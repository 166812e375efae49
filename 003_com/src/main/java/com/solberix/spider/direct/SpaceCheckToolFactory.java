package com.solberix.spider.direct;

import com.solberix.exception.DSIOException;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.db.SpiderPathHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Disk space of the local spider root and of the cache database in it.
 */
public class SpaceCheckToolFactory {

    private static final SpaceCheckTool TOOL = new SpaceCheckTool();

    public static SpaceCheckTool getSpaceCheckTool() {
        return TOOL;
    }

    /**
     * Sizes in bytes, read from the file system on every call.
     */
    public static class SpaceCheckTool {

        private SpaceCheckTool() {
        }

        /**
         * Size of the disk partition holding the spider root.
         */
        public long getPartitionTotalSize() {
            return existingRoot().getTotalSpace();
        }

        /**
         * Space of that partition still usable by this process.
         */
        public long getPartitionUsableSize() {
            return existingRoot().getUsableSpace();
        }

        public long getDBSpaceUsed() {
            return sizeOf(Paths.get(ExecuteContext.getCacheDB().getDBPath()));
        }

        public long getTableSpaceUsed(String tableName) {
            return sizeOf(Paths.get(SpiderPathUtils.join(ExecuteContext.getCacheDB().getDBPath(), tableName)));
        }

        /**
         * The root, or its nearest existing parent when the root is not created yet.
         */
        private static File existingRoot() {
            File file = new File(SpiderPathHelper.getRootAbsolutePath()).getAbsoluteFile();
            while (!file.exists() && file.getParentFile() != null) {
                file = file.getParentFile();
            }
            return file;
        }

        private static long sizeOf(Path path) {
            if (!Files.exists(path)) {
                return 0L;
            }
            try (Stream<Path> files = Files.walk(path)) {
                return files.filter(Files::isRegularFile).mapToLong(file -> file.toFile().length()).sum();
            } catch (IOException e) {
                throw new DSIOException(e);
            }
        }
    }
}
