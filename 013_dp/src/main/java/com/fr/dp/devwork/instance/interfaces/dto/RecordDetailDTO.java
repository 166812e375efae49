/*
 * Carries the detail of one execution record in one of four shapes, chosen by RecordType: a work
 * entity with its log, statistics and status, an error message, an unknown record, or a full
 * cache. The static factories fill the fields to match each shape and leave the unused ones null.
 * The no-argument constructor and setters let the object be built or changed field by field
 * instead.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.devwork.instance.domain.entities.StatisticDto;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.locale.InterProviderFactory;

import java.util.Collection;

public class RecordDetailDTO {

    private RecordType type;

    private DataDevWorkEntity workSpace;

    private WorkLogInfo workLogInfo;

    Collection<StatisticDto> statistic;

    private String errorMessage;

    private ExecuteTaskStatus workStatus;

    public RecordDetailDTO(){

    }

    /**
     * Stores the values as given, without checks; the factories below are what keep the type,
     * message and status matched to each other.
     */
    public RecordDetailDTO(RecordType type, DataDevWorkEntity workSpaceBean, WorkLogInfo workLogInfo, Collection<StatisticDto> statistic, String errorMessage, ExecuteTaskStatus workStatus) {
        this.type = type;
        this.workSpace = workSpaceBean;
        this.workLogInfo = workLogInfo;
        this.statistic = statistic;
        this.errorMessage = errorMessage;
        this.workStatus = workStatus;
    }

    /**
     * A normal record: errorMessage stays null and the status comes from the caller.
     */
    public static RecordDetailDTO ofWorkSpaceBean(DataDevWorkEntity workSpaceBean, WorkLogInfo workLogInfo, Collection<StatisticDto> statistic, ExecuteTaskStatus workStatus){
        return new RecordDetailDTO(RecordType.DP_FILE, workSpaceBean, workLogInfo, statistic, null, workStatus);
    }

    /**
     * Error shape: only the message is set, and the status is always ERROR.
     */
    public static RecordDetailDTO ofErrorMessage(String errorMessage){
        return new RecordDetailDTO(RecordType.ERROR_MESSAGE, null, null, null, errorMessage, ExecuteTaskStatus.ERROR);
    }

    /**
     * No work entity and no message are available here, so every payload field is null and the
     * status is INVALID.
     */
    public static RecordDetailDTO ofUnknown(){
        return new RecordDetailDTO(RecordType.UNKNOWN, null, null, null, null, ExecuteTaskStatus.INVALID);
    }

    /**
     * The message text is looked up through the locale provider by key at the moment of the call,
     * not stored in advance.
     */
    public static RecordDetailDTO ofCacheFull() {
        return new RecordDetailDTO (RecordType.CACHE_FULL, null, null, null,
                InterProviderFactory.getProvider().getLocText("FDL_DataDev_Record_WS_Cache_Full"),
                ExecuteTaskStatus.INVALID);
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

    public Collection<StatisticDto> getStatistic() {
        return statistic;
    }

    public void setStatistic(Collection<StatisticDto> statistic) {
        this.statistic = statistic;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ExecuteTaskStatus getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(ExecuteTaskStatus workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * Package-private, so code outside this package reaches these values only through getType and
     * the factories.
     */
    enum RecordType{
        DP_FILE,
        ERROR_MESSAGE,
        CACHE_FULL,
        UNKNOWN
    }
}
