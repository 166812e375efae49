/*
 * Query task result exposing its task ID and two optional views of the data: a data model and a
 * streamed data model.
 */
package com.solberix.adapt.polars.api;

import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;

import java.util.Optional;

public interface QueryResult {

    String getTaskId();

    /**
     * 使用Decimal描述bigint
     *
     * @return 查询结果的数据模型
     */
    Optional<MetaDataModel> dataModel();

    Optional<MetaStreamDataModel> streamDataModel();
}
