/*
 * Layers a writable primary repository over a fallback secondary one. Reads, existence checks,
 * metadata and lookups try primary first and fall back to secondary, with paths rewritten by
 * toSecondary. Listings merge both sides, and primary wins when a name appears on both. Writes,
 * creates and deletes go to primary only. Copying a file that only secondary has reads it there
 * and writes it into primary. Name, root, identity and separator all come from primary.
 */
package com.fr.io.repository;

import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.stable.Filter;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * war 部署时的仓库: 优先读工作目录, 工作目录没有的再读 war 包; 写操作只写工作目录.
 * 工作目录下的路径按两者根目录的对应关系换成 war 包内的路径.
 */
public class HybridResourceRepository extends BaseResourceRepository {

    private final ResourceRepository primary;

    private final ResourceRepository secondary;

    /**
     * @param primary   工作目录仓库
     * @param secondary war 包仓库
     */
    public HybridResourceRepository(ResourceRepository primary, ResourceRepository secondary) {
        // Name and root are taken from primary, so getWorkRoot and toString describe the primary
        // side.
        super(primary.getRepoName(), primary.getWorkRoot());
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Rewrites a path under primary's root into the same relative path under secondary's root;
     * paths that do not start with that root pass through unchanged. Example: with primary root
     * "/work" and secondary root "/war", path "/work/a.cpt" gives rest "/a.cpt" and the result
     * "/war/a.cpt".
     */
    private String toSecondary(String path) {
        String root = primary.getWorkRoot();
        String p = path.replace('\\', '/');
        String r = root.replace('\\', '/');
        if (p.startsWith(r)) {
            String rest = p.substring(r.length());
            String secondaryRoot = secondary.getWorkRoot();
            // The primary root itself maps to secondary's root.
            if (rest.isEmpty()) {
                return secondaryRoot;
            }
            // A slash is added only when neither side supplies one. Example: primary root "/work/"
            // and path "/work/a" give rest "a"; with secondary root "/war" the result is "/war/a".
            return secondaryRoot.endsWith("/") || rest.startsWith("/") ? secondaryRoot + rest : secondaryRoot + "/" + rest;
        }
        return path;
    }

    @Override
    public String getIdentity() {
        return primary.getIdentity();
    }

    @Override
    public String getSeparator() {
        return primary.getSeparator();
    }

    @Override
    public FineFileEntry getEntry(String relativePath) {
        FineFileEntry entry = primary.getEntry(relativePath);
        // Secondary is asked only when primary has no entry, so a primary file hides a secondary
        // one at the same path.
        return entry != null ? entry : secondary.getEntry(toSecondary(relativePath));
    }

    @Override
    public FineFileEntry[] listEntry(String dir) {
        Map<String, FineFileEntry> entries = new LinkedHashMap<String, FineFileEntry>();
        // Entries are keyed by name in insertion order. Primary entries come first, and a
        // secondary entry is added only when primary has none with that name.
        for (FineFileEntry entry : primary.listEntry(dir)) {
            entries.put(entry.getName(), entry);
        }
        for (FineFileEntry entry : secondary.listEntry(toSecondary(dir))) {
            if (!entries.containsKey(entry.getName())) {
                entries.put(entry.getName(), entry);
            }
        }
        return entries.values().toArray(new FineFileEntry[0]);
    }

    @Override
    public URL getResource(String relativePath) {
        URL url = primary.getResource(relativePath);
        return url != null ? url : secondary.getResource(toSecondary(relativePath));
    }

    @Override
    public InputStream read(String relativePath) throws ResourceIOException {
        // The choice depends on whether the path exists in primary, not on whether primary's read
        // returns null.
        if (primary.exist(relativePath)) {
            return primary.read(relativePath);
        }
        return secondary.read(toSecondary(relativePath));
    }

    @Override
    public String[] list(String dir, Filter<String> nameFilter) {
        Set<String> names = new LinkedHashSet<String>();
        // A LinkedHashSet drops names found on both sides and keeps primary's names first; the
        // same name filter applies to both sides.
        for (String name : primary.list(dir, nameFilter)) {
            names.add(name);
        }
        for (String name : secondary.list(toSecondary(dir), nameFilter)) {
            names.add(name);
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        // Secondary decides only when primary has nothing at the path, so a primary file hides a
        // secondary directory with the same name.
        return primary.isDirectory(path) || (!primary.exist(path) && secondary.isDirectory(toSecondary(path)));
    }

    @Override
    public boolean exist(String path) {
        return primary.exist(path) || secondary.exist(toSecondary(path));
    }

    @Override
    public boolean delete(String path) {
        // Deletes only from primary. A secondary copy stays, so exist can still return true
        // afterwards.
        return primary.delete(path);
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        return primary.createFile(path);
    }

    @Override
    public boolean createDirectory(String path) {
        return primary.createDirectory(path);
    }

    @Override
    public void write(String path, byte[] data) throws ResourceIOException {
        primary.write(path, data);
    }

    @Override
    public long lastModified(String path) {
        // Follows the same rule as read: primary if the path exists there, otherwise secondary.
        return primary.exist(path) ? primary.lastModified(path) : secondary.lastModified(toSecondary(path));
    }

    @Override
    public long length(String path) {
        return primary.exist(path) ? primary.length(path) : secondary.length(toSecondary(path));
    }

    @Override
    public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
        if (primary.exist(sourcePath)) {
            // When the source is in primary, the copy stays within primary.
            return primary.copyFile(sourcePath, targetPath);
        }
        // When the source is only in secondary, its stream is written into primary at targetPath,
        // so the copy always lands in primary.
        InputStream in = secondary.read(toSecondary(sourcePath));
        // A null stream means secondary could not read the source as a file.
        if (in == null) {
            return false;
        }
        primary.write(targetPath, in);
        return true;
    }

    @Override
    public void shutDown() {
        // Shuts down both layers, primary first.
        primary.shutDown();
        secondary.shutDown();
    }
}
