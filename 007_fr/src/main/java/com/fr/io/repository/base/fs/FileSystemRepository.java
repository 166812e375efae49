/*
 * Implements the repository on the local disk with java.io.File and java.nio.file. Each path
 * argument is passed straight to new File, so it is resolved as given, either absolute or against
 * the JVM working directory, and is not joined to the work root. Entries come from File metadata.
 * delete and copyFile walk directories recursively, write and appendWrite create missing parent
 * directories, and rename uses Files.move. Failures in the file APIs surface as
 * ResourceIOException, while missing paths mostly yield null, false, 0 or an empty array.
 */
package com.fr.io.repository.base.fs;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件系统上的资源仓库，路径为本地路径
 */
public class FileSystemRepository extends BaseResourceRepository {

    public static final String IDENTITY = "FILE_SYSTEM";

    /**
     * Shared instance whose name is the type identity and whose root is the platform separator.
     */
    private static final FileSystemRepository SINGLETON = new FileSystemRepository(IDENTITY, File.separator);

    public FileSystemRepository(String repoName, String workRoot) {
        super(repoName, workRoot);
    }

    public static FileSystemRepository getSingleton() {
        return SINGLETON;
    }

    @Override
    public String getIdentity() {
        return IDENTITY;
    }

    @Override
    public String getSeparator() {
        return File.separator;
    }

    private static File file(String path) {
        return new File(path);
    }

    private static FineFileEntry entry(String path, File f) {
        FineFileEntry entry = new FineFileEntry(path);
        entry.setDirectory(f.isDirectory());
        // Size is read only for regular files, so directories get 0. A path that has vanished
        // gives false and 0 from these File queries.
        entry.setSize(f.isFile() ? f.length() : 0L);
        entry.setTimestamp(f.lastModified());
        return entry;
    }

    @Override
    public FineFileEntry getEntry(String relativePath) {
        File f = file(relativePath);
        // Null when nothing exists at the path.
        return f.exists() ? entry(relativePath, f) : null;
    }

    @Override
    public FineFileEntry[] listEntry(String dir) {
        File[] files = file(dir).listFiles();
        // listFiles returns null when dir is not a directory or cannot be read; that becomes an
        // empty array, so callers such as HybridResourceRepository can iterate safely over the
        // result.
        if (files == null) {
            return new FineFileEntry[0];
        }
        List<FineFileEntry> entries = new ArrayList<FineFileEntry>();
        for (File f : files) {
            // Entry paths join dir with the child name, keeping dir's form, relative or absolute,
            // and using the platform separator.
            entries.add(entry(new File(dir, f.getName()).getPath(), f));
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    @Override
    public URL getResource(String relativePath) {
        File f = file(relativePath);
        if (!f.exists()) {
            return null;
        }
        try {
            // URL form of the absolute file path; a malformed URL is reported as null, the same as
            // a missing file.
            return f.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public InputStream read(String relativePath) throws ResourceIOException {
        File f = file(relativePath);
        // Directories and missing paths give null instead of an exception. The caller owns the
        // returned stream and must close it.
        if (!f.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            // Reached when the file disappears or cannot be opened between the check and the open.
            throw new ResourceIOException(e);
        }
    }

    @Override
    public String[] list(String dir, Filter<String> nameFilter) {
        // Returns bare child names, not paths. A missing path or a non-directory gives an empty
        // array.
        String[] names = file(dir).list();
        if (names == null) {
            return new String[0];
        }
        if (nameFilter == null) {
            // Without a filter, the array from File.list is returned as it is.
            return names;
        }
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            if (nameFilter.accept(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    @Override
    public boolean exist(String path) {
        return file(path).exists();
    }

    @Override
    public boolean delete(String path) {
        // Removes a file, or a directory together with everything inside it.
        return deleteRecursively(file(path));
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. A missing
     * path counts as deleted. The result reflects only the top-level delete, so if a child cannot
     * be removed, the parent stays non-empty and the result is false.
     */
    private static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            return true;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return f.delete();
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        File f = file(path);
        if (f.exists()) {
            // An existing file counts as success, while an existing directory gives false.
            return f.isFile();
        }
        File parent = f.getParentFile();
        // Missing parents are created first; if that fails, the method returns false rather than
        // throwing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared between the existence check and
            // this call.
            return f.createNewFile();
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public boolean createDirectory(String path) {
        File f = file(path);
        // True when the directory already exists or mkdirs creates it; false when a file occupies
        // the path.
        return f.isDirectory() || f.mkdirs();
    }

    @Override
    public void write(String path, byte[] data) throws ResourceIOException {
        File f = file(path);
        File parent = f.getParentFile();
        // The second exists check covers another thread creating the directory between the first
        // check and mkdirs, which would make mkdirs return false.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new ResourceIOException("Can not create directory " + parent);
        }
        // FileOutputStream truncates an existing file, so this replaces its content.
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public void appendWrite(String relativePath, byte[] bt) throws ResourceIOException {
        File f = file(relativePath);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new ResourceIOException("Can not create directory " + parent);
        }
        // The true flag opens the file in append mode and creates it if it is missing.
        try (OutputStream out = new FileOutputStream(f, true)) {
            out.write(bt);
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public boolean rename(String rawPath, String targetPath) throws ResourceIOException {
        File source = file(rawPath);
        File target = file(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the parent still does not exist, Files.move
            // throws and that surfaces as ResourceIOException.
            parent.mkdirs();
        }
        try {
            // Replaces the base class's copy-then-delete with a single move. REPLACE_EXISTING
            // overwrites a target file, and a missing source throws rather than returning false.
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public long lastModified(String path) {
        // File.lastModified gives 0 for a missing path.
        return file(path).lastModified();
    }

    @Override
    public long length(String path) {
        // File.length gives 0 for a missing path; for a directory the value is not defined by
        // File.
        return file(path).length();
    }

    @Override
    public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
        File source = file(sourcePath);
        // A missing source returns false instead of throwing.
        if (!source.exists()) {
            return false;
        }
        try {
            // Copies a single file or a whole directory tree onto the target path.
            copyRecursively(source, file(targetPath));
            return true;
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    private static void copyRecursively(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // An existing target directory is reused, so copying a directory merges into it rather
            // than replacing it.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Can not create directory " + target);
            }
            // A null list, such as for an unreadable directory, copies nothing from inside it.
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    copyRecursively(new File(source, name), new File(target, name));
                }
            }
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; a parent that is still missing makes
                // Files.copy throw.
                parent.mkdirs();
            }
            // Overwrites an existing target file.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Override
    public void shutDown() {
        // nothing is held open between operations
    }
}
