package com.fr.file;

import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Temporary files of the application. They live in one directory of their own under the system
 * temp directory, so everything left behind by an earlier run can be removed at start.
 */
public final class TmpFileUtils {

    /**
     * System property overriding the directory of the inner temp files.
     */
    public static final String TMP_DIR_PROPERTY = "fine.inner.tmp.dir";

    private TmpFileUtils() {
    }

    /**
     * The directory of the inner temp files: the system property {@value #TMP_DIR_PROPERTY} if set,
     * else "fine_inner_tmp" under java.io.tmpdir. Created when missing.
     */
    public static File getInnerTmpDirectory() {
        String configured = System.getProperty(TMP_DIR_PROPERTY);
        File dir = configured == null || configured.trim().isEmpty()
                ? new File(System.getProperty("java.io.tmpdir"), "fine_inner_tmp")
                : new File(configured.trim());
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            FineLoggerFactory.getLogger().warn("Can not create temp directory " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Creates a new empty file in the inner temp directory.
     */
    public static File createInnerTmpFile(String prefix, String suffix) throws IOException {
        String safePrefix = prefix == null || prefix.length() < 3 ? "fr_" + (prefix == null ? "" : prefix) : prefix;
        return Files.createTempFile(getInnerTmpDirectory().toPath(), safePrefix, suffix).toFile();
    }

    /**
     * Deletes everything in the inner temp directory; files that cannot be deleted are skipped.
     */
    public static void cleanUpInnerTmpFiles() {
        Path root = getInnerTmpDirectory().toPath();
        if (!Files.isDirectory(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            paths.sorted(Comparator.reverseOrder())
                    .filter(path -> !path.equals(root))
                    .forEach(path -> {
                        try {
                            Files.deleteIfExists(path);
                        } catch (IOException e) {
                            FineLoggerFactory.getLogger().debug("Can not delete temp file " + path + ": " + e.getMessage());
                        }
                    });
        } catch (IOException | RuntimeException e) {
            FineLoggerFactory.getLogger().warn("Failed to clean up temp files: " + e.getMessage());
        }
    }
}
