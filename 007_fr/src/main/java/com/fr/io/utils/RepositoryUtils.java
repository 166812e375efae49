/*
 * Handles slash-separated paths and reads input streams fully. The path helpers first turn
 * backslashes into slashes and drop trailing slashes, then split at the last slash. The stream
 * helpers all go through readAll, which closes the stream; they differ in whether a read error
 * returns null or is thrown.
 */
package com.fr.io.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 资源路径和输入流的工具
 */
public class RepositoryUtils {

    private static final String SLASH = "/";
    private static final String BACKSLASH = "\\";

    private RepositoryUtils() {
    }

    /**
     * @return 是否为 Windows 路径(带盘符或反斜杠)
     */
    public static boolean isWindowsPath(String path) {
        if (path == null) {
            return false;
        }
        // True for any backslash, or for a letter followed by a colon: "C:/data" is true, "/data"
        // is false.
        return path.contains(BACKSLASH) || (path.length() >= 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':');
    }

    /**
     * 把反斜杠换为斜杠
     */
    public static String formatWindowsSeparator(String path) {
        return path == null ? null : path.replace(BACKSLASH, SLASH);
    }

    /**
     * @return 路径的最后一段
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        // Trailing slashes are removed first: "a/b/" gives "b", a name without slash comes back
        // whole, and "/" gives an empty string.
        String p = trimEnd(formatWindowsSeparator(path));
        int index = p.lastIndexOf(SLASH);
        return index < 0 ? p : p.substring(index + 1);
    }

    /**
     * @return 父路径，没有时为空字符串
     */
    public static String getParent(String path) {
        if (path == null) {
            return null;
        }
        // For example "a/b/c" gives "a/b", "/a" gives "/" because the slash is at index 0, and "a"
        // gives "".
        String p = trimEnd(formatWindowsSeparator(path));
        int index = p.lastIndexOf(SLASH);
        if (index < 0) {
            return "";
        }
        return index == 0 ? SLASH : p.substring(0, index);
    }

    private static String trimEnd(String path) {
        String p = path;
        // Stops at one character, so "/" stays "/" and keeps meaning the root; an empty path stays
        // empty.
        while (p.length() > 1 && p.endsWith(SLASH)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * 以 UTF-8 读出输入流的全部内容并关闭输入流，读取失败时为null
     */
    public static String inputStreamToString(InputStream is) {
        // Read errors become null here; use the charset overload to get the IOException instead.
        byte[] bytes = inputStreamToByteArray(is);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 以指定编码读出输入流的全部内容并关闭输入流
     */
    public static String inputStreamToString(InputStream is, Charset charset) throws IOException {
        // A null stream gives null, while a read error is thrown to the caller.
        if (is == null) {
            return null;
        }
        return new String(readAll(is), charset);
    }

    /**
     * 读出输入流的全部内容并关闭输入流，读取失败时为null
     */
    public static byte[] inputStreamToByteArray(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            return readAll(is);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        // try-with-resources closes the caller's stream whether reading succeeds or fails, so
        // callers must not use it afterwards.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
