/*
 * Describes how paginated requests are issued: a type, a request limit, an optional end condition,
 * and an update strategy that supplies the changing parameter for each request.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface PaginationMethod {

    /**
     * 获取分页方式的类型
     */
    String getType();

    /**
     * 获取请求限制数量
     *
     * @return 请求限制数量
     */
    int getLimit();

    /**
     * May be null when no end condition has been set.
     */
    @Nullable
    DPConditionEntity getEndCondition();

    void setEndCondition(DPConditionEntity endCondition);

    UpdateStrategy getUpdateStrategy();

    /**
     * Excluded from Jackson serialization; the list is built per request from the context.
     */
    @JsonIgnore
    List<DPParam> getParams(PaginationContext paginationContext);

    void render(List<DPParam> params);

    void check(List<ValidityResult> results);


}
