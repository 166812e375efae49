/*
 * Wraps an EhCache-backed repository so that reads and writes keep working while its underlying
 * storage is unreachable. Each operation goes to NORMAL while isHealthy is true; a
 * ConnectionException flips the flag, and the same call is then served by FULL, a repository over
 * the same resource cache. Changes made while offline land in FULL and are remembered per path in
 * records. On construction, CacheAction tasks in a fork-join pool walk the cacheable paths of SUB
 * and copy files into the cache. CheckSubStatus probes NORMAL every three seconds, restores the
 * flag, wakes tasks blocked on lock and replays records in insertion order.
 */
package com.fr.io.cache.repository.rto;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.io.base.ResourcePaths;
import com.fr.io.base.exception.ConnectionException;
import com.fr.io.cache.ehcache.element.ResourceElement;
import com.fr.io.cache.repository.EhCacheRepository;
import com.fr.io.cache.repository.IntegralEhCacheRepository;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 用于断网容灾的仓库, 在网络通畅的情况下，断网前所有资源会暗中加入到缓存中
 * <p>
 * 网络状态恢复正常时，才允许往网络存储中写入资源
 * <p>
 * 网络断开状态下，不修改网络存储中的文件，文件更改写入缓存并记录操作，网络恢复正常后，再进行修改回放，做到起码的断网容灾
 */
public class RTORepository extends BaseResourceRepository {

    private static final String SEPARATOR = "/";
    /**
     * Single thread that runs CheckSubStatus, so every health probe and every replay of records
     * happens on it.
     */
    private final ScheduledExecutorService CHECK_EXECUTOR;
    /**
     * Parallelism equals the processor count. It runs the background CacheAction walk and the
     * tasks resubmitted after connection failures.
     */
    private final ForkJoinPool CACHING_POOL;
    /**
     * Offline operations keyed by path. A later operation on the same path replaces the value but
     * keeps the path's original position, so each path is replayed once, with its latest
     * operation. Guarded by its own monitor in record and during replay.
     */
    private final Map<String, Record> records;
    /**
     * Fallback used while offline. It is built over RESOURCE_CACHE, so it sees the files the
     * background walk stored there.
     */
    private final IntegralEhCacheRepository FULL;
    private final EhCacheRepository NORMAL;
    /**
     * The repository that NORMAL wraps. The background walk reads from it, and Record receives it
     * through setSub.
     */
    private final ResourceRepository SUB;
    private final Ehcache RESOURCE_CACHE;
    /**
     * Volatile, so request threads, pool workers and the check thread all see a flip at once.
     * Written only through setHealthy.
     */
    private volatile boolean isHealthy = true;
    /**
     * Monitor that cache walkers wait on while offline; setHealthy(true) calls notifyAll on it.
     */
    private final Object lock = new Object();

