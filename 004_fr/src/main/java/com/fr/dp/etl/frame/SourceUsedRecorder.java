/*
 * Two maps keyed by step id track each reader step's view name and whether that view was
 * persisted. A step starts with a null view and false, gets a name through updateViewName, and is
 * marked through recordPersistInfo.
 */
package com.fr.dp.etl.frame;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录读数据节点的id和viewName
 * 合并时将对方的id和viewName记录并入本记录
 */
public class SourceUsedRecorder {
    private final Map<String, String> source2ViewMap = new HashMap<String, String>();
    private final Map<String, Boolean> viewPersistMap = new HashMap<String, Boolean>();

    /**
     * Gives every recorded step the same view name, overwriting any earlier name.
     */
    public void updateViewName(String name) {
        for (Map.Entry<String, String> entry : source2ViewMap.entrySet()) {
            entry.setValue(name);
        }
    }

    public void addSparkReaderNode(String stepId) {
        source2ViewMap.put(stepId, null);
        viewPersistMap.put(stepId, false);
    }

    /**
     * The id must have been added by addSparkReaderNode or merge; otherwise unboxing the null
     * Boolean throws NullPointerException.
     */
    public boolean idStepPersistent(String stepId) {
        return viewPersistMap.get(stepId);
    }

    //mark the steps whose view has been persisted
    public void recordPersistInfo(String viewName) {
        for (Map.Entry<String, String> entry : source2ViewMap.entrySet()) {
            // Steps whose view is still null are skipped; e.g. after updateViewName("v1"),
            // recordPersistInfo("v1") marks every step true.
            if (entry.getValue() != null && entry.getValue().equals(viewName)) {
                viewPersistMap.put(entry.getKey(), true);
            }
        }
    }

    //按节点id获取对应的view名
    public String getStepViewName(String stepId) {
        return source2ViewMap.get(stepId);
    }

    /**
     * On shared ids the other recorder's entries win, because putAll overwrites.
     */
    public void merge(SourceUsedRecorder recorder) {
        source2ViewMap.putAll(recorder.getSource2ViewMap());
        viewPersistMap.putAll(recorder.getViewPersistMap());
    }

    public Map<String, String> getSource2ViewMap() {
        return source2ViewMap;
    }

    public Map<String, Boolean> getViewPersistMap() {
        return viewPersistMap;
    }
}
