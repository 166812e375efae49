package com.solberix.api.datamodel.operation.group;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.impl.datamodel.operation.group.SimpleGroupInfo;

import java.util.List;

/**
 * Builds the in-memory grouping of a query from its projections: non-aggregate projections are
 * the group columns and aggregate projections the summary columns.
 */
public final class SimpleGroupParseUtils {

    private SimpleGroupParseUtils() {
    }

    /**
     * Grouping of detail rows: each summary is typed by the aggregated inner projection.
     */
    public static GroupInfo parseGroup(BaseCriteria criteria) {
        ProjectionClassifier classifier = new ProjectionClassifier(criteria.getProjections());
        List<SummaryOperation> operations =
                SummaryOperationFactory.INSTANCE.parseSummaryOperations(classifier.getSummaryProjections());
        return new SimpleGroupInfo(classifier.getGroupCols(), classifier.getSummaryCols(),
                operations.toArray(new SummaryOperation[0]));
    }

    /**
     * Grouping of rows that already hold aggregated values (rolling them up further): each
     * summary is typed by the aggregate's own result type.
     */
    public static GroupInfo parsePostGroup(BaseCriteria criteria) {
        ProjectionClassifier classifier = new ProjectionClassifier(criteria.getProjections());
        List<SummaryOperation> operations =
                SummaryOperationFactory.INSTANCE.parsePostSummaryOperations(classifier.getSummaryProjections());
        return new SimpleGroupInfo(classifier.getGroupCols(), classifier.getSummaryCols(),
                operations.toArray(new SummaryOperation[0]));
    }
}
