/*
 * Captures one operation, a path and an OP, to be replayed later against a lower repository. The
 * cache and the lower repository are static volatile fields shared by all records. They must be
 * set through setCache and setSub before recovery does anything. A WRITE takes its bytes from the
 * cache at replay time and is skipped when the path has no cache entry.
 */
package com.fr.io.cache.repository.rto;

import com.fr.io.repository.ResourceRepository;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;

/**
 * 下层仓库离线期间在缓存上完成的一次写操作, 恢复后重放到下层仓库.
 * 写入的内容在重放时从缓存取, 所以同一路径只需保留最后一次操作.
 */
public final class Record {

    private static volatile Ehcache cache;

    private static volatile ResourceRepository sub;

    private final String path;

    private final OP op;

    private Record(String path, OP op) {
        this.path = path;
        this.op = op;
    }

    public static Record of(String path, OP op) {
        return new Record(path, op);
    }

    public static void setCache(Ehcache cache) {
        Record.cache = cache;
    }

    public static void setSub(ResourceRepository sub) {
        Record.sub = sub;
    }

    public String getPath() {
        return path;
    }

    public OP getOp() {
        return op;
    }

    /**
     * 重放到下层仓库
     *
     * @throws com.fr.io.base.exception.ConnectionException 下层仓库仍不可用
     */
    public void recovery() {
        // The static field is read once into a local, so a concurrent setSub cannot change the
        // target partway through the call.
        ResourceRepository repository = sub;
        if (repository == null) {
            return;
        }
        switch (op) {
            case WRITE:
                Ehcache resourceCache = cache;
                // With no cache set, or the entry already gone, the write is skipped rather than
                // writing null bytes.
                Element element = resourceCache == null ? null : resourceCache.get(path);
                if (element != null) {
                    repository.write(path, (byte[]) element.getObjectValue());
                }
                break;
            case NEWFILE:
                repository.createFile(path);
                break;
            case MKDIR:
                repository.createDirectory(path);
                break;
            case DELETE:
                repository.delete(path);
                break;
            // Every OP constant has its own case, so this branch does nothing.
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return op + " " + path;
    }

    /**
     * 操作类型
     */
    public enum OP {
        WRITE,
        NEWFILE,
        MKDIR,
        DELETE
    }
}
