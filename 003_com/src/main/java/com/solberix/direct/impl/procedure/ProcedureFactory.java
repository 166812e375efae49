/*
 * Static factories for the direct engine's procedure stages, each call returning a new stage with
 * the tag that marks its place in a pipeline.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.executor.calculate.AggregateCalculateDataModelProcedure;
import com.solberix.direct.impl.hyper.procedure.multi.MultiBaseProcedure;
import com.solberix.direct.impl.procedure.operation.PerformOperations;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.ProcedureBuilderFactory;
import com.solberix.procedure.tag.Tag;
import com.solberix.procedure.tag.Tags;

public class ProcedureFactory {
    /**
     * 过滤掉其他entity信息，仅仅保留table
     */
    public static EmptyCriteriaProcedure emptyCriteria() {
        return new EmptyCriteriaProcedure(Tags.EMPTY_CRITERIA);
    }

    public static JoinProcedureV2 join() {
        return new JoinProcedureV2();
    }

    public static DataModelProcedure postGroup() {
        // A plain stage that runs the POST_GROUP operations under the POST_GROUP tag.
        return new DataModelProcedure(PerformOperations.POST_GROUP, Tags.POST_GROUP);
    }

    public static MultiBaseProcedure multi() {
        // Each multi stage hands its work to Procedures::multiProcedure under a tag made from the
        // name multi.
        return new MultiBaseProcedure(Procedures::multiProcedure, Tag.make("multi"));
    }

    public static PipeTagProcedure<BaseCriteria, BaseCriteria, DataModel, DataModel> refactoring() {
        // Links the aggregate formula grouping stage, tagged REFACTORING, ahead of the aggregate
        // calculation stage and builds the two into one pipe.
        return ProcedureBuilderFactory.begin(new AggFormulaGroupProcedure(Tags.REFACTORING))
                .link(new AggregateCalculateDataModelProcedure()).build();
    }

}
