/*
 * Acquires a chain of ReentrantLock objects, one per path level under a fixed root, so that
 * holding a path also holds its ancestors. The constructors turn each path into LockObject
 * entries, and the multi-path form merges, deduplicates and sorts them by path. init then wraps
 * every entry in a ReentrantLock of the given type. lock, tryLock and the timed tryLock walk that
 * list in order and release what they took if a later step fails, while unlock releases the whole
 * list and so must follow a successful acquisition.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockObject;
import com.lorbenex.polars.lock.common.model.LockPath;
import com.lorbenex.polars.lock.common.type.LockMode;
import com.lorbenex.polars.lock.common.type.LockType;
import com.lorbenex.polars.utils.Constants;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按路径层级逐级加锁：父目录使用父锁模式，目标路径使用指定的锁模式
 */
public class RecursiveReentrantLock implements com.lorbenex.polars.lock.Lock {
    /**
     * Read from Constants once when the class loads and prefixed to every lock path.
     */
    public static final String rootPath;
    private static final Logger LOGGER = LoggerFactory.getLogger(RecursiveReentrantLock.class);

    static {
        String lockPath = Constants.LOCK_ROOT_PATH;
        LOGGER.info("Root lock path: {}", lockPath);
        rootPath = lockPath;
    }

    /**
     * Set only by the single-path constructor; the multi-path constructor leaves it null, which is
     * how getLockResourceInfo tells the two forms apart.
     */
    private LockPath lockPath;
    private List<LockObject> lockObjects;
    private List<Lock> locks;
    private LockType type;

    /**
     * 加锁的过程，从前往后逐个加。
     * 加锁和解锁需要成对调用，有加就有解。
     */
    public RecursiveReentrantLock(LockMode mode, LockPath lockPath, LockType lockType) {
        this.lockPath = lockPath;
        // No deduplication or sorting is needed here, since one path yields entries already
        // ordered from the root to the target.
        this.lockObjects = getLockObjects(mode, lockPath.getLockArray());
        init(lockType);
    }

    public RecursiveReentrantLock(List<LockMode> modes, List<LockPath> lockPaths, LockType lockType) {
        lockObjects = new LinkedList<>();
        // modes and lockPaths are paired by index, so lockPaths must have at least as many entries
        // as modes.
        for (int i = 0; i < modes.size(); i++) {
            LockMode mode = modes.get(i);
            LockPath lockPath = lockPaths.get(i);
            lockObjects.addAll(getLockObjects(mode, lockPath.getLockArray()));
        }
        // Shared ancestors collapse here: paths db/t1 and db/t2 in the same mode would otherwise
        // lock R/db twice. Deduplication must run before sorting, because it rebuilds the list
        // from a HashMap whose iteration order is arbitrary.
        removeDuplicates(lockObjects);
        sortLockObjects(lockObjects);

        init(lockType);
    }

    private void init(LockType type) {
        locks = new LinkedList<>();
        this.type = type;
        buildLocks();
    }

    private void buildLocks() {
        for(LockObject lockObject: lockObjects) {
            // Each level gets its own lock object, in the same order as lockObjects.
            com.lorbenex.polars.lock.Lock lock = new ReentrantLock(lockObject, type);
            locks.add(lock);
        }
    }

    /**
     * 给定文件的完整路径，获取一系列的LockObject，需要加的锁数量为目录层级
     */
    private List<LockObject> getLockObjects(LockMode mode, String... args) {
        List<LockObject> lockObjects = new LinkedList<>();
        LockMode parentMode = mode.getParentLockMode();
        // For example, root R and the array [db, tbl, part] give R/db and R/db/tbl in the parent
        // mode and R/db/tbl/part in the requested mode.
        StringBuilder parentPath = new StringBuilder(rootPath);
        for (int i = 0; i < args.length - 1; i++) {
            parentPath.append("/")
                      .append(args[i]);
            lockObjects.add(new LockObject(parentPath.toString(), parentMode));
        }

        // The array must hold at least one element; an empty one throws
        // ArrayIndexOutOfBoundsException when the last element is read.
        String path = parentPath.append("/")
                                .append(args[args.length - 1])
                                .toString();
        lockObjects.add(new LockObject(path, mode));
        return lockObjects;
    }

