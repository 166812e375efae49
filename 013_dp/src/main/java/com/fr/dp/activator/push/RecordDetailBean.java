/*
 * Holds one record-detail payload in one of four shapes chosen by its type: a work entity with its
 * log info and statistics, an error message, a cache-full notice, or an unknown marker. Each
 * static factory sets the type and leaves the fields that do not belong to that shape null, so
 * readers should check getType before reading the other fields. Only the cache-full factory fills
 * the message from a localized text key.
 */
package com.fr.dp.activator.push;

import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.locale.InterProviderFactory;

import java.util.Collection;

public class RecordDetailBean {

    private RecordType type;
    private DataDevWorkEntity workSpace;
    private WorkLogInfo workLogInfo;
    /**
     * Has package access, unlike the other fields, so classes in this package can read or replace
     * it without the accessor.
     */
    Collection<StatisticInfo> statistic;
    private String errorMessage;

    public RecordDetailBean() {
    }

    public RecordDetailBean(RecordType type, DataDevWorkEntity workSpaceBean, WorkLogInfo workLogInfo, Collection<StatisticInfo> statistic, String errorMessage) {
        this.type = type;
        this.workSpace = workSpaceBean;
        this.workLogInfo = workLogInfo;
        this.statistic = statistic;
        this.errorMessage = errorMessage;
    }

    public static RecordDetailBean ofWorkSpaceBean(DataDevWorkEntity workSpaceBean, WorkLogInfo workLogInfo, Collection<StatisticInfo> statistic) {
        // A work-entity record never carries an error message; the message stays null.
        return new RecordDetailBean(RecordType.DP_FILE, workSpaceBean, workLogInfo, statistic, null);
    }

    public static RecordDetailBean ofErrorMessage(String errorMessage) {
        return new RecordDetailBean(RecordType.ERROR_MESSAGE, null, null, null, errorMessage);
    }

    public static RecordDetailBean ofUnknown() {
        return new RecordDetailBean(RecordType.UNKNOWN, null, null, null, null);
    }

    public static RecordDetailBean ofCacheFull() {
        // The localized text is fetched through the locale provider each time this factory runs
        // and is stored as the error message, so cache-full records carry readable text while
        // unknown records carry none.
        return new RecordDetailBean(RecordType.CACHE_FULL, null, null, null, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Record_WS_Cache_Full"));
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public DataDevWorkEntity getWorkSpace() {
        return workSpace;
    }

    public void setWorkSpace(DataDevWorkEntity workSpace) {
        this.workSpace = workSpace;
    }

    public WorkLogInfo getWorkLogInfo() {
        return workLogInfo;
    }

    public void setWorkLogInfo(WorkLogInfo workLogInfo) {
        this.workLogInfo = workLogInfo;
    }

    public Collection<StatisticInfo> getStatistic() {
        return statistic;
    }

    public void setStatistic(Collection<StatisticInfo> statistic) {
        this.statistic = statistic;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Package-private, so code outside this package can call getType but cannot name these
     * constants.
     */
    enum RecordType{
        DP_FILE,
        ERROR_MESSAGE,
        CACHE_FULL,
        UNKNOWN;
    }
}
