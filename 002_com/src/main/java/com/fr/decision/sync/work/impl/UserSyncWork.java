/*
 * Synchronizes users by user name. preparePlatformData snapshots the existing users, and
 * prepareSyncData builds one User per distinct name from row cells, reusing an existing user's id.
 * afterPrepareSyncData publishes name-to-id pairs to the cascade, and resolveSourceConflict drops
 * users that must be kept as they are. addOrUpdate then writes the remaining users, and delete
 * removes stale sync users under full cover, guarded by a fuse limit. Every row also gets its user
 * name, which later works read.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.config.SyncFuseConfig;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.data.DataModel;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步用户: 按用户名新增或更新; 密码按数据集中的原样保存(编码方式由同步来源的设置决定)
 */
public class UserSyncWork extends SyncWork {

    /**
     * Platform users keyed by user name, taken once before the sync data is read.
     */
    private final Map<String, User> platformUsers = new LinkedHashMap<>();
    /**
     * One user per name: the first row for a name wins, and insertion order fixes the order of
     * writes.
     */
    private final Map<String, User> syncUsers = new LinkedHashMap<>();

    public UserSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.USER);
    }

    @Override
    public int processOrder() {
        // Runs first among these works; later works read the user names it sets on rows and the
        // user ids it puts into the cascade.
        return 1;
    }

    private UserController controller() {
        return personnelController.getUserController();
    }

    /**
     * Looks up the user service on every call, and it is called once per user inside the loops.
     */
    private static boolean isAdmin(String userId) {
        return DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).isAdmin(userId);
    }

    @Override
    public void preparePlatformData() throws Exception {
        for (User user : controller().find(QueryFactory.create())) {
            platformUsers.put(user.getUserName(), user);
        }
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        int row = rowData.getRow();
        String userName = cell(dataModel, row, syncDetail.getUserNameColumn());
        if (userName == null) {
            // Reports the row as 1-based, so index 0 appears as "row 1".
            result.getFailedData().add(new FailedData("row " + (row + 1), "user name is empty"));
            return;
        }
        // Set before the duplicate check, so repeated rows for one user still pass that name to
        // later works for their department and role data.
        rowData.setUserName(userName);
        if (syncUsers.containsKey(userName)) {
            return;
        }
        User existing = platformUsers.get(userName);
        String realName = cell(dataModel, row, syncDetail.getRealNameColumn());
        String password = cell(dataModel, row, syncDetail.getPasswordColumn());
        String enable = cell(dataModel, row, syncDetail.getEnableColumn());
        // The id comes from the existing user if any. The real name falls back to the user name.
        // With no password cell, an existing user keeps its password and salt; otherwise the salt
        // is null. Enable is true for an empty cell, "1", or "true" in any case, and false for
        // others such as "0".
        User user = new User().id(existing == null ? UUIDUtil.generate() : existing.getId())
                .userName(userName)
                .realName(realName == null ? userName : realName)
                .password(password == null && existing != null ? existing.getPassword() : password)
                .salt(password == null && existing != null ? existing.getSalt() : null)
                .email(cell(dataModel, row, syncDetail.getEmailColumn()))
                .mobile(cell(dataModel, row, syncDetail.getMobileColumn()))
                .enable(enable == null || "1".equals(enable) || "true".equalsIgnoreCase(enable))
                .creationType(syncType())
                .lastOperationType(syncType());
        syncUsers.put(userName, user);
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        for (User user : syncUsers.values()) {
            cascade.getUserIds().put(user.getUserName(), user.getId());
        }
        result.setCurrentCount(syncUsers.size());
        return cascade;
    }

    /**
     * 超级管理员总被保留; 其他来源的同名用户按冲突策略保留(IGNORE)或被同步覆盖
     */
    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        // Iterator removal is needed so that addOrUpdate no longer writes the dropped users.
        Iterator<User> iterator = syncUsers.values().iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            User existing = platformUsers.get(user.getUserName());
            // No conflict when the name is new on the platform or the existing user was created by
            // sync.
            if (existing == null || isSyncData(existing.getCreationType())) {
                continue;
            }
            // A super administrator is kept even under COVER; other conflicting users are kept
            // only under IGNORE. In both cases the user is reported as different-source data.
            if (isAdmin(existing.getId()) || syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.IGNORE) {
                iterator.remove();
                sourceConflict.getIgnoredIds().add(existing.getId());
                result.getDiffSourceData().add(existing.getUserName());
            }
        }
        return sourceConflict;
    }

    @Override
    public void addOrUpdate() throws Exception {
        int count = 0;
        for (User user : syncUsers.values()) {
            try {
                // Add or update is decided from the snapshot taken before any write.
                if (platformUsers.containsKey(user.getUserName())) {
                    controller().update(user);
                } else {
                    controller().add(user);
                }
                count++;
            } catch (Exception e) {
                // Records the failure under the user name and continues with the next user.
                fail(user.getUserName(), e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    @Override
    public void delete(CascadeData cascade) throws Exception {
        // Only a full-cover sync deletes users.
        if (!isFullCover()) {
            return;
        }
        List<User> removed = new ArrayList<>();
        for (User user : platformUsers.values()) {
            // Candidates are sync-created users that are absent from the data and are not super
            // administrators.
            if (isSyncData(user.getCreationType()) && !syncUsers.containsKey(user.getUserName()) && !isAdmin(user.getId())) {
                removed.add(user);
            }
        }
        // 同步熔断: 一次要删除的用户超过上限时中止同步
        if (SyncFuseConfig.getInstance().isOpen() && removed.size() > SyncFuseConfig.getInstance().getLimit()) {
            // Thrown before any removal, so nothing is deleted. With a limit of 100, 150
            // candidates abort the sync, while exactly 100 proceed.
            throw new IllegalStateException("synchronization would remove " + removed.size()
                    + " users, more than the limit " + SyncFuseConfig.getInstance().getLimit());
        }
        for (User user : removed) {
            controller().remove(user.getId());
            // Publishing the removed ids lets the relation work skip these users.
            cascade.getRemovedIds().add(user.getId());
        }
    }

    /**
     * 删除其他来源的用户(超级管理员除外)
     */
    @Override
    public void clearDiffSource() throws Exception {
        for (User user : controller().find(QueryFactory.create())) {
            // Uses a fresh query and removes every non-sync user except super administrators.
            if (!isSyncData(user.getCreationType()) && !isAdmin(user.getId())) {
                controller().remove(user.getId());
            }
        }
    }
}
