/*
 * Serves classpath resources as InputStreams from an in-memory cache of their bytes. readResource
 * prefixes the path with '/' and loads the bytes through GeneralUtils.class.getResourceAsStream.
 * The bytes are kept in a concurrent map behind SoftReferences, so the JVM may reclaim them under
 * memory pressure, and a reclaimed entry is reloaded on the next read. Missing or empty resources
 * are not cached and come back as null. One shared instance is created lazily by a holder class.
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractResourceReadProcessor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类似于ResourceReader的ResourceReadProcessor实现类,提供了缓存功能。
 * 实现了{@link AbstractResourceReadProcessor}抽象类的{@link #readResource}方法和{@link #cachedResources()}方法；
 * 将所有读入的非空资源存入缓存中。
 * */
public class LazyResourceReader extends AbstractResourceReadProcessor {

    private static final String STATIC_PATH_HEADER = "/";

    private final Map<String, SoftReference<byte[]>> cachedStaticResources = new ConcurrentHashMap<>(1024);


    public static LazyResourceReader getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected boolean needCache(String path) {
        return true;
    }

    @Override
    public InputStream readResource(String path) {
        // "a/b.js" and "/a/b.js" share one key, and the leading slash makes getResourceAsStream
        // resolve from the classpath root instead of the com/fr/general package.
        String finalPath = path.startsWith(STATIC_PATH_HEADER) ? path : STATIC_PATH_HEADER + path;
        // Returning null from the mapping function stores nothing, so missing or empty resources
        // are looked up again on every call.
        SoftReference<byte[]> cached = cachedStaticResources.computeIfAbsent(finalPath, x -> {
            byte[] tempBytes = createInputSteamBytes(finalPath);
            if (tempBytes.length > 0) {
                FineLoggerFactory.getLogger().debug("[Static Resource]Read data from path {} and cache.", x);
                return new SoftReference<>(tempBytes);
            } else {
                FineLoggerFactory.getLogger().debug("[Static Resource]Read empty data from path {}", x);
                return null;
            }
        });
        if (cached != null) {
            byte[] staticResource = cached.get();
            // The soft reference was cleared; remove(key, value) drops only this stale entry, and
            // putIfAbsent keeps any entry another thread stored meanwhile.
            if (staticResource == null) {
                cachedStaticResources.remove(finalPath, cached);
                staticResource = createInputSteamBytes(finalPath);
                if (staticResource.length > 0) {
                    cachedStaticResources.putIfAbsent(finalPath, new SoftReference<>(staticResource));
                }
            }
            if (ArrayUtils.isNotEmpty(staticResource)) {
                // Each call gets its own stream over the shared bytes.
                return new ByteArrayInputStream(staticResource);
            }
            FineLoggerFactory.getLogger().debug("[Static Resource]Read empty data from cache, path {}", path);
        }
        return null;
    }

    private byte[] createInputSteamBytes(String path) {
        try {
            InputStream input = null;
            if (StringUtils.isNotEmpty(path)) {
                input = GeneralUtils.class.getResourceAsStream(path);
            }
            if (input != null) {
                return IOUtils.inputStream2Bytes(input);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return ArrayUtils.EMPTY_BYTE_ARRAY;
    }

    @Override
    public String[] cachedResources() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 使用“内部类的 ClassLoader 方式实现的单例模式”，JVM帮我们处理同步
     * */
    private static final class InstanceHolder {
        static final LazyResourceReader instance = new LazyResourceReader();
    }
}
