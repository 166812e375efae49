/*
 * Resolves a caller's path into a target repository and a rewritten path, then forwards one file
 * operation to that repository. Construction does the resolution: init() normalizes separators,
 * limits "../" steps, picks the repository, and rewrites the path as a resource path under the
 * work root or a local path under the environment path. Each factory method fills only the extra
 * input its operation needs (second path, bytes, stream or filter), and the instance methods pass
 * those inputs to the chosen repository.
 */
package com.fr.io.utils;

import com.fr.io.context.ResourceModuleContext;
import com.fr.io.filter.ResourceFilter;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 资源
 */
class ResourceUnit {

    private static final String BACKSLASH = "\\";
    private static final String SLASH = "/";
    private static final String DOUBLE_DOT = "..";

    /**
     * Each call builds a fresh unit, so the repository choice and path rewriting reflect the
     * isolation mode and underlying repository current at that moment.
     */
    static ResourceUnit make(String path) {
        return new ResourceUnit(path);
    }

    static ResourceUnit make(String path, String anotherPath) {
        return new ResourceUnit(path, anotherPath);
    }

    static ResourceUnit make(String path, byte[] bytes) {
        return new ResourceUnit(path, bytes);
    }

    static ResourceUnit make(String path, InputStream is) {
        return new ResourceUnit(path, is);
    }

    static ResourceUnit make(String path, Filter<String> filter) {
        return new ResourceUnit(path, filter);
    }

    /**
     * Only path is always set. anotherPath is used by rename and copy, data or dataStream by the
     * write methods, and filter by list.
     */
    private ResourceRepository repo;
    private String path;
    private String anotherPath;
    private byte[] data;
    private InputStream dataStream;
    private Filter<String> filter;

    private ResourceUnit(String path) {
        // The cast selects the String overload, since a bare null would match several
        // constructors.
        this(path, (String) null);
    }

    private ResourceUnit(String path, String anotherPath) {
        this.path = path;
        this.anotherPath = anotherPath;
        init();
    }

    private ResourceUnit(String path, byte[] data) {
        this.path = path;
        this.data = data;
        init();
    }

    private ResourceUnit(String path, InputStream is) {
        this.path = path;
        this.dataStream = is;
        init();
    }

    private ResourceUnit(String path, Filter<String> filter) {
        this.path = path;
        this.filter = filter;
        init();
    }

    /**
     * Steps run in a fixed order. Separators are unified before the repository is chosen, the
     * repository is chosen before path is rewritten, and anotherPath is normalized and rewritten
     * only after the repository choice.
     */
    private void init() {
        if (path != null) {
            path = preHandle(path);
            repo = getRepository(path, anotherPath);
            path = getTargetPath(path);
            assert repo != null;

            if (anotherPath != null) {
                anotherPath = preHandle(anotherPath);
                anotherPath = getTargetPath(anotherPath);
            }
        } else {
            // A null main path is rejected for every operation. A null anotherPath is allowed and
            // skips its own processing.
            throw new IllegalArgumentException("[Resource] Path is required for Resource IO operation");
        }
    }

    FineFileEntry getEntry() {
        return repo.getEntry(path);
    }

    FineFileEntry[] listEntry() {
        return repo.listEntry(path);
    }

    URL getResource() {
        return repo.getResource(path);
    }

    InputStream read() throws ResourceIOException {
        return repo.read(path);
    }

    String[] list() {
        return repo.list(path, filter);
    }

    byte[] readFully() {
        return repo.readFully(path);
    }

    InputStream openStream() {
        return repo.openStream(path);
    }

    /**
     * A non-empty byte array takes precedence over a stream. For example, an empty array with no
     * stream throws, so an empty byte write fails here.
     */
    void write() {
        if (ArrayUtils.isNotEmpty(data)) {
            repo.write(path, data);
        } else if (dataStream != null) {
            repo.write(path, dataStream);
        } else {
            throw new IllegalArgumentException("[Resource] No data array or inputSteam set to write");
        }
    }

    boolean createFile() {
        return repo.createFile(path);
    }

    boolean createDirectory() {
        return repo.createDirectory(path);
    }

    boolean delete() {
        return repo.delete(path);
    }

    boolean rename() {
        return repo.rename(path, anotherPath);
    }

    boolean exist() {
        return repo.exist(path);
    }

    void appendWrite() throws ResourceIOException {
        repo.appendWrite(path, data);
    }

    boolean copy() throws ResourceIOException {
        return repo.copy(path, anotherPath);
    }

    boolean isDirectory() {
        return repo.isDirectory(path);
    }

    /**
     * Requires both checks, so a missing path returns false without relying on how isDirectory
     * treats absent entries.
     */
    boolean isDirectoryExist() {
        return repo.exist(path) && repo.isDirectory(path);
    }

    long lastModified() {
        return repo.lastModified(path);
    }

    long length() {
        return repo.length(path);
    }

    /**
     * Returns the path as rewritten by init(), not the string the caller passed.
     */
    String getRealPath() {
        return this.path;
    }

