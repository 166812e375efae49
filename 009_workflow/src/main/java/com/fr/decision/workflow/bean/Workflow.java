/*
 * In-memory form of a process: a name, a creator, a description and an ordered array of node ids.
 * WorkflowNode objects are loaded lazily by index through WorkflowContext's node controller.
 * setNodesArr replaces the ids and drops the loaded nodes, so the cache is rebuilt for the new
 * ids. createJSONObject gives the list data, and createDetailedJSONObject adds every node that
 * could be loaded.
 */
package com.fr.decision.workflow.bean;

import com.fr.decision.workflow.util.ProcessElement;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.decision.workflow.util.WorkflowUtils;
import com.fr.general.DateUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 报表处理流程: 名称、创建人和按顺序排列的节点
 */
public class Workflow extends BaseDataRecord implements ProcessElement {

    private String name;
    private String creatorId;
    private Date createTime = new Date();
    private String description;
    /**
     * Never null, because setNodesArr turns null into an empty array. Both the setter and the
     * getter clone, so callers cannot reorder the ids behind the cache.
     */
    private String[] nodesArr = new String[0];
    /**
     * Lazily filled cache parallel to nodesArr and of the same length; transient, so it is not
     * serialized with the record.
     */
    private transient WorkflowNode[] nodes;

    public Workflow() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return 按顺序的节点id
     */
    public String[] getNodesArr() {
        return nodesArr.clone();
    }

    public void setNodesArr(String[] nodesArr) {
        this.nodesArr = nodesArr == null ? new String[0] : nodesArr.clone();
        this.nodes = null;
    }

    public int getNodeCount() {
        return nodesArr.length;
    }

    /**
     * @return 第 index 个节点, 节点不存在时为null
     * @throws ArrayIndexOutOfBoundsException index 越界
     */
    public WorkflowNode getNode(int index) {
        WorkflowNode[] loaded = nodes;
        if (loaded == null) {
            loaded = new WorkflowNode[nodesArr.length];
            nodes = loaded;
        }
        // Each slot loads on first access. If the controller returns null, the slot stays empty
        // and the next call looks it up again.
        if (loaded[index] == null) {
            try {
                loaded[index] = WorkflowContext.getInstance().getProcessNodeController().getById(nodesArr[index]);
            } catch (Exception e) {
                // Lookup failures become unchecked, so callers such as isStraightLineProcess need
                // no throws clause.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return loaded[index];
    }

    /**
     * @return 是否为一条直线: 每个节点只有一项填报
     */
    public boolean isStraightLineProcess() {
        // Returns false at the first missing node or at any node whose control count is not one.
        // For control counts 1, 1, 2 it returns false at index 2, and a workflow with no nodes
        // returns true.
        for (int i = 0; i < getNodeCount(); i++) {
            WorkflowNode node = getNode(i);
            if (node == null || node.getReportControls().size() != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();
        json.put("id", getId());
        json.put("name", name);
        json.put("creatorId", creatorId);
        json.put("creatorName", WorkflowUtils.getUserName(creatorId));
        json.put("department", WorkflowUtils.getUserDepartmentName(creatorId));
        json.put("createTime", createTime == null ? null : DateUtils.getDate2Str("yyyy-MM-dd HH:mm", createTime));
        json.put("description", description);
        return json;
    }

    /**
     * @return 列表数据加上各节点的设置
     */
    public JSONObject createDetailedJSONObject() {
        JSONObject json = createJSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < getNodeCount(); i++) {
            WorkflowNode node = getNode(i);
            // Missing nodes are skipped, so the nodes array can be shorter than getNodeCount and
            // later entries shift position.
            if (node != null) {
                array.put(node.createJSONObject());
            }
        }
        json.put("nodes", array);
        return json;
    }
}
