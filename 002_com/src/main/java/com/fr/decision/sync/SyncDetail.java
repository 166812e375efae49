/*
 * Holds the settings of one user sync: which server data set to read, the fetch timeout, whether
 * synced records are marked as sync or manual, the full-cover or incremental strategy, how
 * conflicts with other sources are handled, and the column index of each user attribute. parse
 * fills it from the saved sync and user data set settings, and the sync steps read it through the
 * getters. A column index of -1 means the attribute is not mapped, which SyncWork.cell turns into
 * null.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.config.UserSyncConfig;
import com.fr.decision.sync.source.TableDataSyncSource;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;

/**
 * 一次用户同步的配置: 数据来源、策略和各信息所在的列
 */
public class SyncDetail {

    private TableDataSyncSource syncSource = new TableDataSyncSource();
    private String dataSetName;
    private long rate;
    private OperationType operationType;
    /**
     * These defaults apply only to an instance from the no-arg constructor; parse overwrites every
     * setting except the sync source.
     */
    private Strategy strategy = Strategy.INCREMENTAL_UPDATE;
    private SourceConflictStrategy sourceConflictStrategy = SourceConflictStrategy.IGNORE;
    /**
     * Defaults to column 0, unlike the optional columns below, which start unmapped.
     */
    private int userNameColumn;
    private int realNameColumn = -1;
    private int passwordColumn = -1;
    private int emailColumn = -1;
    private int mobileColumn = -1;
    private int enableColumn = -1;
    private int departmentColumn = -1;
    private int postColumn = -1;
    private int roleColumn = -1;

    public SyncDetail() {
    }

    /**
     * 由保存的同步设置生成。开启了用户同步时, 同步来的数据归同步来源所有; 否则作为手动数据导入
     *
     * @param userDataSetBean 用户来源设置; 密码编码方式已由调用方写入平台配置
     */
    public static SyncDetail parse(UserDataSetBeanProvider<?> userDataSetBean) {
        UserSyncConfig config = UserSyncConfig.getInstance();
        SyncDetail detail = new SyncDetail();
        detail.dataSetName = config.getDataSetName();
        detail.rate = config.getRate();
        // The user data set switch decides the creation type stamped on synced records. SyncWork
        // compares stored creation types with this value to tell sync-owned records from other
        // records.
        detail.operationType = UserDataSetConfig.getInstance().isUserDataSetTurnOn() ? SyncOperationType.KEY : ManualOperationType.KEY;
        // valueOf needs the stored text to match a constant name exactly, e.g. FULL_COVER; any
        // other text throws IllegalArgumentException, and null throws NullPointerException.
        detail.strategy = Strategy.valueOf(config.getStrategy());
        detail.sourceConflictStrategy = SourceConflictStrategy.valueOf(config.getSourceConflictStrategy());
        detail.userNameColumn = config.getUserNameColumn();
        detail.realNameColumn = config.getRealNameColumn();
        detail.passwordColumn = config.getPasswordColumn();
        detail.emailColumn = config.getEmailColumn();
        detail.mobileColumn = config.getMobileColumn();
        // The enable column is read from the user data set settings, not from the sync settings
        // like the other columns.
        detail.enableColumn = UserDataSetConfig.getInstance().getEnableColumn();
        detail.departmentColumn = config.getDepartmentColumn();
        detail.postColumn = config.getPostColumn();
        detail.roleColumn = config.getRoleColumn();
        return detail;
    }

    public TableDataSyncSource getSyncSource() {
        return syncSource;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    /**
     * @return 取数超时(秒)
     */
    public long getRate() {
        return rate;
    }

    /**
     * @return 同步数据的创建方式; 为同步时才会删除数据源中已没有的数据
     */
    public OperationType getOperationType() {
        return operationType;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public SourceConflictStrategy getSourceConflictStrategy() {
        return sourceConflictStrategy;
    }

    public int getUserNameColumn() {
        return userNameColumn;
    }

    public int getRealNameColumn() {
        return realNameColumn;
    }

    public int getPasswordColumn() {
        return passwordColumn;
    }

    public int getEmailColumn() {
        return emailColumn;
    }

    public int getMobileColumn() {
        return mobileColumn;
    }

    public int getEnableColumn() {
        return enableColumn;
    }

    public int getDepartmentColumn() {
        return departmentColumn;
    }

    public int getPostColumn() {
        return postColumn;
    }

    public int getRoleColumn() {
        return roleColumn;
    }
}