    /**
     * 根据上述判断，得到一个仓库
     *
     * @param path1 资源1
     * @param path2 资源2
     * @return 仓库
     */
    private ResourceRepository getRepository(String path1, String path2) {
        // Outside isolation mode, the current module repository wins if either path is a resource
        // it accepts. In every other case the underlying repository handles the call.
        if (!ResourceIOUtils.isIsolationMode()) {
            if (isResource(path1) || isResource(path2)) {
                ResourceRepository repo = ResourceModuleContext.getCurrentRepo();
                if (repo.accept(path1) || (StringUtils.isNotEmpty(path2) && repo.accept(path2))) {
                    return repo;
                }
            }
        }

        return ResourceIOUtils.getUnderlying();
    }

    private String getTargetPath(String path) {
        String workRoot = ResourceIOUtils.isIsolationMode() ? getEnvPath()
                : ResourceModuleContext.getConfig().getWorkRoot();
        // Backslashes are turned into slashes to match the form that preHandle produces, so the
        // prefix test below compares like with like.
        if (RepositoryUtils.isWindowsPath(workRoot)) {
            workRoot = workRoot.replace(BACKSLASH, SLASH);
        }
        // A trailing slash is added before the prefix test. For example, work root "/data/work"
        // rejects "/data/work/a.cpt" but not "/data/workspace/a.cpt".
        if (path.startsWith(workRoot.endsWith(SLASH) ? workRoot : workRoot.concat(SLASH))) {
            throw new RuntimeException("[Resource] Absolute path is not permitted!");
        }

        return isResource(path) ? toResPath(path) : toLocalPath(path);
    }

    /**
     * 获取所处环境路径
     *
     * @return 环境路径
     */
    private String getEnvPath() {
        // A WAR-identified underlying repository always maps to "/WEB-INF", and the workspace path
        // is not consulted.
        if (ResourceIOUtils.getUnderlying().getIdentity().equals("WAR")) {
            return "/WEB-INF";
        }

        // 如果获得的路径为空，则根据代码所在位置推断
        String path = WorkContext.getCurrent().getPath();

        // When the workspace has no path, the code location is used instead. It is cut just after
        // the first of "WEB-INF", "classes" or "lib" that it contains.
        if (StringUtils.isEmpty(path)) {
            try {
                path = URLDecoder.decode(ResourceIOUtils.class.getProtectionDomain().
                        getCodeSource().getLocation().getPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // nothing
            }

            String marker = "WEB-INF";
            int index = path.indexOf(marker);

            if (index < 0) {
                marker = "classes";
                index = path.indexOf(marker);
            }

            if (index < 0) {
                marker = "lib";
                index = path.indexOf(marker);
            }

            // For example, "/opt/app/WEB-INF/lib/x.jar" finds "WEB-INF" at index 9 and yields
            // "/opt/app/WEB-INF/". Index 0 or no marker falls back to the parent directory.
            if (index > 0) {
                path = path.substring(0, index + marker.length() + 1);
            } else {
                // 扔掉jar/jartemp等文件或者target
                path = RepositoryUtils.getParent(path);
            }
        }

        return path;
    }

    /**
     * 预处理路径：统一分隔符，并且只允许开头出现一个 "../"
     */
    private String preHandle(String path) {
        if (RepositoryUtils.isWindowsPath(path)) {
            path = path.replace(BACKSLASH, SLASH);
        }
        // Rejects paths that begin with two parent steps, such as "../../x".
        if (path.startsWith(DOUBLE_DOT)) {
            String[] pathSep = path.split(SLASH);
            if (pathSep.length > 1 && pathSep[1].equals(DOUBLE_DOT)) {
                throw new RuntimeException("[Resource] Only one \"../\" permitted in path!");
            }
        }
        // Parent steps later in the path may not lead more than one level above the root either.
        int depth = 0;
        // Example trace: "a/../../.." gives depths 1, 0, -1, -2 and throws at -2. "../x" only
        // reaches -1 and passes.
        for (String segment : path.split(SLASH)) {
            if (segment.equals(DOUBLE_DOT)) {
                depth--;
            } else if (!segment.isEmpty() && !segment.equals(".")) {
                depth++;
            }
            if (depth < -1) {
                throw new RuntimeException("[Resource] Only one \"../\" permitted in path!");
            }
        }
        return path;
    }

    /**
     * 判断是资源
     * 1. path is not blank
     * 2. not in isolation mode
     * 3. resource filter accept
     */
    private boolean isResource(String path) {
        // Always false in isolation mode, so only the underlying repository and local paths are
        // used there.
        return StringUtils.isNotEmpty(path)
                && !ResourceIOUtils.isIsolationMode()
                && ResourceFilter.getInstance().accept(path);
    }

    /**
     * 转换为资源路径
     */
    private String toResPath(String path) {
        String workRoot = (ResourceIOUtils.isIsolationMode() ? getEnvPath() : ResourceModuleContext.getConfig().getWorkRoot());
        // A root of "/" is joined by plain concatenation, giving "/" followed by path.
        if (workRoot.equals(SLASH)) {
            return SLASH.concat(path);
        }
        // Normalizing with Unix separators folds "." and ".." segments. For example, "/work"
        // joined with "../x" becomes "/x".
        return FilenameUtils.normalize(StableUtils.pathJoin(workRoot, path), true);
    }

    /**
     * 转换为相对于环境路径的本地路径
     */
    private String toLocalPath(String path) {
        // Unlike toResPath, the joined path is not normalized, so any "../" stays in the result.
        if (getEnvPath().equals(SLASH)) {
            return SLASH.concat(path);
        }
        return StableUtils.pathJoin(getEnvPath(), path);
    }
}
