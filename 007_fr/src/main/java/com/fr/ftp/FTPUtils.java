/*
 * Static helpers that run single operations through a FineFTP client and turn failures into either
 * an exception or a fallback value. A SocketException almost always becomes a ConnectionException
 * so that a lost connection reaches the caller. Other failures in query-style helpers are logged
 * and yield null, an empty array, false or 0, while rename, create, write and appendWrite rethrow
 * them as ResourceIOException. The helpers build on each other: rename, createDirectory, create
 * and write check exist first, createDirectory recurses up through parent paths, and delete walks
 * a tree through isDirectory and list.
 */
package com.fr.ftp;

import com.fr.ftp.client.FineFTP;
import com.fr.io.base.exception.ConnectionException;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.SftpException;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Set;

public class FTPUtils {

    private static final String SEPARATOR = "/";
    private static final String DOT = ".";
    private static final String DOUBLE_DOT = "..";

    /**
     * Shared empty result returned by lsEntries on a non-socket failure, so callers can loop over
     * the result without a null check.
     */
    private static final FineFileEntry[] EMPTY_FINE_FILE_ENTRIES = new FineFileEntry[0];

    /**
     * 读入文件的inputStream.
     *
     * @param path 文件路径
     * @return 输入流，读取失败时为null
     */
    public static InputStream read(FineFTP ftp, String path) throws ResourceIOException {
        try {
            // Any non-socket failure ends in the null return below; SFTP and JSch errors are
            // logged with their stack trace, while other exceptions log only their message.
            return ftp.get(path);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to read file " + path + "  Exception message: " + e.getMessage(), e);
        } catch (SftpException | JSchException e) {
            FineLoggerFactory.getLogger().error(e, "[Resource] Failed to read file {}.  Exception message: {}.", path, e.toString());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Failed to read file {}.  Exception message: {}.", path, e.getMessage());
        }
        return null;
    }

    /**
     * ftp list.
     *
     * @param path   path
     * @param filter filter
     * @return string[]
     */
    public static String[] list(FineFTP ftp, final String path, Filter<String> filter) {
        // Passes fullPath as false, so the names come back as ls reports them, without the
        // directory prefix.
        return list(ftp, path, filter, false);
    }

