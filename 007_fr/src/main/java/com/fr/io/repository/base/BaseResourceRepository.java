/*
 * Shared base for repository implementations. It holds the name and root, and builds list,
 * readFully, openStream, stream writes, append, copy and rename from the abstract read, write,
 * exist, copyFile and delete. toBytes turns a stream into an array and closes it. Subclasses such
 * as FileSystemRepository override appendWrite and rename with direct versions.
 */
package com.fr.io.repository.base;

import com.fr.io.repository.ResourceRepository;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源仓库的公共实现：其余操作由读、写、复制、删除组合而成
 */
public abstract class BaseResourceRepository implements ResourceRepository {

    private final String repoName;
    private final String workRoot;

    protected BaseResourceRepository(String repoName, String workRoot) {
        this.repoName = repoName;
        this.workRoot = workRoot;
    }

    public String getRepoName() {
        return repoName;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it through try-with-resources. A null
     * stream gives null, and an IOException is rethrown as ResourceIOException.
     */
    protected static byte[] toBytes(InputStream in) throws ResourceIOException {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public String[] list(String dir) {
        // A null filter passes every name through, which is how FileSystemRepository.list treats
        // it.
        return list(dir, null);
    }

    @Override
    public byte[] readFully(String path) {
        // Null when read returns null, for example for a missing path in FileSystemRepository.
        return toBytes(read(path));
    }

    @Override
    public InputStream openStream(String path) {
        // Returns the same stream as read; the caller must close it.
        return read(path);
    }

    @Override
    public void write(String relativePath, InputStream inputStream) throws ResourceIOException {
        byte[] data = toBytes(inputStream);
        // A null stream is written as an empty file rather than skipped.
        write(relativePath, data == null ? new byte[0] : data);
    }

    @Override
    public void appendWrite(String relativePath, InputStream inputStream) throws ResourceIOException {
        byte[] data = toBytes(inputStream);
        appendWrite(relativePath, data == null ? new byte[0] : data);
    }

    @Override
    public void appendWrite(String relativePath, byte[] bt) throws ResourceIOException {
        // Append is done as read-modify-write: the whole old content is read and written back
        // together with the new bytes.
        byte[] old = exist(relativePath) ? readFully(relativePath) : null;
        // A missing or empty file is simply written with the new bytes.
        if (old == null || old.length == 0) {
            write(relativePath, bt);
            return;
        }
        // Example: 3 old bytes plus 2 new bytes give a 5-byte array, with the old bytes first.
        byte[] all = new byte[old.length + bt.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(bt, 0, all, old.length, bt.length);
        write(relativePath, all);
    }

    @Override
    public boolean copy(String sourcePath, String destPath) throws ResourceIOException {
        // copy is only another name for copyFile.
        return copyFile(sourcePath, destPath);
    }

    /**
     * Copies a file by reading it whole and writing the bytes to the target path.
     *
     * @return false when the source does not exist
     */
    protected boolean copyWithReadWrite(String rawPath, String targetPath) throws ResourceIOException {
        if (!exist(rawPath)) {
            return false;
        }
        byte[] data = readFully(rawPath);
        // A null read still produces an empty target file rather than no file.
        write(targetPath, data == null ? new byte[0] : data);
        return true;
    }

    @Override
    public boolean rename(String rawPath, String targetPath) throws ResourceIOException {
        // Rename is copy then delete. The source is deleted only when the copy returns true, and
        // if the delete fails, both copies remain.
        return copyFile(rawPath, targetPath) && delete(rawPath);
    }

    @Override
    public String toString() {
        // Example: identity FILE_SYSTEM, name LOCAL_ENV and root /data give
        // "FILE_SYSTEM:LOCAL_ENV@/data".
        return getIdentity() + ":" + repoName + "@" + workRoot;
    }
}
