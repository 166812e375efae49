/*
 * Syncs custom roles named in the role column. Parsing collects each distinct role name across all
 * rows. afterPrepareSyncData then gives every name an id, reusing the platform role of that name
 * or generating a new UUID, and publishes it in CascadeData; addOrUpdate creates the missing roles
 * with those ids. Existing roles from another source are listed as conflicts under IGNORE, taken
 * over under COVER, and left alone under CLEAR. Under full cover, sync-created roles that are no
 * longer in the data are removed.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.data.DataModel;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步自定义角色: 一个单元格可以用逗号分隔多个角色, 按名称新增; 超级管理员角色不会被删除
 */
public class CustomRoleSyncWork extends SyncWork {

    /**
     * Platform roles keyed by name; if two roles share a name, only one is kept.
     */
    private final Map<String, CustomRole> platformItems = new HashMap<>();
    /**
     * 同步数据中的名称到id
     */
    private final Map<String, String> syncItems = new LinkedHashMap<>();

    public CustomRoleSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.CUSTOM);
    }

    @Override
    public int processOrder() {
        return 4;
    }

    private CustomRoleController controller() {
        return personnelController.getCustomRoleController();
    }

    @Override
    public void preparePlatformData() throws Exception {
        // Later phases look names up in this map; if it is not filled first, every synced name is
        // treated as new.
        for (CustomRole item : controller().find(QueryFactory.create())) {
            platformItems.put(item.getName(), item);
        }
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        String text = cell(dataModel, rowData.getRow(), syncDetail.getRoleColumn());
        if (text == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // Splits on commas and semicolons, trims, and drops empty parts; e.g. 'Admin, Sales;;HR'
        // gives Admin, Sales and HR.
        for (String name : text.split("[,;]")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) {
                names.add(trimmed);
                // The id stays null here and is filled in afterPrepareSyncData. Names repeated
                // across rows collapse into one entry, kept in first-seen order.
                syncItems.put(trimmed, null);
            }
        }
        rowData.setRoleNames(names);
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        for (Map.Entry<String, String> entry : syncItems.entrySet()) {
            CustomRole existing = platformItems.get(entry.getKey());
            // Reusing the existing id keeps platform roles linked. New names get their id now, so
            // the id is already in CascadeData before the role is added.
            entry.setValue(existing == null ? UUIDUtil.generate() : existing.getId());
            cascade.getRoleIds().put(entry.getKey(), entry.getValue());
        }
        result.setCurrentCount(syncItems.size());
        return cascade;
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        for (String name : syncItems.keySet()) {
            CustomRole existing = platformItems.get(name);
            // Only IGNORE records a conflict, and roles created by sync are never conflicts; COVER
            // is handled in addOrUpdate.
            if (existing != null && !isSyncData(existing.getCreationType())
                    && syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.IGNORE) {
                sourceConflict.getIgnoredIds().add(existing.getId());
                result.getDiffSourceData().add(name);
            }
        }
        return sourceConflict;
    }

    @Override
    public void addOrUpdate() throws Exception {
        int count = 0;
        for (Map.Entry<String, String> entry : syncItems.entrySet()) {
            CustomRole existing = platformItems.get(entry.getKey());
            try {
                if (existing == null) {
                    controller().add(new CustomRole().id(entry.getValue()).name(entry.getKey()).enable(true)
                            .creationType(syncType()).lastOperationType(syncType()));
                    count++;
                } else if (!isSyncData(existing.getCreationType())
                        && syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.COVER) {
                    // Under COVER, only the creation and last operation types change on the
                    // existing role, so it becomes sync-owned.
                    controller().update(existing.creationType(syncType()).lastOperationType(syncType()));
                    count++;
                }
            } catch (Exception e) {
                fail(entry.getKey(), e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    @Override
    public void delete(CascadeData cascade) throws Exception {
        if (!isFullCover()) {
            return;
        }
        for (CustomRole item : platformItems.values()) {
            // Removes only sync-created roles that are absent from the data, and never the role
            // with id super-user-custom-role. Removed ids are added to CascadeData's removed set.
            if (isSyncData(item.getCreationType()) && !syncItems.containsKey(item.getName()) && !"super-user-custom-role".equals(item.getId())) {
                controller().remove(item.getId());
                cascade.getRemovedIds().add(item.getId());
            }
        }
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Queries the platform again instead of using the cached map. Removes every role not
        // created by sync, except the one with id super-user-custom-role.
        for (CustomRole item : controller().find(QueryFactory.create())) {
            if (!isSyncData(item.getCreationType()) && !"super-user-custom-role".equals(item.getId())) {
                controller().remove(item.getId());
            }
        }
    }
}