    public static FineFileEntry getEntry(FineFTP ftp, final String path) {
        try {
            // A non-socket failure is logged and turned into null, so a null result can mean
            // either an error or whatever getEntry itself returns.
            return ftp.getEntry(path);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to getEntry " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Failed to get entry of {}.  Exception message: {}.", path, e.getMessage());
            return null;
        }
    }

    public static FineFileEntry[] lsEntries(FineFTP ftp, final String path) {
        try {
            return ftp.lsEntries(path);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to lsEntries " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Failed to list entries of {}, Exception message: {}.", path, e.getMessage());
            return EMPTY_FINE_FILE_ENTRIES;
        }
    }

    /**
     * ftp list.
     *
     * @param path     path
     * @param filter   filter
     * @param fullPath fullPath
     * @return string[]
     */
    public static String[] list(FineFTP ftp, final String path, Filter<String> filter, boolean fullPath) {
        // A set is used, so duplicate names collapse and the order reported by ls is not kept in
        // the returned array.
        Set<String> subDirectorySet = new HashSet<String>();
        try {
            // A null filter is replaced by one that accepts everything, so the loop below never
            // has to check for null.
            if (filter == null) {
                filter = new Filter<String>() {
                    @Override
                    public boolean accept(String filePath) {
                        return true;
                    }
                };
            }
            String[] files = ftp.ls(path);

            for (int i = 0; i < files.length; i++) {
                //去掉 "." 和 ".."
                if (DOUBLE_DOT.equals(files[i]) || DOT.equals(files[i])) {
                    continue;
                }
                String filePath = files[i];

                // The filter sees the joined form when fullPath is true, for example path "/a" and
                // entry "b.txt" give "/a/b.txt", so a filter must match whichever form the caller
                // asked for.
                if (fullPath) {
                    filePath = StableUtils.pathJoin(path, files[i]);
                }

                if (filter.accept(filePath)) {
                    subDirectorySet.add(filePath);
                }
            }
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to list " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            // After a non-socket failure the set may be empty or only partly filled, and it is
            // still returned instead of an exception.
            FineLoggerFactory.getLogger().error("[Resource] Failed to list of {}, Exception message: {}.", path, e.getMessage());
        }
        return subDirectorySet.toArray(ArrayUtils.EMPTY_STRING_ARRAY);
    }

    /**
     * 判断资源是否存在.
     *
     * @param path 文件路径
     * @return true表示文件存在
     */
    public static boolean exist(FineFTP ftp, String path) {
        try {
            // Any non-null entry counts as existing, whether it is a file or a directory.
            if (ftp.getEntry(path) != null) {
                return true;
            }
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to check exist " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Resource] Failed to check exist of {}, Exception message: {}: {}.", path, e.getClass().getName(), e.getMessage());
        }
        // The root "/" is reported as existing even when getEntry returned null or failed, so
        // checks on "/" always succeed.
        return SEPARATOR.equals(path);
    }

    /**
     * 重命名资源
     *
     * @param from 起始路径
     * @param to   目的路径
     * @return 目的路径已存在则返回false
     * @throws ResourceIOException 重命名失败
     */
    public static boolean rename(FineFTP ftp, String from, String to) throws ResourceIOException {
        // If the target already exists, false is returned and the source is left untouched.
        if (exist(ftp, to)) {
            return false;
        }
        try {
            ftp.rename(from, to);
            return true;
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to rename " + from + " to " + to + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            // Unlike the query helpers, any other failure here is rethrown as ResourceIOException
            // rather than logged.
            throw new ResourceIOException("[Resource] Failed to rename " + from + " to " + to + "  Exception message: " + e.getMessage(), e);
        }
    }

    /**
     * 创建文件夹
     *
     * @return false资源已经存在
     */
    public static boolean createDirectory(FineFTP ftp, String path) {
        // False therefore means either that the path already existed or that creation failed.
        if (exist(ftp, path)) {
            return false;
        }
        try {
            boolean mkdir = false;
            if (path != null) {
                mkdir = ftp.mkdir(path);
                //需要判断父级路径或更上层路径是否存在
                if (!mkdir) {
                    // mkdir fails when a parent is missing, so the parent is created first and
                    // mkdir retried once. For "/a/b/c" with only "/a" present: mkdir fails, the
                    // recursive call creates "/a/b", and the retry creates "/a/b/c". Recursion
                    // stops at the first ancestor for which exist returns true, which includes
                    // "/".
                    createDirectory(ftp, ResourceIOUtils.getParent(path));
                    mkdir = ftp.mkdir(path);
                }
            }
            return mkdir;
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to create directory " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Failed to create directory {}, Exception message: {}.", path, e.getMessage());
            return false;
        }
    }

    /**
     * 判断资源是否是文件夹
     *
     * @return 资源是否是文件夹.
     */
    public static boolean isDirectory(FineFTP ftp, String path) {
        try {
            // Existence as a directory is tested by changing into it, and the previous working
            // directory is restored on success so later relative operations are not affected.
            String cwd = ftp.pwd();
            boolean cd = ftp.cd(path);
            if (cd) {
                ftp.cd(cwd);
            }
            return cd;
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to check id directory " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Resource] Failed to check id directory {}, Exception message: {}.", path, e.getMessage());
        }
        // Like exist, the root "/" counts as a directory when the cd attempt fails with a
        // non-socket error.
        return SEPARATOR.equals(path);
    }

    /**
     * 删除资源文件
     *
     * @param path 待删除的文件路径
     * @return 删除是否成功
     */
    public static boolean delete(FineFTP ftp, String path) {
        // Deletion is depth-first: every child is removed before rmdir is attempted on the
        // directory itself.
        boolean success = true;
        try {
            if (isDirectory(ftp, path)) {
                for (String subPath : list(ftp, path, new Filter<String>() {
                    @Override
                    public boolean accept(String filePath) {
                        return true;
                    }
                })) {
                    // list returns bare names, hence the join with path; because of the
                    // short-circuit, once one child fails the remaining children are skipped and
                    // rmdir is not attempted.
                    success = success && delete(ftp, StableUtils.pathJoin(path, subPath));
                }
                success = success && ftp.rmdir(path);
            } else {
                success = ftp.rm(path);
            }
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to delete " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[Resource] Failed to Delete {}, Exception message: {}.", path, e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * 最后修改时间.
     *
     * @param path 资源路径
     * @return 修改时间
     */
    public static long getModificationTime(FineFTP ftp, String path) {
        try {
            // Every exception, a SocketException included, is logged here and turned into 0, so a
            // lost connection does not raise ConnectionException from this method.
            return ftp.mdtm(path);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Resource] Failed to get modification time of {}, Exception message: {}.", path, e.getMessage());
            return 0L;
        }
    }

    /**
     * 资源长度.
     *
     * @param path 资源路径
     * @return 资源长度
     */
    public static long getLength(FineFTP ftp, String path) {
        try {
            return ftp.size(path);
        } catch (SocketException e) {
            // Connection errors propagate, while any other failure gives a length of 0, which
            // cannot be told apart from an empty file.
            throw new ConnectionException("[Resource] Failed to get length " + path + "  Exception message: " + e.getMessage());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Resource] Failed to get length time of {}, Exception message: {}.", path, e.getMessage());
            return 0L;
        }
    }

    public static boolean create(FineFTP ftp, String path) throws ResourceIOException {
        try {
            // A relative path is made absolute, for example "a/b.txt" becomes "/a/b.txt", so that
            // the parent is resolved from the root.
            if (!path.startsWith(SEPARATOR)) {
                path = SEPARATOR + path;
            }
            String parent = ResourceIOUtils.getParent(path);
            if (!exist(ftp, parent)) {
                createDirectory(ftp, parent);
            }
            // Uploads zero bytes, which creates an empty file or overwrites an existing one.
            ftp.put(new ByteArrayInputStream("".getBytes()), path);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to create " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new ResourceIOException("[Resource] Failed to create " + path + "  Exception message: " + e.getMessage(), e);
        }

        // The result comes from a fresh existence check rather than from the put call.
        return exist(ftp, path);
    }

    public static void write(FineFTP ftp, String path, InputStream in) throws ResourceIOException {
        try {
            // The parent directory is ensured before the null check, so a null stream can still
            // create directories while writing no file.
            String parent = ResourceIOUtils.getParent(path);
            if (!exist(ftp, parent)) {
                createDirectory(ftp, parent);
            }
            if (in == null) {
                return;
            }
            ftp.put(in, path);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource]  Failed to write file " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new ResourceIOException("[Resource] Failed to write file " + path + "  Exception message: " + e.getMessage(), e);
        }

    }

    public static void appendWrite(FineFTP ftp, String path, InputStream in) throws ResourceIOException {
        try {
            // Unlike write, no parent directory is created before appending.
            ftp.appendFile(path, in);
        } catch (SocketException e) {
            throw new ConnectionException("[Resource] Failed to append file " + path + "  Exception message: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new ResourceIOException("[Resource] Failed to append file " + path + "  Exception message: " + e.getMessage(), e);
        }
    }

    /**
     * FineFTP登录
     *
     * @param ftp ftp客户端
     * @return 登录是否成功
     */
    public static boolean login(FineFTP ftp) throws ResourceIOException {
        try {
            // Any failure during login is logged and reported as false instead of being thrown.
            return ftp.login();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            return false;
        }
    }
}
