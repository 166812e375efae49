/*
 * Produces a pagination parameter whose value is initialValue on the first request. On later
 * requests the value comes from JsonUtil.readFromJson, applied to the previous response body with
 * updateValue. Only initialValue is rendered with params, and only updateValue is checked.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.param.StaticParameter;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class FixedValueUpdateStrategy implements UpdateStrategy {
    public static final String TYPE = "fixedValue";
    private String initialValue;
    private String updateValue;

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public DPParam getParam(PaginationContext paginationContext, String name) {
        // A requestTimes of 1 or less takes the initial value. From the second request on, the
        // previous response must be present, since its body is read.
        if (paginationContext.getRequestTimes() > 1) {
            return StaticParameter.of(name, JsonUtil.readFromJson(paginationContext.getResponse().getBody(), updateValue));
        }
        return StaticParameter.of(name, initialValue);
    }

    @Override
    public void render(List<DPParam> params) {
        this.initialValue = ParamRenderUtil.renderParam(this.initialValue, params);
    }

    @Override
    public void check(List<ValidityResult> results) {
        // An empty updateValue adds a failure result; an empty initialValue is accepted.
        if (StringUtils.isEmpty(this.updateValue)) {
            results.add(ValidityResult.ofFalseLocal(
                    "FDL_DataDev_Api_Read_Pagination_Update_Strategy_Value_Empty"));
        }
    }
}
