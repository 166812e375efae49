/*
 * Synchronizes posts by name. preparePlatformData loads the existing posts, and prepareSyncData
 * collects post names from each row and records the first one on the row. afterPrepareSyncData
 * then gives each name an id and publishes it to the cascade. resolveSourceConflict, addOrUpdate
 * and delete use those ids against the platform snapshot. afterPrepareSyncData must run before
 * addOrUpdate, because the ids it stores in syncItems become the ids of newly added posts.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.Post;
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
 * 同步职位: 按名称新增
 */
public class PostSyncWork extends SyncWork {

    /**
     * Snapshot of the platform's posts keyed by name, filled once by preparePlatformData; if two
     * posts share a name, the last one found wins.
     */
    private final Map<String, Post> platformItems = new HashMap<>();
    /**
     * 同步数据中的名称到id
     */
    private final Map<String, String> syncItems = new LinkedHashMap<>();

    public PostSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.POST);
    }

    @Override
    public int processOrder() {
        // The user-relation work, with order 6, reads the post ids that afterPrepareSyncData puts
        // into the cascade.
        return 3;
    }

    private PostController controller() {
        return personnelController.getPostController();
    }

    @Override
    public void preparePlatformData() throws Exception {
        for (Post item : controller().find(QueryFactory.create())) {
            platformItems.put(item.getName(), item);
        }
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        // A null cell means the row has no post, so the row gets no post name and adds nothing to
        // syncItems.
        String text = cell(dataModel, rowData.getRow(), syncDetail.getPostColumn());
        if (text == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // The whole cell is treated as one name and is not split; for example " Manager " is kept
        // as "Manager", and a blank cell is dropped.
        for (String name : new String[]{text}) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) {
                names.add(trimmed);
                // The null value is a placeholder that afterPrepareSyncData fills in; duplicate
                // names collapse to one entry in first-seen order.
                syncItems.put(trimmed, null);
            }
        }
        if (!names.isEmpty()) {
            // The user-relation work reads this post name from the row to build the user's
            // department and post link.
            rowData.setPostName(names.get(0));
        }
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        for (Map.Entry<String, String> entry : syncItems.entrySet()) {
            Post existing = platformItems.get(entry.getKey());
            // An existing post keeps its id, for example "Manager" with id "p1" maps to "p1",
            // while a new name gets a fresh UUID that addOrUpdate later stores as the post's id.
            entry.setValue(existing == null ? UUIDUtil.generate() : existing.getId());
            cascade.getPostIds().put(entry.getKey(), entry.getValue());
        }
        // Counts distinct post names, not rows.
        result.setCurrentCount(syncItems.size());
        return cascade;
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        for (String name : syncItems.keySet()) {
            Post existing = platformItems.get(name);
            // Only under IGNORE is a same-name post from another source kept as it is: its id is
            // marked ignored and its name is reported as different-source data.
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
            Post existing = platformItems.get(entry.getKey());
            try {
                if (existing == null) {
                    // Uses the id assigned in afterPrepareSyncData, so the stored post matches the
                    // id already handed to the cascade.
                    controller().add(new Post().id(entry.getValue()).name(entry.getKey())
                            .creationType(syncType()).lastOperationType(syncType()));
                    count++;
                } else if (!isSyncData(existing.getCreationType())
                        && syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.COVER) {
                    // Under COVER, a post from another source is taken over by marking it as
                    // sync-created, which lets a later full-cover delete remove it. Posts already
                    // created by sync are neither written nor counted.
                    controller().update(existing.creationType(syncType()).lastOperationType(syncType()));
                    count++;
                }
            } catch (Exception e) {
                // One failing post is recorded under its name and the loop continues with the
                // rest.
                fail(entry.getKey(), e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    @Override
    public void delete(CascadeData cascade) throws Exception {
        // Only a full-cover sync removes posts.
        if (!isFullCover()) {
            return;
        }
        for (Post item : platformItems.values()) {
            // Removes only posts created by sync whose names are gone from the data. The removed
            // ids go into the cascade for the works that run after this one.
            if (isSyncData(item.getCreationType()) && !syncItems.containsKey(item.getName())) {
                controller().remove(item.getId());
                cascade.getRemovedIds().add(item.getId());
            }
        }
    }

    @Override
    public void clearDiffSource() throws Exception {
        // Queries the platform again rather than using the snapshot, and removes every post whose
        // creation type is not sync.
        for (Post item : controller().find(QueryFactory.create())) {
            if (!isSyncData(item.getCreationType())) {
                controller().remove(item.getId());
            }
        }
    }
}
