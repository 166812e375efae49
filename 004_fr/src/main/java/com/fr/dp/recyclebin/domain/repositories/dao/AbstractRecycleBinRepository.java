/*
 * Base for recycle bin repositories that keeps records in a RecycleBinResources holder and
 * forwards every read, count and refresh call to it. This class never assigns the holder. A
 * subclass must set resources before any forwarding method runs, or those calls throw
 * NullPointerException; initRecycleBinResources builds a suitable holder. initRecycleBinResources
 * picks a cluster-backed or in-memory holder from the deploy mode and prefixes the lock name. The
 * user helpers translate between user ids and names and fall back to their input when the lookup
 * fails.
 */
package com.fr.dp.recyclebin.domain.repositories.dao;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.domain.entity.RecycleBinClusterResources;
import com.fr.dp.recyclebin.domain.entity.RecycleBinFilterEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinMemoryResources;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.entity.RecycleBinResources;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public abstract class AbstractRecycleBinRepository implements RecycleBinRepository {

    protected RecycleBinResources resources;

    /**
     * Resolved once when the class is initialized, so every call of getCorrectiveCreator gets the
     * same text.
     */
    private static final String UNKNOWN_USER_NAME = I18nUtil.getLocText("FDL_Common_Unknown_User_Name");

    // 集群锁的统一前缀
    public static final String LOCK_PREFIX_NAME = "RECYCLE_BIN_LOCK_";

    @Override
    public List<RecycleBinRecordEntity> getByCondition(RecycleBinFilterEntity entity) {
        return resources.getByCondition(entity);
    }

    @Override
    public RecycleBinRecordEntity getById(String id) {
        return resources.getById(id);
    }

    @Override
    public List<RecycleBinRecordEntity> getAll() {
        return resources.getAll();
    }

    @Override
    public List<RecycleBinRecordEntity> batchGetEntities(Set<String> resourceIds) {
        return resources.batchGet(resourceIds);
    }

    @Override
    public Set<String> getDeleter() {
        return resources.getDeleter();
    }

    @Override
    public Set<String> getCreator() {
        return resources.getCreator();
    }

    protected String getCorrectiveCreator(String creatorId) {
        // An empty creator id yields the localized unknown-user text instead of a lookup; any
        // other id is resolved to a name through AuthUtils.
        return StringUtils.isEmpty(creatorId) ? UNKNOWN_USER_NAME : AuthUtils.getUserNameById(creatorId);
    }

    // 查询失败时返回传入的 id
    protected String getUserNameById(String userId) {
        // Any exception is logged and the id itself is returned, including the
        // NullPointerException raised when getUser yields null.
        try {
            return UserService.getInstance().getUser(userId).getUsername();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return userId;
        }
    }

    protected String getUserIdByUserName(String userName) {
        // Mirrors getUserNameById: on any failure the given name comes back in place of an id, so
        // the result is not necessarily a real user id.
        try {
            return UserService.getInstance().getUserByUserName(userName).getId();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return userName;
        }
    }

    /**
     * 初始化资源封装类，集群模式下使用 RecycleBinClusterResources，否则使用 RecycleBinMemoryResources
     *
     * @param resourceName 资源名，仅集群模式使用
     * @param lockName     锁名，会加上统一前缀
     * @param initFunction 资源初始化函数
     * @return RecycleBinResources
     */
    protected RecycleBinResources initRecycleBinResources(String resourceName, String lockName,
                                                          Supplier<Map<String, RecycleBinRecordEntity>> initFunction) {
        // 锁需要加统一前缀
        lockName = LOCK_PREFIX_NAME + lockName;
        // For example lockName DATA_DEV becomes RECYCLE_BIN_LOCK_DATA_DEV. Only the cluster holder
        // receives resourceName; the in-memory holder gets just the lock name and the init
        // function.
        return DeployUtil.isClusterMode() ?
                new RecycleBinClusterResources(resourceName, lockName, initFunction) :
                new RecycleBinMemoryResources(lockName, initFunction);
    }

    @Override
    public int count() {
        return resources.size();
    }

    @Override
    public void refreshResources() {
        resources.refreshResources();
    }
}
