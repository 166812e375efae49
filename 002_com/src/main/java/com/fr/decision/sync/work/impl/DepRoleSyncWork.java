/*
 * Links posts to departments. Each row with both a department path and a post name gives one
 * department-post pair. addOrUpdate resolves both names to ids through the CascadeData maps and
 * adds the link if the platform lacks it. No deletion happens under full cover; clearDiffSource
 * removes links not created by sync.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.data.DataModel;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 同步部门下的职位: 数据中同一行的部门与职位组成一个部门职位
 */
public class DepRoleSyncWork extends SyncWork {

    /**
     * 部门路径 + 换行 + 职位名称
     */
    private final Set<String> syncDepPosts = new LinkedHashSet<>();
    /**
     * Set in afterPrepareSyncData and read by addOrUpdate, so that phase must run first.
     */
    private CascadeData cascade;

    public DepRoleSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.DEP);
    }

    @Override
    public int processOrder() {
        return 5;
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        // Relies on the department path and post name already being set on this RowData; a row
        // missing either adds no pair. The two are joined by a newline into one key, and duplicate
        // pairs collapse.
        if (rowData.getDepartmentPath() != null && rowData.getPostName() != null) {
            syncDepPosts.add(rowData.getDepartmentPath() + "\n" + rowData.getPostName());
        }
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        this.cascade = cascade;
        result.setCurrentCount(syncDepPosts.size());
        return cascade;
    }

    @Override
    public void addOrUpdate() throws Exception {
        int count = 0;
        for (String depPost : syncDepPosts) {
            // Splits the key at the first newline back into the department path and the post name.
            int at = depPost.indexOf('\n');
            String departmentId = cascade.getDepartmentIds().get(depPost.substring(0, at));
            String postId = cascade.getPostIds().get(depPost.substring(at + 1));
            // A pair whose department or post has no id in CascadeData is skipped, and it is not
            // counted as a failure.
            if (departmentId == null || postId == null) {
                continue;
            }
            try {
                // Checks for an existing link before adding, so a rerun does not add the same post
                // to a department twice, and only new links are counted.
                boolean exists = !personnelController.getDepartmentController().findDepRole(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId))).isEmpty();
                if (!exists) {
                    personnelController.getPostController().addPostToDepartment(postId, departmentId);
                    count++;
                }
            } catch (Exception e) {
                // The failure name uses a dash in place of the newline, e.g. A/B-Manager.
                fail(depPost.replace('\n', '-'), e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    /**
     * 删除其他来源的部门职位(部门自身的空职位除外)
     */
    @Override
    public void clearDiffSource() throws Exception {
        personnelController.getDepartmentController().removeDepRole(QueryFactory.create()
                .addRestriction(RestrictionFactory.neq("creationType", syncType()))
                .addRestriction(RestrictionFactory.neq("postId", "")));
    }
}
