/*
 * Extends WorkExecuteDTO with the id of the source execution and the parameters to rerun it with.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.devwork.work.param.ParamEntity;

import java.util.Collections;
import java.util.List;

public class WorkExecuteRetryDTO extends WorkExecuteDTO{

    //记录原始执行Id
    private String sourceExecuteId;

    //执行时传入的参数列表
    private List<ParamEntity> params;

    public String getSourceExecuteId() {
        return sourceExecuteId;
    }

    public void setSourceExecuteId(String sourceExecuteId) {
        this.sourceExecuteId = sourceExecuteId;
    }

    /**
     * Never returns null: an unset list reads as an empty, unmodifiable list, so callers can
     * iterate over it but must not add to it.
     */
    public List<ParamEntity> getParams() {
        return params == null ? Collections.<ParamEntity>emptyList() : params;
    }

    public void setParams(List<ParamEntity> params) {
        this.params = params;
    }
}
