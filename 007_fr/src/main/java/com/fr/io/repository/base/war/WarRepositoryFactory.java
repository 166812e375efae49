/*
 * Gives read access to resources inside a deployed web application through the servlet context,
 * and sends writes to the real file-system path behind a resource. The factory keeps one
 * ServletContext and hands it to each repository it produces. Reads, listings and existence checks
 * all resolve a path with a leading slash against that context. Directories are found with
 * getResourcePaths, and files with getResource. Delete, create and write first map the path to a
 * real path and then pass it to the file-system repository singleton, so they fail with
 * ResourceIOException when the container cannot give a real path.
 */
package com.fr.io.repository.base.war;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;

import javax.servlet.ServletContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 创建 war 包内资源的仓库, 路径为 web 应用内的路径(如 /WEB-INF/...).
 * 写操作落到展开目录的实际路径上, 没有展开目录时失败.
 */
public class WarRepositoryFactory {

    /**
     * Identity string returned by every repository this factory produces.
     */
    public static final String IDENTITY = "WAR";

    /**
     * Shared by all repositories produced by this factory; the servlet container owns it.
     */
    private final ServletContext servletContext;

    public WarRepositoryFactory(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * @param repoName 仓库名
     * @param workRoot 根目录, 如 /WEB-INF
     */
    public ResourceRepository produce(String repoName, String workRoot) {
        return new WarRepository(repoName, workRoot, servletContext);
    }

    /**
     * Paths here are web-application paths; each public method normalizes its argument before
     * using the context.
     */
    private static final class WarRepository extends BaseResourceRepository {

        private static final String SLASH = "/";

        private final ServletContext context;

        private WarRepository(String repoName, String workRoot, ServletContext context) {
            super(repoName, workRoot);
            this.context = context;
        }

        /**
         * ServletContext.getResource requires a leading slash, so one is added; for example
         * "WEB-INF\\a.txt" becomes "/WEB-INF/a.txt".
         */
        private static String normalize(String path) {
            String p = path.replace('\\', '/');
            return p.startsWith(SLASH) ? p : SLASH + p;
        }

        /**
         * getResourcePaths matches directory paths by their trailing slash, so "/WEB-INF" becomes
         * "/WEB-INF/".
         */
        private static String dirPath(String dir) {
            String p = normalize(dir);
            return p.endsWith(SLASH) ? p : p + SLASH;
        }

        /**
         * A trailing slash is dropped first, so the directory path "/WEB-INF/lib/" yields "lib"
         * rather than an empty name.
         */
        private static String nameOf(String path) {
            String p = path.endsWith(SLASH) ? path.substring(0, path.length() - 1) : path;
            return p.substring(p.lastIndexOf('/') + 1);
        }

        /**
         * getRealPath returns null when the container cannot map the path to a file, for example
         * when the war is not unpacked; write operations fail here instead of passing null on.
         */
        private String realPath(String path) {
            String real = context.getRealPath(normalize(path));
            if (real == null) {
                throw new ResourceIOException("[Resource] " + path + " is inside a packed war and cannot be written.");
            }
            return real;
        }

        @Override
        public String getIdentity() {
            return IDENTITY;
        }

        @Override
        public String getSeparator() {
            return SLASH;
        }

        @Override
        public FineFileEntry getEntry(String relativePath) {
            String path = normalize(relativePath);
            if (isDirectory(path)) {
                FineFileEntry entry = new FineFileEntry(path);
                entry.setDirectory(true);
                return entry;
            }
            URL url = getResource(path);
            return url == null ? null : fileEntry(path, url);
        }

        /**
         * A failed connection leaves size 0 and the timestamp unset. getContentLengthLong gives -1
         * when the length is unknown. The stream is opened and then closed at once, so this lookup
         * leaves no stream open.
         */
        private static FineFileEntry fileEntry(String path, URL url) {
            FineFileEntry entry = new FineFileEntry(path);
            entry.setDirectory(false);
            try {
                URLConnection connection = url.openConnection();
                entry.setSize(connection.getContentLengthLong());
                entry.setTimestamp(connection.getLastModified());
                connection.getInputStream().close();
            } catch (IOException e) {
                entry.setSize(0L);
            }
            return entry;
        }

        @Override
        public FineFileEntry[] listEntry(String dir) {
            Set<String> paths = context.getResourcePaths(dirPath(dir));
            if (paths == null) {
                // No resources under the directory gives an empty array, not null.
                return new FineFileEntry[0];
            }
            List<FineFileEntry> entries = new ArrayList<FineFileEntry>();
            for (String path : paths) {
                if (path.endsWith(SLASH)) {
                    FineFileEntry entry = new FineFileEntry(path.substring(0, path.length() - 1));
                    entry.setDirectory(true);
                    entries.add(entry);
                } else {
                    URL url = getResource(path);
                    if (url != null) {
                        entries.add(fileEntry(path, url));
                    }
                }
            }
            return entries.toArray(new FineFileEntry[0]);
        }

        @Override
        public URL getResource(String relativePath) {
            // A malformed path is reported as missing by returning null, which getEntry and exist
            // then treat as absent.
            try {
                return context.getResource(normalize(relativePath));
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public InputStream read(String relativePath) throws ResourceIOException {
            // Returns null for a missing resource rather than throwing; copyFile relies on this.
            return context.getResourceAsStream(normalize(relativePath));
        }

        @Override
        public String[] list(String dir, Filter<String> nameFilter) {
            Set<String> paths = context.getResourcePaths(dirPath(dir));
            if (paths == null) {
                return new String[0];
            }
            List<String> names = new ArrayList<String>();
            for (String path : paths) {
                String name = nameOf(path);
                if (nameFilter == null || nameFilter.accept(name)) {
                    names.add(name);
                }
            }
            return names.toArray(new String[0]);
        }

        @Override
        public boolean isDirectory(String path) {
            Set<String> paths = context.getResourcePaths(dirPath(path));
            return paths != null;
        }

        @Override
        public boolean exist(String path) {
            return isDirectory(path) || getResource(path) != null;
        }

        @Override
        public boolean delete(String path) {
            return FileSystemRepository.getSingleton().delete(realPath(path));
        }

        @Override
        public boolean createFile(String path) throws ResourceIOException {
            return FileSystemRepository.getSingleton().createFile(realPath(path));
        }

        @Override
        public boolean createDirectory(String path) {
            return FileSystemRepository.getSingleton().createDirectory(realPath(path));
        }

        @Override
        public void write(String path, byte[] data) throws ResourceIOException {
            FileSystemRepository.getSingleton().write(realPath(path), data);
        }

        @Override
        public long lastModified(String path) {
            FineFileEntry entry = getEntry(path);
            return entry == null ? 0L : entry.getTimestamp();
        }

        @Override
        public long length(String path) {
            FineFileEntry entry = getEntry(path);
            return entry == null ? 0L : entry.getSize();
        }

        @Override
        public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
            InputStream in = read(sourcePath);
            if (in == null) {
                return false;
            }
            write(targetPath, in);
            return true;
        }

        @Override
        public void shutDown() {
            // the servlet container owns the resources
        }
    }
}
