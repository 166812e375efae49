package com.fr.io.utils;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Static facade over resource storage. Every call builds a fresh ResourceUnit, so the repository
 * and target path follow the isolation mode and underlying repository in effect at call time.
 */
public class ResourceIOUtils implements Serializable {

    /**
     * Starts in isolation mode, so paths resolve against the environment path through the
     * underlying repository until this is switched off.
     */
    private static boolean isolationMode = true;

    private static ResourceRepository underlying = FileSystemRepository.getSingleton();

    /**
     * 这里隔离模式的意思是指 是否对web-inf下文件进行操作以及默认的操作是针对web-inf下的文件：
     * true 不能操作web-inf 下文件  ，false 可以操作web-inf 下文件
     */
    public static void setIsolationMode(boolean isolationMode) {
        ResourceIOUtils.isolationMode = isolationMode;
    }

    public static boolean isIsolationMode() {
        return isolationMode;
    }

    /**
     * Guarded by the class lock. ResourceUnit reads it through getUnderlying, so a swap takes
     * effect on the next call.
     */
    public static void setUnderlying(ResourceRepository underlying) {
        synchronized (ResourceIOUtils.class) {
            ResourceIOUtils.underlying = underlying;
        }
    }

    public static ResourceRepository getUnderlying() {
        synchronized (ResourceIOUtils.class) {
            return ResourceIOUtils.underlying;
        }
    }

    /**
     * 输入一段路径给默认仓库，获取其真实路径。
     *
     * @param path 路径
     * @return 真实路径
     */
    public static String getRealPath(String path) {
        return ResourceUnit.make(path).getRealPath();
    }

    /**
     * 重命名一个文件。例如    workspace/server.properties 重命名为 workspace/server.properties.bak
     *
     * @param path    当前文件路径
     * @param newPath 重命名为
     * @return 执行是否成功
     */
    public static boolean renameTo(String path, String newPath) {
        // Any failure is logged and reported as false. This includes path rejections thrown while
        // ResourceUnit is built: a null path, an absolute path, or more than one leading "../".
        try {
            return ResourceUnit.make(path, newPath).rename();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "[Resource] Rename {} to {} failed!", path, newPath);
        }

