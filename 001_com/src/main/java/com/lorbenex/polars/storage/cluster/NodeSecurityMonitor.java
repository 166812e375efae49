/*
 * Tracks two versions for each role, keyed by its uuid and role name: the highest one seen and the
 * highest one marked deleted. It rejects requests that carry stale or dropped versions.
 * checkSnapVersion is the gate: a version must be above the dropped maximum and not below the
 * latest one seen, and an accepted higher version becomes the new latest. markDeleted only raises
 * the dropped maximum. Roles already known are advanced without locking, by compare-and-set on
 * their AtomicLong. A role's first entry and every deletion go through one shared lock.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 集群节点请求鉴权
 */
public class NodeSecurityMonitor {
    private final static Logger LOGGER= LoggerFactory.getLogger(NodeSecurityMonitor.class);

    /**
     * 存储每个节点当前最新的版本号，便于进行版本控制
     */
    private Map<RoleIdentity,AtomicLong> latestVersion;
    private Lock lock;
    private Map<RoleIdentity,Long> dropMaxVersion;

    public NodeSecurityMonitor() {
        latestVersion=new ConcurrentHashMap<>();
        lock=new ReentrantLock();
        dropMaxVersion=new ConcurrentHashMap<>();
    }

    private void checkDropVersion(SnapRoleIdentity identity,RoleIdentity roleIdentity){
        Long dropVersion = dropMaxVersion.get(roleIdentity);
        // Passes only when the version is strictly above the dropped maximum. With 4 dropped,
        // version 4 is rejected and version 5 passes.
        if (dropVersion==null||dropVersion<identity.getVersion()){
            return;
        }
        throw new IllegalArgumentException(String.format("Current node:[%s] max dropped version:[%s],but argument:[%s]",roleIdentity,dropVersion,identity.getVersion()));
    }

    public void markDeleted(SnapRoleIdentity identity){
        lock.lock();
        try {
            RoleIdentity roleIdentity = RoleIdentity.create(identity.uuid, identity.getRoleName());
            Long version = dropMaxVersion.get(roleIdentity);
            // Keeps the maximum, so marking 3 after 4 leaves 4 as the dropped bound.
            if (version == null || identity.getVersion() > version) {
                dropMaxVersion.put(roleIdentity, identity.getVersion());
            }
        }finally {
            lock.unlock();
        }
    }

    /**
     * 对SnapRoleIdentity鉴权
     * @param identity
     */
    public void checkSnapVersion(SnapRoleIdentity identity){
        RoleIdentity roleIdentity = RoleIdentity.create(identity.uuid, identity.getRoleName());
        //校验版本是否已被删除
        checkDropVersion(identity,roleIdentity);
        AtomicLong version = latestVersion.get(roleIdentity);
        long identityVersion = identity.getVersion();
        if (version!=null){
            long v = version.get();
            if (identityVersion<v) {
                throw new IllegalArgumentException(String.format("Current node:[%s] latest version:[%s],but argument:[%s]", roleIdentity, v, identityVersion));
            }else if (identityVersion==v){
                //完全相等的话就不用版本号更新了
                return;
            }
            //如果需要版本号设置，需要保证原子的，此处用cas保证原子性，
            do {
                // Example: the latest version is 5, one thread brings 7 and another brings 6. If 7
                // wins the swap, the thread with 6 reads 7 on the next pass and is rejected, so
                // the latest version never moves backwards.
                if (version.compareAndSet(v,identityVersion)){
                    return;
                }
                v=version.get();
                //被其他线程更新为更高版本则拒绝，更新为相同版本则直接退出
                if (identityVersion<v) {
                    throw new IllegalArgumentException(String.format("Current node:[%s] latest version:[%s],but argument:[%s]", roleIdentity, v, identityVersion));
                }else if (v==identityVersion){
                    return;
                }
            }while (true);
        }else {
            // The lock stops two first callers for a role from each putting their own AtomicLong,
            // where one put would overwrite the other. The map is read again under the lock
            // because another thread may have inserted an entry in the meantime.
            lock.lock();
            try {
                version = latestVersion.get(roleIdentity);
                if (version != null) {
                    Preconditions.checkArgument(identityVersion >= version.get(), "Current node:[%s] latest version:[%s],but argument:[%s]", roleIdentity, version, identityVersion);
                    // Taking the max keeps the stored value from falling if a lock-free swap
                    // raised it after the check above.
                    version.accumulateAndGet(identityVersion, Math::max);
                } else {
                    latestVersion.put(roleIdentity, new AtomicLong(identityVersion));
                }
            }finally {
                lock.unlock();
            }
        }
    }

    public long getLatest(RoleIdentity roleIdentity){
        AtomicLong atomicLong = latestVersion.get(roleIdentity);
        if (atomicLong!=null){
            return atomicLong.get();
        }
        // -1 means no version has yet been accepted for this role.
        return -1L;
    }
}
