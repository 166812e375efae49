/*
 * Base of the personnel sync steps. Each step shares the personnel controller and the sync
 * settings, owns one SyncWorkResult for its role type, and overrides only the phases it needs.
 * Those phases read platform data, parse each data row into a RowData, publish name-to-id maps
 * through CascadeData, mark conflicts, add or update, delete, clear other sources, and return the
 * result from over. Helpers decide who owns a record by comparing its creation type with the
 * configured sync creation type.
 */
package com.fr.decision.sync.work;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.Strategy;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.result.FailedData;
import com.fr.decision.sync.result.SyncWorkResult;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/**
 * 人员同步中一类数据(用户、部门、职位、角色及其关系)的同步步骤。
 * 各步骤按 processOrder 依次执行; 默认什么都不做
 */
public abstract class SyncWork {

    protected final PersonnelController personnelController;
    protected final SyncDetail syncDetail;
    protected final SyncWorkResult result;

    protected SyncWork(PersonnelController personnelController, SyncDetail syncDetail, RoleType roleType) {
        this.personnelController = personnelController;
        this.syncDetail = syncDetail;
        this.result = new SyncWorkResult(roleType);
    }

    /**
     * @return 执行顺序, 各步骤不同
     */
    public abstract int processOrder();

    /**
     * 同步前检查平台中已有的数据
     */
    public void checkPlatformDirtyData() throws Exception {
    }

    /**
     * 读取平台中已有的数据
     */
    public void preparePlatformData() throws Exception {
    }

    public void beforePrepareSyncData(DataModel dataModel) throws Exception {
    }

    /**
     * 解析数据集中的一行
     */
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
    }

    /**
     * 在各步骤间传递同步后的名称与id
     */
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        return cascade;
    }

    /**
     * 处理与其他来源的同名数据
     */
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        return sourceConflict;
    }

    public void addOrUpdate() throws Exception {
    }

    /**
     * 删除数据源中已没有的同步数据
     */
    public void delete(CascadeData cascade) throws Exception {
    }

    /**
     * 清除其他来源的数据
     */
    public void clearDiffSource() throws Exception {
    }

    public SyncWorkResult over() throws Exception {
        return result;
    }

    /**
     * @return 单元格的文本, 没有该列或为空时为null
     */
    protected static String cell(DataModel dataModel, int row, int column) throws TableDataException {
        // A negative column means the attribute is not mapped, e.g. the -1 default in SyncDetail,
        // so no cell is read.
        if (column < 0) {
            return null;
        }
        Object value = dataModel.getValueAt(row, column);
        if (value == null) {
            return null;
        }
        // Trimming turns whitespace-only cells into null; e.g. ' Tom ' gives Tom, and '   ' gives
        // null.
        String text = value.toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * @return 同步来的数据的创建方式
     */
    protected OperationType syncType() {
        return syncDetail.getOperationType();
    }

    protected boolean isSyncData(OperationType creationType) {
        // Called on the configured type, so SyncDetail's operation type must be set, as parse
        // does. A record with a null creation type just gives false.
        return syncType().equals(creationType);
    }

    protected boolean isFullCover() {
        // Steps use this to skip deletion entirely under incremental update.
        return syncDetail.getStrategy() == Strategy.FULL_COVER;
    }

    protected void fail(String name, Exception e) {
        // Records the failure so the step can go on with its next item; the reason is the
        // exception message as it is.
        result.getFailedData().add(new FailedData(name, e.getMessage()));
    }
}
