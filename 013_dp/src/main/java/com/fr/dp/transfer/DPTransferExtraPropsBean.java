/*
 * Carries the extra data attached to an exported data-development work during migration: the work
 * id, the per-work property beans, the node and schedule export info, and a version string. It
 * extends the decision platform's export extra-props bean and names itself as the Jackson subtype
 * "TransferDPExtraPropsBean". The no-argument constructor and the setters let the bean be filled
 * field by field, while the full constructor sets every field at once.
 */
package com.fr.dp.transfer;

import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.dp.devwork.work.domain.entities.export.NodeExportInfo;
import com.fr.dp.devwork.work.domain.entities.export.ScheduleExportInfo;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

import java.util.List;

/**
 * 迁移中，导出任务需要的额外属性
 */
@JsonSubTypes.Type(value = DPTransferExtraPropsBean.class, name = "TransferDPExtraPropsBean")
public class DPTransferExtraPropsBean extends TransferExportEntityDataExtraPropsBean {
    /**
     * A fixed serialVersionUID lets serialized forms keep matching across recompiles; changing it
     * makes instances that were serialized earlier unreadable.
     */
    private static final long serialVersionUID = -5940010564149762704L;

    private String workId;
    /**
     * The getter and the setter hand over this list itself, not a copy, so changes made through
     * either one are seen by the bean.
     */
    private List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans;
    private NodeExportInfo nodeInfo;
    private ScheduleExportInfo scheduleExportInfo;
    private String dpVersion;

    public DPTransferExtraPropsBean() {
    }

    public DPTransferExtraPropsBean(String workId, List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans, NodeExportInfo nodeInfo, ScheduleExportInfo scheduleExportInfo, String dpVersion) {
        this.workId = workId;
        this.dpTransferWorkPropsBeans = dpTransferWorkPropsBeans;
        this.nodeInfo = nodeInfo;
        this.scheduleExportInfo = scheduleExportInfo;
        this.dpVersion = dpVersion;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public List<DPTransferWorkPropsBean> getDpTransferWorkPropsBeans() {
        return dpTransferWorkPropsBeans;
    }

    public void setDpTransferWorkPropsBeans(List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans) {
        this.dpTransferWorkPropsBeans = dpTransferWorkPropsBeans;
    }

    public String getDpVersion() {
        return dpVersion;
    }

    public void setDpVersion(String dpVersion) {
        this.dpVersion = dpVersion;
    }

    public NodeExportInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(NodeExportInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public ScheduleExportInfo getScheduleExportInfo() {
        return scheduleExportInfo;
    }

    public void setScheduleExportInfo(ScheduleExportInfo scheduleExportInfo) {
        this.scheduleExportInfo = scheduleExportInfo;
    }
}
