/*
 * Times the downstream procedure and logs the column count, row count and elapsed milliseconds of
 * the data model it returns, then passes that model on unchanged. Its realProcess hands the
 * incoming criteria straight to the next procedure without calling nextCriteria. The identity
 * operation given to the parent is never called from realProcess.
 */
package com.solberix.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.tag.Tag;
import com.solberix.utils.TimeCost;
import com.fr.log.FineLoggerFactory;

import org.apache.skywalking.apm.toolkit.trace.Trace;

public class RouteEngineCostProcedure<C> extends AbstractEngineRecordPipeProcedure<C, C, DataModel, DataModel> {

    public RouteEngineCostProcedure() {
        super(
                (C c, DataModel r2) -> r2,
                Tag.make("engineCost")
        );
    }

    @Override
    protected DataModel realProcess(C c) {
        // The whole downstream call is timed as one figure, with no separate parse phase.
        TimeCost<DataModel> result = TimeCost.call(() -> this.next.process(c));
        FineLoggerFactory.getLogger().info(
                this.record(result.getResult(), result.getCostTime())
        );
        return result.getResult();
    }

    @Trace(
            ignorable = false
    )
    @org.apache.skywalking.apm.toolkit.trace.Tag(
            key = "bi.dashboard.routeEngine",
            value = "returnedObj"
    )
    private String record(DataModel dataModel, long mills) {
        // The model's sizes are read directly, so a null model from the next procedure throws
        // NullPointerException here.
        return String.format("[RouteEngine] column: %s, rowCount: %s, timeCost: %s ms", dataModel.getColumnSize(), dataModel.getRowSize(), mills);
    }
}
