/*
 * cancel only sets the cancelled flag; execute marks the task finished and returns a result whose
 * block and stream models are both empty.
 */
package com.solberix.adapt.polars.impl.query;

import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.model.FakeMetaStreamDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.impl.AbstractCancelableTask;

import java.util.Optional;

/**
 * A task for a query that has nothing to read. It submits nothing to the engine; execute returns
 * an empty result at once.
 */
public class EmptyQueryTask extends AbstractCancelableTask implements CancelableTask {

    @Override
    public void cancel() {
        // Nothing runs in the engine, so setting the flag is the whole cancel; execute does not
        // check this flag.
        setCancelled();
    }

    @Override
    public QueryResult execute() {
        setFinish();
        return new QueryResult() {
            @Override
            public String getTaskId() {
                // Reads the id from the base class on each call.
                return taskID();
            }

            @Override
            public Optional<MetaDataModel> dataModel() {
                // Each call builds a new empty model rather than returning a stored one.
                return Optional.of(EmptyMetaDataModel.create());
            }

            @Override
            public Optional<MetaStreamDataModel> streamDataModel() {
                // The stream model wraps its own empty model, separate from the one dataModel
                // returns.
                return Optional.of(FakeMetaStreamDataModel.create(EmptyMetaDataModel.create()));
            }
        };
    }
}
