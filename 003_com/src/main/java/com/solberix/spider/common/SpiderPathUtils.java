/*
 * Resolves path strings against a base directory read from client configuration, and offers string
 * helpers for joining and checking paths. The base lives in an atomic reference that is loaded
 * once at class init and can be replaced later. Every relative path given to ensurePath,
 * ensuredFile, ensuredPath and relativeTo is resolved against whichever base is current at call
 * time.
 */
package com.solberix.spider.common;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

public class SpiderPathUtils {
    private static final AtomicReference<Path> BASE_PATH = new AtomicReference<>();

    static {
        flashBasePath();
    }

    /**
     * Rereads the base path from configuration; paths resolved before this call keep the old base.
     */
    public static void flashBasePath() {
        BASE_PATH.set(Paths.get(ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_BASE_PATH)));
    }

    public static String ensurePath(String pathStr) {
        return ensuredPath(pathStr).toString();
    }

    public static File ensuredFile(String path) {
        return new File(ensurePath(path));
    }

    /**
     * Absolute input is only normalized, while relative input is resolved under the base: with
     * base /data, "a/../b" gives /data/b.
     */
    public static Path ensuredPath(String pathStr) {
        Path path = Paths.get(pathStr);
        if (path.isAbsolute()) {
            return path.normalize();
        }
        return BASE_PATH.get().resolve(path).normalize();
    }

    /**
     * Both arguments are resolved first, so with base /data, relativeTo("x/y", "/data") gives
     * "x/y".
     */
    public static String relativeTo(String path, String basePath) {
        path = ensurePath(path);
        basePath = ensurePath(basePath);

        return Paths.get(basePath).relativize(Paths.get(path))
                .normalize().toString();
    }

    public static void quietMkDirs(String path) {
        try {
            new File(path).mkdirs();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().warn(t, "Create folder failed, Ignored: {}", path);
        }
    }

    public static boolean isAbsolutePath(String path) {
        return Paths.get(path).isAbsolute();
    }

    public static String absolutePath(String from, String relativePath) {
        if (isAbsolutePath(relativePath)) {
            return relativePath;
        }
        return join(from, relativePath);
    }

    /**
     * A null array yields "" and null parts count as "". One leading slash or backslash is cut
     * from each later part, and "/" goes between parts unless the previous part ends in a
     * separator, so join("a/", "/b", "c") gives "a/b/c".
     */
    public static String join(String... parts) {
        StringBuilder result = new StringBuilder();

        int count = parts == null ? 0 : parts.length;
        for (int i = 0; i < count; i++) {
            String part = parts[i];
            if (part == null) {
                part = "";
            }
            if (i > 0 && (
                    part.startsWith("/") ||
                            part.startsWith("\\"))) {
                part = part.substring(1);
            }

            result.append(part);
            if (i + 1 < count &&
                    !(part.endsWith("/") ||
                            part.endsWith("\\"))) {
                result.append("/");
            }
        }
        return result.toString();
    }
}
