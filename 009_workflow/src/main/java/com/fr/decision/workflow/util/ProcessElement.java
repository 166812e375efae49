/*
 * Lets workflows and tasks share one list: id, name, creator and the row's display JSON.
 */
package com.fr.decision.workflow.util;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * 流程列表中的一项(流程或流程任务)
 */
public interface ProcessElement {

    String getId();

    String getName();

    String getCreatorId();

    /**
     * @return 列表中展示的数据
     */
    JSONObject createJSONObject() throws JSONException;
}
