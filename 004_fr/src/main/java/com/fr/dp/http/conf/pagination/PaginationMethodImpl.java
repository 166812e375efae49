/*
 * Stores the settings of a pagination method and, for each request, builds the parameters from the
 * context and its update strategy. render, check and getParams all reach the update strategy, so
 * it must be set before any of them is called, as Pagination.createDefault does.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.StaticParameter;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

public class PaginationMethodImpl implements PaginationMethod {

    private String type;
    /**
     * 请求限制数量
     */
    private int limit;
    private DPConditionEntity endCondition;
    private String endConditionString;
    private UpdateStrategy updateStrategy;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setEndCondition(DPConditionEntity endCondition) {
        this.endCondition = endCondition;
    }

    @Override
    public DPConditionEntity getEndCondition() {
        return endCondition;
    }

    @Override
    public UpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }

    /**
     * Builds the list in this order: httpStatus and lastBody, only when a previous response
     * exists; then requestTimes; then the strategy's value, named after this method's type. With
     * the default setup and no response, request 1 gives requestTimes=1 and pageNum=1.
     */
    @Override
    public List<DPParam> getParams(PaginationContext paginationContext) {
        List<DPParam> params = new ArrayList<>();
        HttpResponse response = paginationContext.getResponse();
        if (response != null) {
            params.add(StaticParameter.of("httpStatus", response.getStatusCode()));
            params.add(StaticParameter.of("lastBody", response.getBody()));
        }
        params.add(StaticParameter.of("requestTimes", paginationContext.getRequestTimes()));
        params.add(updateStrategy.getParam(paginationContext, getType()));
        return params;
    }


    @Override
    public void render(List<DPParam> params) {
    	// The end condition is replaced by its rendered result rather than changed in place.
    	if (this.endCondition != null) {
    		this.setEndCondition(this.endCondition.renderParam(params));
    	}
        updateStrategy.render(params);
    }

    @Override
    public void check(List<ValidityResult> results) {
        // 结束条件为空时校验不通过
        if (this.endCondition == null) {
            // Both problems are collected: a missing end condition does not stop the strategy
            // check.
            results.add(ValidityResult.ofFalseLocal(
                    "FDL_DataDev_Api_Read_Pagination_End_Condition_Empty"));
        }
        updateStrategy.check(results);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getEndConditionString() {
        return endConditionString;
    }

    public void setEndConditionString(String endConditionString) {
        this.endConditionString = endConditionString;
    }

    public void setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
    }
}