    /**
     * 去重（使用path+mode）
     */
    private void removeDuplicates(List<LockObject> lockObjects){
        Map<String, LockObject> lockMap = new HashMap<>();
        for (LockObject lockObject : lockObjects) {
            // The same path with different modes stays as two entries. Only exact path-and-mode
            // pairs collapse, and the first one seen is kept.
            String key = lockObject.getPath() + lockObject.getMode();
            lockMap.putIfAbsent(key, lockObject);
        }
        lockObjects.clear();
        lockObjects.addAll(lockMap.values());
    }

    /**
     * 根据path由小到大排序，父目录排在子路径之前，因此先加父目录的锁
     */
    private void sortLockObjects(List<LockObject> lockObjects) {
        // Plain string order puts a prefix ahead of any longer path that starts with it, so R/db
        // sorts before R/db/tbl.
        lockObjects.sort(Comparator.comparing(LockObject::getPath));
    }

    /**
     * Blocks on each level in order. The method is synchronized so that concurrent calls on this
     * instance do not interleave their acquisitions.
     */
    public synchronized void lock() {
        List<Lock> acquiredLocks = new LinkedList<>();
        boolean doUnlock = false;

        try {
            for (Lock lock : locks) {
                lock.lock();
                acquiredLocks.add(lock);
            }
        } catch (Exception e) {
            // Any failure releases the levels already taken, in acquisition order, before the
            // exception propagates.
            doUnlock = true;
            throw e;
        } finally {
            if (doUnlock) {
                for (Lock acquiredLock : acquiredLocks) {
                    acquiredLock.unlock();
                }
            }
        }
    }

    public synchronized boolean tryLock() {
        List<Lock> acquiredLocks = new LinkedList<>();
        boolean doUnlock = false;

        try {
            for (Lock lock : locks) {
                // The first level that cannot be taken ends the attempt, and the finally block
                // releases the earlier levels so no partial chain stays held.
                if (lock.tryLock() == false) {
                    doUnlock = true;
                    LOGGER.warn("Try lock once failed");
                    return false;
                }
                acquiredLocks.add(lock);
            }
            return true;
        } catch (Exception e) {
            doUnlock = true;
            throw e;
        } finally {
            if (doUnlock) {
                for (Lock acquiredLock : acquiredLocks) {
                    acquiredLock.unlock();
                }
            }
        }
    }

    public synchronized boolean tryLock(long waitTime) {
        List<Lock> acquiredLocks = new LinkedList<>();
        boolean doUnlock = false;

        try {
            for (Lock lock : locks) {
                // waitTime is given to each level separately, not split across them as one total
                // budget.
                if (lock.tryLock(waitTime) == false) {
                    doUnlock = true;
                    LOGGER.warn("Try lock failed after {} ms", waitTime);
                    return false;
                }
                acquiredLocks.add(lock);
            }
            return true;
        } catch (Exception e) {
            doUnlock = true;
            throw e;
        } finally {
            if (doUnlock) {
                for (Lock acquiredLock : acquiredLocks) {
                    acquiredLock.unlock();
                }
            }
        }
    }

    public synchronized void unlock() {
        // Releases every level regardless of which ones were taken, so it must follow a successful
        // lock or tryLock.
        for (Lock acquiredLock : locks) {
            acquiredLock.unlock();
        }
    }

    public boolean waitLock(){
        // A timed try using the interface's DEFAULT_WAIT_TIME, applied at each level.
        return tryLock(DEFAULT_WAIT_TIME);
    }
    /**
     * Joins the lock array of the single-path constructor's LockPath with commas; without a
     * LockPath, joins the paths of the lock objects instead.
     */
    public String getLockResourceInfo() {
        if (getLockPath() == null) {
            List<String> paths = new LinkedList<>();
            for (LockObject lockObject : lockObjects) {
                paths.add(lockObject.getPath());
            }
            return String.join(",", paths);
        }
        return String.join(",", getLockPath().getLockArray());
    }


    public LockPath getLockPath() {
        return lockPath;
    }
}
