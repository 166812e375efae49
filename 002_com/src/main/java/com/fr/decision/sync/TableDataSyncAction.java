/*
 * Synchronizes platform identity data from a data set by driving a fixed set of SyncWork objects.
 * The constructor loads the source DataModel. before registers the works by processOrder and
 * checks platform data for dirty entries, so it must run before execute. execute then runs phases
 * in a fixed sequence: optional difference clearing, platform preparation, source preparation,
 * per-row preparation, cascade merging, source-conflict resolution, add-or-update, optional
 * deletion and result collection. All phases except clearDiffSource walk the TreeMap, so works run
 * in ascending order. The DataModel is released when an early phase fails and at the end of
 * per-row preparation.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.decision.sync.work.SyncWork;
import com.fr.decision.sync.work.impl.CustomRoleSyncWork;
import com.fr.decision.sync.work.impl.DepRoleSyncWork;
import com.fr.decision.sync.work.impl.DepartmentSyncWork;
import com.fr.decision.sync.work.impl.PostSyncWork;
import com.fr.decision.sync.work.impl.UserRoleMiddleSyncWork;
import com.fr.decision.sync.work.impl.UserSyncWork;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * 本动作从数据集中获取数据、配置信息来同步的发布平台中的身份数据
 */
public class TableDataSyncAction implements PersonnelWork {
    /**
     * 创建动作
     *
     * @param syncDetail 同步配置信息
     * @return 同步动作
     * @throws TableDataException 数据库异常
     */
    public static TableDataSyncAction create(SyncDetail syncDetail) throws TableDataException {
        return new TableDataSyncAction(syncDetail);
    }

    /**
     * Source rows for one run. After prepareSyncData has released this model, no later phase may
     * read it.
     */
    private DataModel dm;
    private SyncDetail syncDetail;
    /**
     * 按 order 有序存储同步的任务。
     */
    private Map<Integer, SyncWork> syncWorks = new TreeMap<>();

    /**
     * Loading happens here, so create can throw TableDataException before any work exists. The
     * rate, narrowed to int, is passed as the data model creation timeout.
     */
    private TableDataSyncAction(SyncDetail syncDetail) throws TableDataException {
        this.syncDetail = syncDetail;
        //获取本次同步的数据
        this.dm = syncDetail.getSyncSource().createDataModelCreator(syncDetail.getDataSetName()).createDataModelWithTimeout((int) syncDetail.getRate());
        FineLoggerFactory.getLogger().info("find {} synchronization source data ", dm.getRowCount());
    }

    @Override
    public void before(PersonnelController personnelController) throws Exception {
        // Works must be registered first because checkPlatformDirtyData iterates them. A failed
        // check releases the data model before rethrowing, so it is not left open.
        registerSyncWorks(personnelController);
        try {
            checkPlatformDirtyData();
        } catch (Exception e) {
            dm.release();
            throw e;
        }
    }

    @Override
    public SyncResultData execute(PersonnelController personnelController) throws Exception {
        // Only failures in these first three phases release the data model here. From
        // prepareSyncData onward, that step's own finally has already released it, so later
        // exceptions propagate without a second release.
        try {
            //执行差异清空
            clearDiffSource();
            //准备元数据
            preparePlatformData();
            beforePrepareSyncData();
        } catch (Exception e) {
            dm.release();
            throw e;
        }
        //准备当前数据
        prepareSyncData();

        //条件合并处理
        afterPrepareSyncData();

        //执行共享数据源处理逻辑，传参数据共享数据源的用户名跟部门在源数据源下的用户名部门相同则会移除
        sourceCover();

        addOrUpdate();

        //执行平台数据清理
        delete();

        return over();
    }

    private void registerSyncWorks(PersonnelController personnelController) {
        // Each work is keyed by its processOrder. If two works reported the same order, the later
        // one in this array would replace the earlier one in the TreeMap and never run.
        SyncWork[] works =
                new SyncWork[]{
                        new UserSyncWork(personnelController, syncDetail),
                        new DepartmentSyncWork(personnelController, syncDetail),
                        new PostSyncWork(personnelController, syncDetail),
                        new CustomRoleSyncWork(personnelController, syncDetail),
                        new DepRoleSyncWork(personnelController, syncDetail),
                        new UserRoleMiddleSyncWork(personnelController, syncDetail)
                };
        for (SyncWork work : works) {
            syncWorks.put(work.processOrder(), work);
        }
    }