    public RTORepository(String repoName, EhCacheRepository ehCache) {
        super(repoName, ehCache.getWorkRoot());
        this.CHECK_EXECUTOR = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("RTO_CHECK_THREAD"));
        this.CACHING_POOL = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
        // Initial capacity 1000 and load factor 0.75; false selects insertion order rather than
        // access order, which keeps replay in the order paths were first recorded.
        this.records = new LinkedHashMap<String, Record>(1000, 0.75F, false);
        this.NORMAL = ehCache;
        this.SUB = ehCache.getSub();
        this.RESOURCE_CACHE = ehCache.getResourceCache();
        this.FULL = new IntegralEhCacheRepository(repoName, ehCache.getWorkRoot(), RESOURCE_CACHE);
        // Runs last because init hands RESOURCE_CACHE and SUB to Record and starts threads that
        // read the other fields.
        init();
    }

    private void init() {
        // Record gets the cache and SUB through static setters, so every Record shares them.
        // shutDown resets both to null.
        Record.setCache(RESOURCE_CACHE);
        Record.setSub(SUB);
        FineLoggerFactory.getLogger().info("[Resource] All resources will be cached silently.");
        for (String path : ResourcePaths.getCacheablePaths()) {
            // One root task per cacheable path, started without waiting. Each task recursively
            // forks one task per child entry.
            CACHING_POOL.execute(new CacheAction(SUB, StableUtils.pathJoin(SUB.getWorkRoot(), path), true));
        }
        // First probe after 3 seconds, then every 3 seconds at a fixed rate.
        CHECK_EXECUTOR.scheduleAtFixedRate(new CheckSubStatus(), 3, 3, TimeUnit.SECONDS);
    }

    @Override
    public String getSeparator() {
        return SEPARATOR;
    }

    @Override
    public FineFileEntry getEntry(String path) {
        // The pattern shared by the read and write methods. When healthy, the call is answered by
        // NORMAL. A ConnectionException from NORMAL marks the repository offline, and the same
        // call falls through to FULL. When already offline, NORMAL is not tried at all.
        try {
            if (isHealthy()) {
                return NORMAL.getEntry(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.getEntry(path);
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.listEntry(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.listEntry(path);
    }

    @Override
    public URL getResource(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.getResource(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.getResource(path);
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        try {
            if (isHealthy()) {
                return NORMAL.read(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.read(path);
    }

    @Override
    public void write(String path, byte[] data) {
        try {
            if (isHealthy()) {
                NORMAL.write(path, data);
                return;
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        // Reached when offline or when NORMAL threw a ConnectionException. The data goes to FULL,
        // and a WRITE record for the path replaces any earlier record for it; for example, MKDIR
        // followed by WRITE on one path leaves only WRITE to replay.
        FULL.write(path, data);
        record(path, Record.of(path, Record.OP.WRITE));
    }

    @Override
    public boolean createFile(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.createFile(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        boolean result = FULL.createFile(path);
        // The NEWFILE record is added whatever FULL returned, so it exists even when creation
        // reported false.
        record(path, Record.of(path, Record.OP.NEWFILE));
        return result;
    }

    @Override
    public boolean createDirectory(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.createDirectory(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        boolean res = FULL.createDirectory(path);
        record(path, Record.of(path, Record.OP.MKDIR));
        return res;
    }

    @Override
    public boolean delete(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.delete(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        boolean res = FULL.delete(path);
        // As with createFile, DELETE is recorded even when FULL reports false.
        record(path, Record.of(path, Record.OP.DELETE));
        return res;
    }

    @Override
    public boolean exist(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.exist(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        // Reads answered by FULL leave no record; only changes are replayed.
        return FULL.exist(path);
    }

    @Override
    public String[] list(String directory, Filter<String> edit) {
        try {
            if (isHealthy()) {
                return NORMAL.list(directory, edit);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.list(directory, edit);
    }

    @Override
    public boolean isDirectory(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.isDirectory(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.isDirectory(path);
    }

    @Override
    public long lastModified(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.lastModified(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.lastModified(path);
    }

    @Override
    public long length(String path) {
        try {
            if (isHealthy()) {
                return NORMAL.length(path);
            }
        } catch (ConnectionException e) {
            setHealthy(false);
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return FULL.length(path);
    }

    @Override
    public boolean copyFile(String sourcePath, String targetPath) throws ResourceIOException {
        // Always goes to NORMAL, with no health check, no FULL fallback and no record, so any
        // exception from NORMAL reaches the caller.
        return NORMAL.copyFile(sourcePath, targetPath);
    }

    @Override
    public void shutDown() {
        try {
            // The pools stop first, so no new caching or check task starts while NORMAL and FULL
            // shut down, and running ones are interrupted. shutdownNow does not wait for them to
            // finish.
            CACHING_POOL.shutdownNow();
            CHECK_EXECUTOR.shutdownNow();
            NORMAL.shutDown();
            FULL.shutDown();
            // Operations not yet replayed are dropped here.
            records.clear();
            Record.setSub(null);
            Record.setCache(null);
            FineLoggerFactory.getLogger().info("[Resource] {} stopped.", getRepoName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String getIdentity() {
        return "RTO";
    }

    /**
     * Synchronized on records because request threads add entries while the check thread iterates
     * over them and removes them.
     */
    private void record(String path, Record toBeRecorded) {
        synchronized (records) {
            records.put(path, toBeRecorded);
        }
    }

    private boolean isHealthy() {
        return isHealthy;
    }

    /**
     * Logs on every call, even when the state does not change. Only a false-to-true change calls
     * notifyAll on lock, which wakes threads blocked in lock.wait; going offline needs no signal
     * because walkers read the flag before each step.
     */
    private void setHealthy(boolean healthy) {
        try {
            if (healthy) {
                FineLoggerFactory.getLogger().info("[Resource] {} comes back online finally.", SUB.getRepoName());
                if (!isHealthy) {
                    isHealthy = true;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            } else {
                FineLoggerFactory.getLogger().error("[Resource] {} is offline, please recovery as soon as possible.", SUB.getRepoName());
                if (isHealthy) {
                    isHealthy = false;
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Fork-join task for one path of SUB. A directory forks a child task for each listed entry and
     * then joins them all, while a file is read and stored in RESOURCE_CACHE. Before any work, the
     * task blocks on lock while offline.
     */
    private class CacheAction extends RecursiveAction {


        private static final long serialVersionUID = -1090955713710876901L;

        private final ResourceRepository SUB_REPO;
        private final String PATH;
        private final boolean IS_DIR;

        /**
         * 带缓存的一些操作 这里使用ForkJoinPool来做前置缓存已经比较合适了
         *
         * @param sub   目标仓库
         * @param path  需要操作的资源
         * @param isDir 是否为文件夹
         */
        public CacheAction(ResourceRepository sub, String path, boolean isDir) {
            this.SUB_REPO = sub;
            this.PATH = path;
            this.IS_DIR = isDir;
        }

        @Override
        protected void compute() {

            try {
                List<CacheAction> actions = new ArrayList<CacheAction>();
                //ResourceRepository 所产生的IO异常需要统一处理
                //目前暂时做等待处理
                synchronized (lock) {
                    // Blocks this pool worker until setHealthy(true) calls notifyAll on lock.
                    if (!isHealthy()) {
                        FineLoggerFactory.getLogger().info("[Resource] Oops.....");
                        lock.wait();
                        FineLoggerFactory.getLogger().info("[Resource] Continue cache resource.");
                    }
                }
                if (IS_DIR) {
                    String[] fileNames = SUB_REPO.list(PATH);
                    // An empty listing ends this branch with nothing cached.
                    if (ArrayUtils.isEmpty(fileNames)) {
                        return;
                    }
                    for (String filename : fileNames) {
                        String subPath = StableUtils.pathJoin(PATH, filename);
                        // Each child is typed by asking SUB whether it is a directory, so a
                        // listing of n entries costs n extra isDirectory calls.
                        CacheAction cacheAction = new CacheAction(SUB_REPO, subPath, SUB_REPO.isDirectory(subPath));
                        actions.add(cacheAction);
                        // fork queues the child in the pool and the loop moves on. The joins come
                        // only after every child is forked, so siblings can run in parallel.
                        cacheAction.fork();
                    }
                } else {
                    InputStream inputStream = SUB_REPO.read(PATH);
                    try {
                        // putQuiet is the Ehcache put that does not notify cache listeners. The
                        // finally block closes the stream even if building the element throws.
                        RESOURCE_CACHE.putQuiet(ResourceElement.create(PATH, inputStream));
                    } finally {
                        ResourceIOUtils.close(inputStream);
                    }
                }
                if (!actions.isEmpty()) {
                    for (CacheAction action : actions) {
                        action.join();
                    }
                }
            } catch (ConnectionException e) {
                // SUB was unreachable while listing or reading this path. The flag flip sends
                // other requests to FULL and makes the resubmitted task wait.
                setHealthy(false);
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
                // Submit this path again; the new task waits until the repository is back online.
                if (!CACHING_POOL.isShutdown()) {
                    CACHING_POOL.execute(new CacheAction(SUB_REPO, PATH, IS_DIR));
                }
            } catch (CancellationException e) {
                FineLoggerFactory.getLogger().info("[Resource] Active cache is cancelled.");
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            } catch (IllegalStateException e) {
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Sequential variant of the CacheAction walk, run on the calling thread. It holds lock for the
     * whole walk, recursion included, and a ConnectionException only marks the repository offline;
     * the failed path is not retried.
     */
    private class ResourceCacheTask implements Runnable {

        @Override
        public void run() {
            FineLoggerFactory.getLogger().info("[Resource] All resources would be cached in background...");
            cacheResources();
        }

        private void cacheResources() {
            if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                FineLoggerFactory.getLogger().debug("[Resource] Start adding resources to cache.");
            }
            String root = SUB.getWorkRoot();
            //只添加可缓存路径下的资源
            for (String path : ResourcePaths.getCacheablePaths()) {
                addResourceToCache(SUB, StableUtils.pathJoin(root, path), true);
            }
            if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                FineLoggerFactory.getLogger().debug("[Resource] All resources are added to cache.");
            }
        }

        /**
         * Recursive, with a depth equal to the directory depth under the cacheable path. The
         * recursive calls re-enter the lock this frame already holds, which Java monitors allow.
         */
        private void addResourceToCache(ResourceRepository repo, String path, boolean isDirectory) {
            try {
                //ResourceRepository 所产生的IO异常需要统一处理
                //目前暂时做等待处理
                synchronized (lock) {
                    if (!isHealthy()) {
                        FineLoggerFactory.getLogger().info("[Resource] Oops.....");
                        lock.wait();
                        FineLoggerFactory.getLogger().info("[Resource] Continue cache resource.");
                    }
                    if (isDirectory) {
                        String[] fileNames = repo.list(path);
                        if (ArrayUtils.isEmpty(fileNames)) {
                            return;
                        }
                        for (String filename : fileNames) {
                            String subPath = StableUtils.pathJoin(path, filename);
                            addResourceToCache(repo, subPath, repo.isDirectory(subPath));
                        }
                    } else {
                        InputStream inputStream = repo.read(path);
                        RESOURCE_CACHE.putQuiet(ResourceElement.create(path, inputStream));
                        ResourceIOUtils.close(inputStream);
                    }
                }
            } catch (ConnectionException e) {
                setHealthy(false);
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            } catch (IllegalStateException e) {
                FineLoggerFactory.getLogger().warn(e.getMessage(), e);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

    }

    /**
     * Runs on CHECK_EXECUTOR every three seconds. It probes NORMAL, updates the flag and, when
     * online, replays records.
     */
    private class CheckSubStatus implements Runnable {

        @Override
        public void run() {
            try {
                // The probe asks for the entry of the work root. Success counts as reachable; a
                // ConnectionException counts as offline.
                NORMAL.getEntry(NORMAL.getWorkRoot());
                // setHealthy(true) is called only on the offline-to-online change, so waiters are
                // woken once per recovery.
                if (!isHealthy()) {
                    setHealthy(true);
                }
            } catch (ConnectionException e) {
                // Only ConnectionException is caught. Any other exception thrown out of run stops
                // all later runs, as ScheduledExecutorService does for a failed periodic task.
                setHealthy(false);
            }
            if (isHealthy() && !records.isEmpty()) {
                if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                    FineLoggerFactory.getLogger().debug("[Resource] Recovery recorded operations now...");
                }
                // Held for the whole replay so that record cannot insert during iteration, which
                // would make the LinkedHashMap iterator throw ConcurrentModificationException.
                synchronized (records) {
                    Iterator<Map.Entry<String, Record>> iterator = records.entrySet().iterator();
                    while (iterator.hasNext()) {
                        try {
                            Record toBeRecovered = iterator.next().getValue();
                            // Entries are replayed in insertion order and each one is removed only
                            // after its replay succeeds. For example, with records for a, b and c,
                            // if b fails then a has been removed, the loop breaks before removing
                            // b, and b and c remain for the next run.
                            toBeRecovered.recovery();
                        } catch (ConnectionException e) {
                            setHealthy(false);
                            FineLoggerFactory.getLogger().error("[Resource] Recovery failed! the REST recorded operations would be recovered next time.");
                            break;
                        }
                        iterator.remove();
                    }
                }
                if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                    FineLoggerFactory.getLogger().debug("[Resource] Recovery recorded operations completed!");
                }
            }
        }
    }
}
