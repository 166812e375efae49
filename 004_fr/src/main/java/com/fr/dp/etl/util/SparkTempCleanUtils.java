/*
 * Deletes stale Spark scratch entries under the given root folders. Each existing directory is
 * listed, and children named with a "blockmgr-" or "spark-" prefix that were last modified more
 * than an hour ago are logged and removed recursively through Spark's Utils. The result is true
 * only if the whole pass ends without a Throwable.
 */
package com.fr.dp.etl.util;

import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.spark.util.Utils;

public class SparkTempCleanUtils {

    //该文件时效时间一个小时
    private static final String TEMP_FILTER = "^blockmgr-.*|^spark-.*";
    /**
     * Age limit in seconds, compared with the truncated whole seconds since lastModified: an entry
     * 3601 seconds old is deleted, one exactly 3600 seconds old is kept.
     */
    private static long expired = 60 * 60;
    private static Pattern filter = Pattern.compile(TEMP_FILTER);

    public static boolean clean(String[] tempFolders) {
        return cleanSparkTemp(tempFolders);
    }

    private static boolean cleanSparkTemp(String[] tempFolders) {
        try {
            Arrays.stream(tempFolders).filter(rootFolder -> new File(rootFolder).exists() && new File(rootFolder).isDirectory())
                    .flatMap(folder -> Arrays.stream(new File(folder)
                            .listFiles(child -> filter.matcher(child.getName()).matches()))
                    ).filter(file -> (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - file.lastModified()) - expired > 0))
                    .forEach(file -> {
                        FineLoggerFactory.getLogger().info("delete tempFolder {}", file);
                        Utils.deleteRecursively(file);
                    });
            return true;
        } catch (Throwable deleteException) {
            // The first failure, such as a null folder array or a failed delete, ends the stream,
            // so later matching entries stay until the next call.
            FineLoggerFactory.getLogger().error("clean spark temp failed {}", deleteException);

            return false;
        }
    }

}
