package com.fr.general;

import com.fr.stable.StableUtils;

import javax.imageio.ImageIO;
import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.channels.Channel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stream, file and image helpers.
 */
public class CommonIOUtils {

    private static final int BUFFER_SIZE = 8192;

    private static final Map<String, BufferedImage> IMAGE_CACHE = new ConcurrentHashMap<String, BufferedImage>();

    private CommonIOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
                // closing quietly
            }
        }
    }

    public static void close(InputStream in) {
        close((Closeable) in);
    }

    public static void close(OutputStream out) {
        close((Closeable) out);
    }

    public static void close(Channel channel) {
        close((Closeable) channel);
    }

    /**
     * Renames, replacing the target; false when it fails.
     */
    public static boolean renameTo(File file1, File file2) {
        try {
            renameToUncatchErr(file1, file2);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void renameToUncatchErr(File file1, File file2) throws Exception {
        Files.move(file1.toPath(), file2.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static boolean deleteFile(File file) {
        return StableUtils.deleteFile(file);
    }

    /**
     * Copies the files and directories inside the old directory into the new one.
     */
    public static void copyFilesInDirByPath(String oldPathName, String newPathName) throws IOException {
        File oldDir = new File(oldPathName);
        File[] children = oldDir.listFiles();
        if (children == null) {
            return;
        }
        File newDir = new File(newPathName);
        StableUtils.mkdirs(newDir);
        for (File child : children) {
            if (child.isDirectory()) {
                copyFilesInDirByPath(child.getPath(), new File(newDir, child.getName()).getPath());
            } else {
                Files.copy(child.toPath(), new File(newDir, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies a file (into dest when dest is a directory) or a directory with its content.
     */
    public static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            copyFilesInDirByPath(src.getPath(), new File(dest, src.getName()).getPath());
            return;
        }
        File target = dest.isDirectory() ? new File(dest, src.getName()) : dest;
        File parent = target.getParentFile();
        if (parent != null) {
            StableUtils.mkdirs(parent);
        }
        Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Writes the stream to the file named destFile in the directory.
     */
    public static void copy(InputStream is, String destFile, File file) throws IOException {
        StableUtils.mkdirs(file);
        try (OutputStream out = new FileOutputStream(new File(file, destFile))) {
            copyBinaryTo(is, out);
        }
    }

    /**
     * Overwrites destFile with srcFile; failures leave destFile as it was.
     */
    public static void cover(File srcFile, File destFile) {
        try {
            Files.copy(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignore) {
            // destination kept
        }
    }

    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    public static void copyCharTo(Reader in, Writer out) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * Opens the folder in the desktop's file browser.
     */
    public static void openWindowsFolder(String path) {
        try {
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(new File(path));
            }
        } catch (Exception ignore) {
            // no desktop to open it in
        }
    }

    /**
     * Text of a UTF-8 stream; the stream is read to its end but not closed.
     */
    public static String inputStream2String(InputStream input) throws UnsupportedEncodingException {
        return inputStream2String(input, "UTF-8");
    }

    public static String inputStream2String(InputStream input, String charset) throws UnsupportedEncodingException {
        byte[] bytes = inputStream2Bytes(input);
        return bytes == null ? null : new String(bytes, charset);
    }

    /**
     * Bytes of the stream, null for a null stream or a read failure.
     */
    public static byte[] inputStream2Bytes(InputStream source) {
        if (source == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copyBinaryTo(source, out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static BufferedImage readImage(InputStream in) throws IOException {
        return ImageIO.read(in);
    }

    public static BufferedImage readCacheImage(String imagePath) {
        return imagePath == null ? null : IMAGE_CACHE.get(imagePath);
    }

    public static void putCacheImage(String path, BufferedImage image) {
        if (path != null && image != null) {
            IMAGE_CACHE.put(path, image);
        }
    }

    /**
     * Empties the image cache and returns how many images it held.
     */
    public static int removeAllImageCache() {
        int size = IMAGE_CACHE.size();
        IMAGE_CACHE.clear();
        return size;
    }

    /**
     * Copies the class path resource path+suffix to a temporary file and returns its path.
     */
    public static String createTmpFile(Class<?> clazz, String path, String suffix) throws IOException {
        try (InputStream in = clazz.getResourceAsStream(path + suffix)) {
            if (in == null) {
                throw new IOException("Resource not found: " + path + suffix);
            }
            File tmp = File.createTempFile(new File(path).getName(), suffix);
            tmp.deleteOnExit();
            try (OutputStream out = new FileOutputStream(tmp)) {
                copyBinaryTo(in, out);
            }
            return tmp.getAbsolutePath();
        }
    }
}
