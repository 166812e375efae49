package com.fr.dp.lock;

import com.fr.collections.api.FineLock;
import com.fr.collections.api.FineReadWriteLock;
import com.fr.dp.service.BaseService;

/**
 * 分布式锁
 */

public interface DPLockService extends BaseService {

    /**
     * Every lock handed out by this service is created in this group.
     */
    String GROUP_NAME = "Data_Prep";

    /**
     * Shared instance; callers are expected to use this one rather than create their own.
     */
    DPLockService SERVICE = new LockServiceImpl();

    /**
     * 获取排他锁
     *
     * @param nameSpace 锁的命名空间
     * @return 排它锁
     */
    FineLock getLock(String nameSpace);

    /**
     * 获取读写锁
     *
     * @param nameSpace 锁的命名空间
     * @return 读写锁
     */
    FineReadWriteLock getReadWriteLock(String nameSpace);
}
