/*
 * Syncs the department tree from slash-separated paths in the department column. Platform
 * departments are indexed by their full name path below the root. Each parsed row contributes its
 * path and every ancestor path, parents first. afterPrepareSyncData fixes an id for every path,
 * reusing the platform's or generating one, and publishes the map in CascadeData; addOrUpdate then
 * creates missing departments under the parent id from that map. Full cover removes sync-created
 * departments whose path is gone, deepest first.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.data.DataModel;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步部门: 数据集中的部门为以 / 分隔的部门路径, 路径上缺少的部门依次创建
 */
public class DepartmentSyncWork extends SyncWork {

    private static final String SEPARATOR = "/";

    /**
     * 平台中的部门, 以名称路径为键
     */
    private final Map<String, Department> platformDepartments = new HashMap<>();
    /**
     * 同步数据中的部门路径, 上级在前
     */
    private final Set<String> syncPaths = new LinkedHashSet<>();
    /**
     * The id for each synced path, existing or newly generated; addOrUpdate reads parent ids from
     * it.
     */
    private final Map<String, String> pathIds = new HashMap<>();

    public DepartmentSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.DEP);
    }

    @Override
    public int processOrder() {
        return 2;
    }

    private DepartmentController controller() {
        return personnelController.getDepartmentController();
    }

    @Override
    public void preparePlatformData() throws Exception {
        // Indexed by id first, so each department's ancestors can be looked up while its path is
        // built.
        Map<String, Department> byId = new HashMap<>();
        for (Department department : controller().find(QueryFactory.create())) {
            byId.put(department.getId(), department);
        }
        for (Department department : byId.values()) {
            if (!AuthorityConstants.DECISION_DEP_ROOT.equals(department.getId())) {
                // The root is left out and forms no path segment. If two departments share a path,
                // only one stays in the map.
                platformDepartments.put(pathOf(department, byId), department);
            }
        }
    }

    /**
     * Builds the path by prepending parent names until it reaches the root or a missing parent;
     * e.g. Sales under East under the root gives East/Sales.
     */
    private static String pathOf(Department department, Map<String, Department> byId) {
        StringBuilder path = new StringBuilder(department.getName());
        Department parent = byId.get(department.getParentId());
        int depth = 0;
        // The depth bound stops the walk after as many steps as there are departments, so a parent
        // cycle cannot loop forever.
        while (parent != null && !AuthorityConstants.DECISION_DEP_ROOT.equals(parent.getId()) && depth++ < byId.size()) {
            path.insert(0, parent.getName() + SEPARATOR);
            parent = byId.get(parent.getParentId());
        }
        return path.toString();
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        String text = cell(dataModel, rowData.getRow(), syncDetail.getDepartmentColumn());
        if (text == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // Blank segments are dropped, e.g. ' A // B ' becomes A/B. A cell with no names leaves the
        // row's path unset.
        for (String name : text.split(SEPARATOR)) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        if (names.isEmpty()) {
            return;
        }
        StringBuilder path = new StringBuilder();
        for (String name : names) {
            if (path.length() > 0) {
                path.append(SEPARATOR);
            }
            path.append(name);
            // Adds every prefix; e.g. A/B/C adds A, A/B and A/B/C. As a result, a parent path
            // always comes before its children in this ordered set.
            syncPaths.add(path.toString());
        }
        // The row keeps its deepest path, which DepRoleSyncWork pairs with the post name.
        rowData.setDepartmentPath(path.toString());
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        for (String path : syncPaths) {
            Department existing = platformDepartments.get(path);
            // Every path gets its id now, before anything is added, so a child can name a parent
            // that is created in the same run.
            String id = existing == null ? UUIDUtil.generate() : existing.getId();
            pathIds.put(path, id);
            cascade.getDepartmentIds().put(path, id);
        }
        result.setCurrentCount(syncPaths.size());
        return cascade;
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        for (String path : syncPaths) {
            Department existing = platformDepartments.get(path);
            if (existing != null && !isSyncData(existing.getCreationType())
                    && syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.IGNORE) {
                sourceConflict.getIgnoredIds().add(existing.getId());
                result.getDiffSourceData().add(path);
            }
        }
        return sourceConflict;
    }

    @Override
    public void addOrUpdate() throws Exception {
        int count = 0;
        for (String path : syncPaths) {
            Department existing = platformDepartments.get(path);
            try {
                if (existing == null) {
                    int at = path.lastIndexOf(SEPARATOR);
                    // A path without a slash goes under the root. Otherwise the parent id comes
                    // from pathIds; e.g. A/B gets the id of A and the name B. The parent path is
                    // always in syncPaths, and it comes earlier in this loop.
                    String parentId = at < 0 ? AuthorityConstants.DECISION_DEP_ROOT : pathIds.get(path.substring(0, at));
                    controller().add(new Department().id(pathIds.get(path)).name(path.substring(at + 1))
                            .parentId(parentId).enable(true).creationType(syncType()).lastOperationType(syncType()));
                    count++;
                } else if (!isSyncData(existing.getCreationType())
                        && syncDetail.getSourceConflictStrategy() == SourceConflictStrategy.COVER) {
                    // Under COVER, an existing department from another source is only marked as
                    // sync-owned; its parent and name are not changed here.
                    controller().update(existing.creationType(syncType()).lastOperationType(syncType()));
                    count++;
                }
            } catch (Exception e) {
                fail(path, e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    /**
     * 删除数据中已没有的同步部门, 下级先删
     */
    @Override
    public void delete(CascadeData cascade) throws Exception {
        if (!isFullCover()) {
            return;
        }
        List<String> paths = new ArrayList<>(platformDepartments.keySet());
        // Longest path first. A child's path extends its parent's path, so it is always longer and
        // is removed before the parent; e.g. A/B goes before A.
        paths.sort((a, b) -> b.length() - a.length());
        for (String path : paths) {
            Department department = platformDepartments.get(path);
            if (isSyncData(department.getCreationType()) && !syncPaths.contains(path)) {
                controller().remove(department.getId());
                cascade.getRemovedIds().add(department.getId());
            }
        }
    }

    @Override
    public void clearDiffSource() throws Exception {
        for (Department department : controller().find(QueryFactory.create())) {
            // Queries the platform again instead of using the cached map. Each non-root department
            // not created by sync is passed by id to removeWithoutChildren.
            if (!AuthorityConstants.DECISION_DEP_ROOT.equals(department.getId()) && !isSyncData(department.getCreationType())) {
                controller().removeWithoutChildren(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("id", department.getId())));
            }
        }
    }
}