    private void checkPlatformDirtyData() throws Exception {
        for (SyncWork syncWork : syncWorks.values()) {
            syncWork.checkPlatformDirtyData();
        }
    }

    private void preparePlatformData() throws Exception {
        for (SyncWork syncWork : syncWorks.values()) {
            syncWork.preparePlatformData();
        }

    }

    private void beforePrepareSyncData() throws Exception {
        for (SyncWork syncWork : syncWorks.values()) {
            syncWork.beforePrepareSyncData(dm);
        }
    }

    private void prepareSyncData() throws Exception {
        //准本同步数据
        try {
            for (int row = 0; row < dm.getRowCount(); row++) {
                // One RowData per row index is handed to every work in ascending order before the
                // next row starts.
                RowData rowData = new RowData(row);
                for (SyncWork syncWork : syncWorks.values()) {
                    syncWork.prepareSyncData(dm, rowData);
                }
            }
        } finally {
            // dm is released when this step ends, even on failure, so this step can run only once
            // per action. With zero rows the loop is skipped, but dm is still released.
            dm.release();
        }
    }

    private void afterPrepareSyncData() throws Exception {
        // One CascadeData is threaded through the works, each receiving what the previous work
        // returned. The value left after the last work is discarded.
        CascadeData cascade = new CascadeData();
        for (SyncWork syncWork : syncWorks.values()) {
            cascade = syncWork.afterPrepareSyncData(cascade);
        }
    }

    private void sourceCover() throws Exception {
        // This uses the same chaining as afterPrepareSyncData, passing SourceConflictData from
        // work to work.
        SourceConflictData sourceConflict = new SourceConflictData();
        for (SyncWork syncWork : syncWorks.values()) {
            sourceConflict = syncWork.resolveSourceConflict(sourceConflict);
        }
    }

    private void addOrUpdate() throws Exception {
        for (SyncWork syncWork : syncWorks.values()) {
            syncWork.addOrUpdate();
        }
    }

    private void delete() throws Exception {
        // Deletion runs only when the operation type is SyncOperationType.KEY, compared with !=.
        // Otherwise execute goes straight to over. Unlike the prepare chain, every work receives
        // the same fresh CascadeData rather than a returned one.
        if (syncDetail.getOperationType() != SyncOperationType.KEY) {
            return;
        }

        CascadeData cascade = new CascadeData();
        for (SyncWork syncWork : syncWorks.values()) {
            syncWork.delete(cascade);
        }
    }

    private void clearDiffSource() throws Exception {
        // 清空并且更新全部。
        if (syncDetail.getSourceConflictStrategy() != SourceConflictStrategy.CLEAR) {
            return;
        }
        //按固定的 order 顺序清理差异数据。
        SyncWork[] works = new SyncWork[]{
                syncWorks.get(1),
                syncWorks.get(5),
                syncWorks.get(2),
                syncWorks.get(3),
                syncWorks.get(4),
        };
        for (SyncWork work : works) {
            work.clearDiffSource();
        }
    }

    private SyncResultData over() throws Exception {

        SyncResultData result = new SyncResultData();
        // Results are collected in ascending order, and null results are skipped. Only the result
        // under key 1 sets the success and current user counts. For example, if it reports 8 added
        // or updated out of 10 current, the returned data shows 8 successes and 10 current users.
        // Every non-null result adds its failed rows and other-source roles under its role type.
        for (Map.Entry<Integer, SyncWork> entry : syncWorks.entrySet()) {
            SyncWorkResult syncWorkResult = entry.getValue().over();
            if (syncWorkResult == null) {
                continue;
            }

            if (entry.getKey() == 1) {
                result.setSuccessUserCount(syncWorkResult.getAddOrUpdateCount());
                result.setCurrentUserCount(syncWorkResult.getCurrentCount());
            }
            result.addFailedData(syncWorkResult.getRoleType(), syncWorkResult.getFailedData().toArray(new FailedData[0]));
            result.addOtherSourceRole(syncWorkResult.getRoleType(), syncWorkResult.getDiffSourceData().toArray(new String[0]));
        }

        return result;
    }

}
