/*
 * Static helpers in three groups. The first finds class-path resources in one folder across
 * directory and jar roots and passes their URLs to a consumer. The second does local file work
 * with java.io and java.nio: creating, truncating and deleting folders and files, zipping, and
 * picking an unused file name. The third copies and lists folders of the platform resource
 * repository through ResourceIOUtils, where listing builds a flat list of FileNodeBean nodes, each
 * naming its parent folder. The recursive helpers addToZip, copyToDirectory and collect walk depth
 * first; scanFile, deleteDirectory and initFile log failures through DPLogger, while compress and
 * copyToDirectory pass IOException to the caller.
 */
package com.fr.dp.util;

import com.fr.dp.connect.file.FileType;
import com.fr.dp.connect.file.filter.FileFilter;
import com.fr.dp.file.bean.FileNodeBean;
import com.fr.dp.log.DPLogger;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: class-path scanning, local folders and files, zip, and the file tree of the
 * resource repository.
 */
public class FileUtil {

    /**
     * Bytes of the UTF-8 byte order mark, handed out by getBomBytes only as copies.
     */
    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

    private FileUtil() {
    }

    /**
     * Finds the class-path resources directly under the folder (in directories and jars) whose file
     * name is accepted, and hands each one's URL to the consumer.
     */
    public static void scanFile(String folder, Predicate<String> nameFilter, Consumer<URL> consumer) {
        // The trailing slash makes the prefix match only entries inside the folder: "conf" becomes
        // "conf/", so the jar entry "confx/a.xml" does not match.
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        ClassLoader loader = FileUtil.class.getClassLoader();
        try {
            // getResources returns the folder from every class-path root that has it, so resources
            // spread over several directories and jars are all found; roots with other protocols
            // are skipped.
            Enumeration<URL> roots = loader.getResources(prefix);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scanDirectory(root, nameFilter, consumer);
                } else if ("jar".equals(root.getProtocol())) {
                    scanJar(root, prefix, nameFilter, consumer);
                }
            }
        } catch (IOException e) {
            // An IOException here or in either scan helper is logged and ends the whole scan,
            // including roots not yet visited.
            DPLogger.getLogger().error(String.format("scan folder [%s] failed", folder), e);
        }
    }

    private static void scanDirectory(URL root, Predicate<String> nameFilter, Consumer<URL> consumer) throws IOException {
        // The URL path is percent-encoded (a space appears as %20), so it is decoded before the
        // File is built.
        File directory = new File(URLDecoder.decode(root.getFile(), StandardCharsets.UTF_8.name()));
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; sub-folders are
        // skipped below, so only direct children count.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && nameFilter.test(file.getName())) {
                consumer.accept(file.toURI().toURL());
            }
        }
    }

    private static void scanJar(URL root, String prefix, Predicate<String> nameFilter, Consumer<URL> consumer) throws IOException {
        URLConnection connection = root.openConnection();
        if (!(connection instanceof JarURLConnection)) {
            return;
        }
        JarURLConnection jarConnection = (JarURLConnection) connection;
        // Without caches, getJarFile returns a JarFile of its own, which the try block below may
        // close without closing one shared through the URL cache.
        jarConnection.setUseCaches(false);
        String jarUrl = jarConnection.getJarFileURL().toExternalForm();
        try (JarFile jarFile = jarConnection.getJarFile()) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory() || !entryName.startsWith(prefix)) {
                    continue;
                }
                String name = entryName.substring(prefix.length());
                // Example with prefix "conf/": "conf/a.xml" gives name "a.xml" and is tested,
                // while "conf/sub/b.xml" gives "sub/b.xml" and is skipped because it is not
                // directly in the folder.
                if (name.contains("/")) {
                    continue;
                }
                if (nameFilter.test(name)) {
                    // The URL is rebuilt in jar form (jar file URL, "!/", full entry name), so it
                    // opens like any class-path resource.
                    consumer.accept(new URL("jar:" + jarUrl + "!/" + entryName));
                }
            }
        }
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // True when something already exists at the path, even a plain file, or when mkdirs
        // created the whole chain.
        return file.exists() || file.mkdirs();
    }

    public static boolean mkdirAll(String path) {
        // Same check as createFile.
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes the folder with everything in it; a missing folder is ignored.
     */
    public static void deleteDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            return;
        }
        try (Stream<java.nio.file.Path> paths = Files.walk(directory.toPath())) {
            // Natural order puts a parent before its children, since its path is their prefix;
            // reversing it puts every child first, so each folder is empty when its delete runs,
            // and delete results are not checked.
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            DPLogger.getLogger().error(String.format("delete directory [%s] failed", path), e);
        }
    }

    /**
     * Leaves an empty file at the path: an existing file is truncated, a missing one is created
     * together with its folders.
     */
    public static void initFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if the folder is still missing, createNewFile
                // below throws and the error is logged.
                parent.mkdirs();
            }
            if (file.exists()) {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                    // Truncating in place keeps the same file rather than replacing it with a new
                    // one.
                    randomAccessFile.setLength(0);
                }
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            DPLogger.getLogger().error(String.format("init file [%s] failed", file.getPath()), e);
        }
    }

    /**
     * The UTF-8 byte order mark.
     */
    public static byte[] getBomBytes() {
        // A copy, so callers cannot change the shared array.
        return UTF8_BOM.clone();
    }

    /**
     * Zips the files (folders with their content) into zipPath; the sources are deleted afterwards
     * when deleteSource is true.
     */
    public static void compress(File[] files, String zipPath, boolean deleteSource) throws IOException {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Each source becomes a top-level entry under its own name, and the try block closes the
        // zip before any source is deleted, so a failure while zipping throws before deletion
        // starts.
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                addToZip(zipOutputStream, file, file.getName());
            }
        }
        if (deleteSource) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Folders go through deleteDirectory, which only logs its failures, while a
                    // file that cannot be deleted makes deleteIfExists throw IOException.
                    deleteDirectory(file.getPath());
                } else {
                    Files.deleteIfExists(file.toPath());
                }
            }
        }
    }

    private static void addToZip(ZipOutputStream zipOutputStream, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // The trailing "/" marks a folder in the zip, and writing this entry before the
            // children keeps empty folders in the archive.
            zipOutputStream.putNextEntry(new ZipEntry(entryName + "/"));
            zipOutputStream.closeEntry();
            if (children != null) {
                for (File child : children) {
                    // Entry names always use "/" whatever the platform separator: folder "data"
                    // with file "a.csv" gives "data/a.csv".
                    addToZip(zipOutputStream, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        // Copies the file bytes into the current entry, and closeEntry ends it before the next
        // putNextEntry.
        Files.copy(file.toPath(), zipOutputStream);
        zipOutputStream.closeEntry();
    }

    /**
     * Copies a folder of the resource repository (paths relative to the work folder) into another
     * one; a missing source is ignored.
     */
    public static void copyToDirectory(String sourcePath, String targetPath) throws IOException {
        if (!ResourceIOUtils.exist(sourcePath)) {
            return;
        }
        // A single file is copied whole to targetPath, which is also where the recursion stops.
        if (!ResourceIOUtils.isDirectory(sourcePath)) {
            try (InputStream inputStream = ResourceIOUtils.read(sourcePath)) {
                ResourceIOUtils.write(targetPath, inputStream);
            }
            return;
        }
        ResourceIOUtils.createDirectory(targetPath);
        for (FineFileEntry entry : ResourceIOUtils.listEntry(sourcePath)) {
            // Example: copying "a" to "b" with entry "x.csv" recurses on "a/x.csv" and "b/x.csv".
            copyToDirectory(StableUtils.pathJoin(sourcePath, entry.getName()), StableUtils.pathJoin(targetPath, entry.getName()));
        }
    }

    /**
     * A path that does not exist yet: "a/b.csv" becomes "a/b(1).csv", "a/b(2).csv" and so on until
     * exists rejects the candidate.
     */
    public static String rename(String filePath, Predicate<String> exists) {
        if (!exists.test(filePath)) {
            return filePath;
        }
        // The last slash of either kind bounds the file name, so only a dot after it marks an
        // extension.
        int slash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
        int dot = filePath.lastIndexOf('.');
        // Example: in "dir.v2/file" the dot comes before the slash, so no suffix is kept and the
        // first candidate is "dir.v2/file(1)".
        String base = dot > slash ? filePath.substring(0, dot) : filePath;
        String suffix = dot > slash ? filePath.substring(dot) : "";
        // The loop has no upper bound and ends only when exists rejects a candidate.
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + suffix;
            if (!exists.test(candidate)) {
                return candidate;
            }
        }
    }

    /**
     * The tree under a folder of the resource repository: the folder itself (pId ""), then every
     * sub-folder and every file the filter accepts, depth first. A FOLDER filter lists folders only.
     */
    public static List<FileNodeBean> getLocalFileTree(String basePath, FileFilter<String> filter) {
        List<FileNodeBean> result = new ArrayList<>();
        if (!ResourceIOUtils.exist(basePath)) {
            // A missing base folder is created first, so the result always starts with the root
            // node.
            ResourceIOUtils.createDirectory(basePath);
        }
        result.add(new FileNodeBean(basePath, "", basePath, true));
        collect(basePath, filter, result);
        return result;
    }

    private static void collect(String folder, FileFilter<String> filter, List<FileNodeBean> result) {
        FineFileEntry[] entries = ResourceIOUtils.listEntry(folder);
        // A null listing is treated as an empty folder.
        if (entries == null) {
            return;
        }
        // Only a FOLDER filter drops files entirely; folders are listed under every filter,
        // including a null one, and the filter only decides which files are kept.
        boolean foldersOnly = filter != null && filter.getFileType() == FileType.FOLDER;
        for (FineFileEntry entry : entries) {
            String path = StableUtils.pathJoin(folder, entry.getName());
            // Each folder is added and then recursed into at once, so its subtree follows it
            // directly in the list, and each node's parent is the folder path it was found in.
            if (entry.isDirectory()) {
                result.add(new FileNodeBean(path, folder, entry.getName(), true));
                collect(path, filter, result);
            } else if (!foldersOnly && (filter == null || filter.isSatisfied(entry.getName()))) {
                result.add(new FileNodeBean(path, folder, entry.getName(), false));
            }
        }
    }
}
