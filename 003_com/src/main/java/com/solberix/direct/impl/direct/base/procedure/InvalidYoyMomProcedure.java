/*
 * Pipeline step that drops the summaries DateGradingParser rejects for the current dimensions and
 * queries with the rest. It then wraps the result in a NullIndexDataModel that marks dropped
 * columns with -1. nextCriteria builds invalidYoyMomToNullMap as a side effect, and both
 * nextProcess and operate read it, so nextCriteria must already have run for the same criteria.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.model.NullIndexDataModel;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.period.date.DateGradingParser;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class InvalidYoyMomProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    /**
     * Holds one entry per original column, dimensions then summaries: the column's position in the
     * reduced result, or -1 for a dropped summary.
     */
    private int[] invalidYoyMomToNullMap;

    public InvalidYoyMomProcedure(Tag tag) {
        super((c, r) -> r, tag);
    }

    @Override
    protected DataModel operate(DirectCriteria directCriteria, DirectCriteria nextCriteria, DataModel dataModel) {
        return new NullIndexDataModel(dataModel, invalidYoyMomToNullMap);
    }

    @Override
    protected DataModel nextProcess(DirectCriteria directCriteria) {
        // With neither summaries nor dimensions, no query runs and a one-row all-null model of
        // that width is returned. The width comes from the map built by nextCriteria.
        if (CollectionUtils.isEmpty(directCriteria.getSummaries()) && CollectionUtils.isEmpty(directCriteria.getDimensions())) {
            int size = invalidYoyMomToNullMap.length;
            return new ObjectDataModel(new Object[1][size]);
        }
        return super.nextProcess(directCriteria);
    }

    @Override
    public DirectCriteria nextCriteria(DirectCriteria directCriteria) {
        DateGradingParser parse = new DateGradingParser(directCriteria.getDimensions());
        List<Dimension> validSummarise = directCriteria.getSummaries().stream()
                .filter(parse::isValidYoyMom).collect(Collectors.toList());
        List<Dimension> allDimension = Stream.of(directCriteria.getDimensions(), directCriteria.getSummaries())
                .flatMap(Collection::stream).collect(Collectors.toList());
        invalidYoyMomToNullMap = new int[allDimension.size()];
        int index = 0;
        // Example: dimensions [D] and summaries [S1, S2, S3] with S2 invalid give the map [0, 1,
        // -1, 2]; index counts only the kept columns.
        for (int i = 0; i < allDimension.size(); i++) {
            invalidYoyMomToNullMap[i] = isValid(directCriteria.getDimensions(), validSummarise, allDimension.get(
                    i)) ? index++ : -1;
        }
        // Dimensions and the rest of the criteria stay as they were; only the invalid summaries
        // are removed.
        return new DirectCriteriaBuilder(directCriteria).setSummaries(validSummarise).build();
    }

    private boolean isValid(List<Dimension> groups, List<Dimension> validSummaries, Dimension dimension) {
        // Membership uses equals through List.contains, so a summary equal to a dimension counts
        // as valid even if the parser rejected it.
        return groups.contains(dimension) || validSummaries.contains(dimension);
    }
}
