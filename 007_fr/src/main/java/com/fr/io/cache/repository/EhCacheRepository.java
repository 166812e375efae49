/*
 * Wraps another repository and keeps the bytes of cacheable paths, as judged by
 * ResourcePaths.needCache, in a shared Ehcache. Reads of such paths check the cache first; on a
 * miss they load the whole file from the lower repository, store it, and return a stream over the
 * bytes. Metadata, listing and directory calls go straight to the lower repository. A write goes
 * to the lower repository first and then refreshes or evicts the cache entry. Delete, rename,
 * createFile and copyFile evict the affected keys, so later reads reload from below.
 */
package com.fr.io.cache.repository;

import com.fr.io.base.ResourcePaths;
import com.fr.io.cache.ehcache.element.ResourceElement;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.stable.Filter;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 带读缓存的仓库: 需要缓存的路径读过一次后从缓存读, 写和删除同时更新下层仓库和缓存
 */
public class EhCacheRepository extends BaseResourceRepository {

    private final ResourceRepository sub;

    private final Ehcache resourceCache;

    public EhCacheRepository(String repoName, ResourceRepository sub, Ehcache resourceCache) {
        // The work root is taken from the lower repository, so both resolve relative paths against
        // the same root.
        super(repoName, sub.getWorkRoot());
        this.sub = sub;
        this.resourceCache = resourceCache;
    }

    public ResourceRepository getSub() {
        return sub;
    }

    public Ehcache getResourceCache() {
        return resourceCache;
    }

    private boolean cacheable(String path) {
        return ResourcePaths.needCache(path);
    }

    @Override
    public String getIdentity() {
        return sub.getIdentity();
    }

    @Override
    public String getSeparator() {
        return sub.getSeparator();
    }

    @Override
    public FineFileEntry getEntry(String relativePath) {
        return sub.getEntry(relativePath);
    }

    @Override
    public FineFileEntry[] listEntry(String dir) {
        return sub.listEntry(dir);
    }

    @Override
    public URL getResource(String relativePath) {
        return sub.getResource(relativePath);
    }

    @Override
    public InputStream read(String relativePath) throws ResourceIOException {
        // Non-cacheable paths bypass the cache entirely and are never stored in it.
        if (!cacheable(relativePath)) {
            return sub.read(relativePath);
        }
        Element element = resourceCache.get(relativePath);
        if (element != null) {
            // A cache hit is served without touching the lower repository.
            return new ByteArrayInputStream((byte[]) element.getObjectValue());
        }
        InputStream in = sub.read(relativePath);
        // A missing file returns null and nothing is cached, so the next read asks the lower
        // repository again.
        if (in == null) {
            return null;
        }
        ResourceElement loaded;
        // ResourceElement.create leaves the stream open, so try-with-resources closes the lower
        // stream here once its bytes are loaded.
        try (InputStream input = in) {
            loaded = ResourceElement.create(relativePath, input);
        } catch (java.io.IOException e) {
            throw new ResourceIOException(e);
        }
        resourceCache.put(loaded);
        return new ByteArrayInputStream(loaded.getContent());
    }

    @Override
    public String[] list(String dir, Filter<String> nameFilter) {
        return sub.list(dir, nameFilter);
    }

    @Override
    public boolean isDirectory(String path) {
        return sub.isDirectory(path);
    }

    @Override
    public boolean exist(String path) {
        // For cacheable paths, a cached key counts as existing without asking the lower
        // repository.
        return (cacheable(path) && resourceCache.isKeyInCache(path)) || sub.exist(path);
    }

    @Override
    public boolean delete(String path) {
        // The lower delete runs first, and the entry is evicted whatever its result.
        boolean result = sub.delete(path);
        resourceCache.remove(path);
        return result;
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        // Any cached content is evicted first, so the new file is not shadowed by bytes from an
        // earlier one.
        resourceCache.remove(path);
        return sub.createFile(path);
    }

    @Override
    public boolean createDirectory(String path) {
        return sub.createDirectory(path);
    }

    @Override
    public void write(String path, byte[] data) throws ResourceIOException {
        // If the lower write throws, the cache is left untouched; a write to a non-cacheable path
        // removes any stale entry.
        sub.write(path, data);
        if (cacheable(path)) {
            resourceCache.put(new ResourceElement(path, data));
        } else {
            resourceCache.remove(path);
        }
    }

    @Override
    public boolean rename(String rawPath, String targetPath) throws ResourceIOException {
        boolean result = sub.rename(rawPath, targetPath);
        // Both ends are evicted, so the target's content is read again from the lower repository.
        resourceCache.remove(rawPath);
        resourceCache.remove(targetPath);
        return result;
    }

    @Override
    public long lastModified(String path) {
        return sub.lastModified(path);
    }

    @Override
    public long length(String path) {
        return sub.length(path);
    }

    @Override
    public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
        // The target is evicted so its copied content is reloaded from the lower repository on the
        // next read.
        resourceCache.remove(targetPath);
        return sub.copyFile(sourcePath, targetPath);
    }

    @Override
    public void shutDown() {
        // Only the lower repository is shut down; the shared cache stays open.
        sub.shutDown();
    }
}
