/*
 * Carries only the id of a submitted write task as a query result; both model accessors return an
 * empty Optional, because a write produces no data to read back.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.polars.api.QueryResult;

import java.util.Optional;

public class WriteTaskResult implements QueryResult {
    private final String taskId;

    public WriteTaskResult(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Optional<MetaDataModel> dataModel() {
        return Optional.empty();
    }

    @Override
    public Optional<MetaStreamDataModel> streamDataModel() {
        return Optional.empty();
    }
}
