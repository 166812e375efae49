/*
 * Component that calls another work as a sub-task, holding the target work id, a pass-through flag
 * and two lists of parameter maps. executeCheck collects validity results for the id, the target
 * work and the parameter names, then writes them to the build log. changeId rewrites ids held in
 * the node parameters when ids are remapped.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.builder.utils.BuilderUtil;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.TaskReferenceComponent;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.ListUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Render returns the component unchanged, so parameters passed to executeRender have no effect
 * here.
 */
public class InvokeTaskComponent extends AbstractComponent implements TaskReferenceComponent {
    /**
     * 子任务ID
     */
    private String targetWorkId;

    /**
     * 参数透传
     */
    private boolean spreadParam;

    /**
     * Each map describes one node parameter; changeId reads its id key and executeCheck reads its
     * name key.
     */
    private List<Map<String, String>> nodeParams;

    /**
     * Each map describes one work parameter; only its name key is read here, by executeCheck.
     */
    private List<Map<String, String>> workParams;

    @Override
    public String getTargetWorkId() {
        return targetWorkId;
    }

    public boolean isSpreadParam() {
        return spreadParam;
    }

    public void setTargetWorkId(String targetWorkId) {
        this.targetWorkId = targetWorkId;
    }

    public void setSpreadParam(boolean spreadParam) {
        this.spreadParam = spreadParam;
    }

    public List<Map<String, String>> getNodeParams() {
        return nodeParams;
    }

    public List<Map<String, String>> getWorkParams() {
        return workParams;
    }

    public void setNodeParams(List<Map<String, String>> nodeParams) {
        this.nodeParams = nodeParams;
    }

    public void setWorkParams(List<Map<String, String>> workParams) {
        this.workParams = workParams;
    }

    /**
     * Replaces each node parameter id found in idMap and leaves the others as they are: with idMap
     * {a=b}, {id=a} becomes {id=b} and {id=c} stays. Maps without an id key and a null list are
     * skipped.
     */
    @Override
    public void changeId(Map<String, String> idMap) {
        if (Objects.isNull(nodeParams)) {
            return;
        }
        for (Map<String, String> nodeParam : nodeParams) {
            if (nodeParam.containsKey("id")) {
                nodeParam.put("id", idMap.getOrDefault(nodeParam.get("id"), nodeParam.get("id")));
            }
        }
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        return this;
    }

    /**
     * Errors are only gathered into results and reported through buildErrorLogOfComponent; nothing
     * is thrown to the caller.
     */
    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> results = new ArrayList<>();

        DevCheckUtils.idCheck(getId(), results);
        String workId = getTargetWorkId();
        List<Map<String, String>> workParams = getWorkParams();
        List<Map<String, String>> nodeParams = getNodeParams();
        // A target that fails DevCheckUtils.check is reported as absent, and no lookup of it is
        // attempted.
        if (!DevCheckUtils.check(workId)) {
            results.add(ValidityResult.ofFalse(
                    DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_Target_Work_Absent_Error")
            ));
        } else {
            try {
                // The version comes from the build log id, so the target is looked up at that
                // version; any exception from the split or the lookup is reported as a missing
                // file.
                Pair<String, String> workIdWithVersion = WorkVersionUtil.splitWorkVersion(workBuildLog.getId());
                BuilderUtil.getWorkBookById(workId, workIdWithVersion.getRight());
            } catch (Exception ex) {
                results.add(ValidityResult.ofFalse(
                        DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_File_Absent_Error")
                ));
            }
        }
        // Parameter names are checked only when pass-through is on and both lists are present.
        if (isSpreadParam() && workParams != null && nodeParams != null) {
            // Work parameter names come first, then node parameter names, in one list; a name
            // repeated across the two lists counts as a duplicate.
            List<String> paraNames = workParams.stream().map(e -> e.get("name")).collect(Collectors.toList());
            nodeParams.forEach(e -> paraNames.add(e.get("name")));
            // The list is empty only when both lists are empty, since every map adds one entry
            // even if its name is null.
            if (paraNames.isEmpty()) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_Params_Empty")));
            } else if (ListUtil.checkIfValueDuplicate(paraNames, true)) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_Params_Duplicate")));
            }
        }
        ComponentCheckUtils.buildErrorLogOfComponent(results, getName(), workBuildLog);
    }

    /**
     * Exposes the target work id under subTaskId.
     */
    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        attribute.put("subTaskId", getTargetWorkId());
        return attribute;
    }
}
