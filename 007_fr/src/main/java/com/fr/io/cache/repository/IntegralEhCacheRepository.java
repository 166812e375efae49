/*
 * Serves a whole repository from an Ehcache alone: each key is a file path and each value its
 * bytes. Directories are never stored. A path counts as a directory when it is not a key itself
 * and some key lies under it, found by scanning every key against a slash-terminated prefix.
 * Listing, entry lookup, directory and existence checks and directory delete all rely on that
 * scan, so their cost grows with the number of cached keys. Writes, createFile and copyFile put
 * byte arrays, while createDirectory and shutDown change nothing.
 */
package com.fr.io.cache.repository;

import com.fr.io.cache.ehcache.element.ResourceElement;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.stable.Filter;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 完全在缓存中的仓库, 下层仓库不可用时使用. 目录不单独保存, 由其下的文件路径推出.
 */
public class IntegralEhCacheRepository extends BaseResourceRepository {

    private static final String SLASH = "/";

    private final Ehcache resourceCache;

    public IntegralEhCacheRepository(String repoName, String workRoot, Ehcache resourceCache) {
        super(repoName, workRoot);
        this.resourceCache = resourceCache;
    }

    private static String dirPrefix(String dir) {
        // The trailing slash keeps "a" from matching keys such as "ab/x"; for example "a" becomes
        // "a/".
        String d = dir.replace('\\', '/');
        return d.endsWith(SLASH) ? d : d + SLASH;
    }

    /**
     * @return 目录下一层的名字到是否为目录
     */
    private Map<String, Boolean> children(String dir) {
        String prefix = dirPrefix(dir);
        Map<String, Boolean> children = new LinkedHashMap<>();
        for (Object key : resourceCache.getKeys()) {
            // Keys are normalised to slashes only for this comparison.
            String path = String.valueOf(key).replace('\\', '/');
            // The length check skips a key equal to the prefix itself, which has no child name.
            if (path.startsWith(prefix) && path.length() > prefix.length()) {
                String rest = path.substring(prefix.length());
                int index = rest.indexOf('/');
                // Example with prefix "a/": key "a/x.txt" gives child x.txt as a file, and key
                // "a/sub/y" gives child sub as a directory.
                if (index < 0) {
                    children.putIfAbsent(rest, Boolean.FALSE);
                } else {
                    // put overrides and putIfAbsent does not, so a name that appears both as a key
                    // and as a parent of deeper keys ends up marked as a directory whatever the
                    // key order.
                    children.put(rest.substring(0, index), Boolean.TRUE);
                }
            }
        }
        return children;
    }

    private byte[] content(String path) {
        Element element = resourceCache.get(path);
        return element == null ? null : (byte[]) element.getObjectValue();
    }

    @Override
    public String getIdentity() {
        return "INTEGRAL_CACHE";
    }

    @Override
    public String getSeparator() {
        return SLASH;
    }

    @Override
    public FineFileEntry getEntry(String relativePath) {
        Element element = resourceCache.get(relativePath);
        if (element != null) {
            // Size is the byte length and timestamp is the element's last update time in the
            // cache.
            FineFileEntry entry = new FineFileEntry(relativePath);
            entry.setDirectory(false);
            entry.setSize(((byte[]) element.getObjectValue()).length);
            entry.setTimestamp(element.getLastUpdateTime());
            return entry;
        }
        // A path that is not a key becomes a directory entry only if some key lies under it;
        // otherwise the result is null.
        if (isDirectory(relativePath)) {
            FineFileEntry entry = new FineFileEntry(relativePath);
            entry.setDirectory(true);
            return entry;
        }
        return null;
    }

    @Override
    public FineFileEntry[] listEntry(String dir) {
        List<FineFileEntry> entries = new ArrayList<>();
        String prefix = dirPrefix(dir);
        for (String name : children(dir).keySet()) {
            // Each child's full path is built from the slash-ended prefix, and getEntry supplies
            // its type, size and time; children with a null entry are left out.
            FineFileEntry entry = getEntry(prefix + name);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    /**
     * 缓存中的内容没有地址
     */
    @Override
    public URL getResource(String relativePath) {
        return null;
    }

    @Override
    public InputStream read(String relativePath) throws ResourceIOException {
        byte[] content = content(relativePath);
        return content == null ? null : new ByteArrayInputStream(content);
    }

    @Override
    public String[] list(String dir, Filter<String> nameFilter) {
        List<String> names = new ArrayList<>();
        for (String name : children(dir).keySet()) {
            if (nameFilter == null || nameFilter.accept(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        // A key is always a file, even when other keys lie under it.
        return !resourceCache.isKeyInCache(path) && !children(path).isEmpty();
    }

    @Override
    public boolean exist(String path) {
        return resourceCache.isKeyInCache(path) || isDirectory(path);
    }

    @Override
    public boolean delete(String path) {
        // A file key is removed directly; otherwise the path is treated as a directory and every
        // key under its prefix is removed. Example: delete("a") with keys "a/x" and "a/b/y"
        // removes both and returns true.
        if (resourceCache.remove(path)) {
            return true;
        }
        String prefix = dirPrefix(path);
        List<Object> keys = new ArrayList<>();
        for (Object key : resourceCache.getKeys()) {
            if (String.valueOf(key).replace('\\', '/').startsWith(prefix)) {
                keys.add(key);
            }
        }
        resourceCache.removeAll(keys);
        return !keys.isEmpty();
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        // An existing key keeps its content and false is returned.
        if (resourceCache.isKeyInCache(path)) {
            return false;
        }
        resourceCache.put(new ResourceElement(path, new byte[0]));
        return true;
    }

    /**
     * 目录由文件路径推出, 不需要创建
     */
    @Override
    public boolean createDirectory(String path) {
        // Always true, since a directory appears as soon as a file is written under it.
        return true;
    }

    @Override
    public void write(String path, byte[] data) throws ResourceIOException {
        // Null data is stored as an empty array, so later casts of the value never see null.
        resourceCache.put(new ResourceElement(path, data == null ? new byte[0] : data));
    }

    @Override
    public long lastModified(String path) {
        Element element = resourceCache.get(path);
        // A missing path yields 0, as length does.
        return element == null ? 0L : element.getLastUpdateTime();
    }

    @Override
    public long length(String path) {
        byte[] content = content(path);
        return content == null ? 0L : content.length;
    }

    @Override
    public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
        byte[] content = content(sourcePath);
        if (content == null) {
            return false;
        }
        // The clone gives the target its own array instead of sharing the source's.
        write(targetPath, content.clone());
        return true;
    }

    /**
     * 缓存由其所有者关闭
     */
    @Override
    public void shutDown() {
    }
}