        return false;
    }

    /**
     * 关闭资源流
     *
     * @param closeable 资源
     */
    public static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 复制路径1到路径2
     *
     * @param path1 当前文件路径
     * @param path2 目标文件路径
     * @throws IOException 复制出错
     */
    public static void copy(String path1, String path2) throws IOException {
        // Every exception is rewrapped as an IOException carrying only the message. The boolean
        // that copy returns is dropped.
        try {
            ResourceUnit.make(path1, path2)
                    .copy();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * 创建一个文件
     *
     * @param path 文件路径
     * @return 是否成功创建
     */
    public static boolean createFile(String path) {
        return ResourceUnit.make(path)
                .createFile();
    }

    /**
     * 创建文件夹
     *
     * @param path 文件夹路径
     * @return 是否成功创建
     */
    public static boolean createDirectory(String path) {
        return ResourceUnit.make(path)
                .createDirectory();
    }

    /**
     * 判断这个路径对应的是文件还是 文件夹
     *
     * @param path 文件/文件夹路径
     * @return 是否是文件夹
     */
    public static boolean isDirectory(String path) {
        return ResourceUnit.make(path)
                .isDirectory();
    }

    /**
     * 得到资源名称
     *
     * @param path 文件资源路径
     * @return 文件资源名称
     */
    public static String getName(String path) {
        return RepositoryUtils.getName(path);
    }

    /**
     * 判断给定的资源是否存在，路径 path， 路径作用于默认仓库
     *
     * @param path 资源路径
     * @return 路径指示的资源是否存在
     */
    public static boolean exist(String path) {

        return ResourceUnit.make(path)
                .exist();
    }

    /**
     * 列出文件资源路径下文件
     *
     * @param path 文件资源路径
     * @return 文件资源名称
     */
    public static String[] list(String path) {
        return ResourceUnit.make(path)
                .list();
    }

    /**
     * 这个方法主要和list() 做 difference 主要是 存在针对不同目录和根节点根节点进行过滤筛选
     *
     * @param path
     * @param filter
     * @return
     */
    public static String[] list(String path, Filter<String> filter) {
        return ResourceUnit.make(path, filter)
                .list();
    }

    /**
     * 得到FineFileEntry ，可以保留一些额外信息比如 外面一层是否是被隐藏的
     *
     * @param path
     * @return
     */
    public static FineFileEntry getEntry(String path) {
        return ResourceUnit.make(path).getEntry();
    }


    /**
     * String[]  List   > FineFileEntry list
     *
     * @param path
     * @return
     */
    public static FineFileEntry[] listEntry(String path) {
        return ResourceUnit.make(path).listEntry();
    }

    /**
     * 判断路径对应的文件夹是否存在
     *
     * @param path 文件夹路径
     * @return 文件夹是否存在
     */
    public static boolean isDirectoryExist(String path) {
        return ResourceUnit.make(path)
                .isDirectoryExist();

    }

    /**
     * 从仓库内找到一个路径对应的文件，转成URL
     *
     * @param path 文件路径
     * @return URL
     */
    public static URL toURL(String path) {
        return ResourceUnit.make(path)
                .getResource();
    }

    /**
     * 读那个路径对应的文件
     *
     * @param path
     * @return 文件流
     */
    public static InputStream read(String path) {
        // Returns null instead of throwing when the read fails, so callers must check for null.
        try {
            return ResourceUnit.make(path)
                    .read();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "Read '{}' failed: ", path);
        }

        return null;
    }

    /**
     * 读那个路径对应的文件 ，返回字节数组
     *
     * @param path
     * @return 文件流
     */
    public static byte[] readBytes(String path) {
        // A failed read yields an empty array, which looks the same as reading an empty resource.
        InputStream is = read(path);
        if (is == null) {
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }

        return inputStream2Bytes(is);
    }

    /**
     * 把文件流转换成指定路径的文件写入底层仓库
     *
     * @param path   文件路径
     * @param stream 文件流
     */
    public static void write(String path, InputStream stream) {
        // Errors are only logged. Use tryWrite when the caller needs to know whether the write
        // succeeded.
        try {
            ResourceUnit.make(path, stream)
                    .write();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Write failed!", e);
        }
    }

    /**
     * 把文件流转换成指定路径的文件写入底层仓库
     *
     * @param path   文件路径
     * @param stream 文件流
     */
    public static boolean tryWrite(String path, InputStream stream) {
        try {
            ResourceUnit.make(path, stream)
                    .write();
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Write failed!", e);
        }
        return false;
    }

    /**
     * 指定路径的文件写入字符串
     *
     * @param path    文件路径
     * @param content 字符串
     */
    public static void write(String path, String content) {
        // getBytes uses the platform default charset. An empty string becomes an empty array,
        // which ResourceUnit.write rejects; the error is logged and nothing is written. A null
        // content throws before the try block.
        write(path, content.getBytes());
    }

    /**
     * 指定路径的文件写入字符串
     *
     * @param path    文件路径
     * @param content 字符串
     */
    public static boolean tryWrite(String path, String content) {
        return tryWrite(path, content.getBytes());
    }

    /**
     * 指定路径的文件写入字节数组
     *
     * @param path  文件路径
     * @param bytes 字节数组
     */
    public static void write(String path, byte[] bytes) {
        try {
            ResourceUnit.make(path, bytes)
                    .write();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Write failed!", e);
        }
    }

    /**
     * 指定路径的文件写入字节数组
     *
     * @param path  文件路径
     * @param bytes 字节数组
     */
    public static boolean tryWrite(String path, byte[] bytes) {
        try {
            ResourceUnit.make(path, bytes)
                    .write();
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Write failed!", e);
        }
        return false;
    }

    /**
     * 删除指定路径的资源
     *
     * @param path 资源路径
     * @return 是否删除成功
     */
    public static boolean delete(String path) {
        return ResourceUnit.make(path).delete();
    }

    /**
     * 获取资源的父路径
     *
     * @param path 资源路径
     * @return 父路径
     */
    public static String getParent(String path) {
        return RepositoryUtils.getParent(path);
    }

    /**
     * @param is 输入流
     * @return 输入流的内容字符串
     */
    public static String inputStream2String(InputStream is) {
        return RepositoryUtils.inputStreamToString(is);
    }

    /**
     * @param is      输入流
     * @param charset 编码
     * @return 输入流的内容字符串
     */
    public static String inputStream2String(InputStream is, String charset) throws IOException {
        return RepositoryUtils.inputStreamToString(is, Charset.forName(charset));
    }

    /**
     * @param is 输入流
     * @return 输入流的内容字节数组
     */
    public static byte[] inputStream2Bytes(InputStream is) {
        return RepositoryUtils.inputStreamToByteArray(is);
    }

    /**
     * 根据文件路径获得文件最后一次修改时间
     *
     * @param path 资源路径
     * @return long, 最后一次修改时间的毫秒数
     */
    public static long lastModified(String path) {
        return ResourceUnit.make(path)
                .lastModified();
    }

    /**
     * 获取path所指向资源的长度，以字节为单位.
     *
     * @param path 路径
     * @return 资源长度
     */
    public static long getLength(String path) {
        return ResourceUnit.make(path)
                .length();
    }

    /**
     * 获取path所指向资源的长度，以字节为单位. 目录的长度包含其中所有子节点的长度.
     *
     * @param path 路径
     * @return 资源长度
     */
    public static long getLengthRecursive(String path) {
        // A directory's size is the sum of its children plus whatever the repository reports for
        // the directory itself. For example, files of 10 and 20 bytes give 30 plus that value.
        // Empty child names are skipped.
        long length = 0L;

        if (isDirectory(path)) {
            String[] children = list(path);

            if (!ArrayUtils.isEmpty(children)) {
                for (String child : children) {
                    if (StringUtils.isNotEmpty(child)) {
                        length += getLengthRecursive(StableUtils.pathJoin(path, child));
                    }
                }
            }
        }
        return length + getLength(path);
    }

    /**
     * 把文件或文件夹写入资源仓库
     *
     * @param target       写入路径
     * @param sourceFolder 文件/文件夹
     */
    public static void copyFolder2ResourceRepository(File sourceFolder, String target) throws IOException {
        // A null or missing source is skipped without error.
        if (sourceFolder == null || !sourceFolder.exists()) {
            return;
        }
        // The source name is appended to the target, so a file a/b.txt copied to t lands at
        // t/a/b.txt. Recursion passes this joined path down as the new target.
        String sourceFolderPath = StableUtils.pathJoin(target, sourceFolder.getName());
        if (sourceFolder.isDirectory()) {
            File[] sourceFiles = sourceFolder.listFiles();
            // listFiles returns null on an I/O error or for a non-directory, so that case copies
            // nothing.
            if (sourceFiles != null) {
                for (File file : sourceFiles) {
                    copyFolder2ResourceRepository(file, sourceFolderPath);
                }
            }
        } else if (sourceFolder.isFile()) {
            // Write failures are logged, not thrown. Only opening the FileInputStream can raise an
            // IOException here.
            ResourceIOUtils.write(sourceFolderPath, new FileInputStream(sourceFolder));
        }
    }
}
