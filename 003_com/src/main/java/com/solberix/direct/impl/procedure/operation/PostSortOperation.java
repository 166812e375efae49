/*
 * Orders rows ascending by the group columns, but only when the criteria need grouping; otherwise
 * the input is returned unchanged. The result is a RowOffsetDataModel built from the input model
 * and the offset array that getRowOffsetBySortAsc computes.
 */
package com.solberix.direct.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.datamodel.operation.group.ProjectionClassifier;
import com.solberix.api.model.DataModel;
import com.solberix.api.procedure.operation.DataModelOperation;
import com.solberix.impl.datamodel.RowOffsetDataModel;

public class PostSortOperation implements DataModelOperation {

    @Override
    public DataModel operate(BaseCriteria criteria, DataModel dataModel) {

        if (!GroupUtils.needGroup(criteria)) {
            return dataModel;
        }
        // Group columns come from classifying the criteria's projections.
        ProjectionClassifier classifier = new ProjectionClassifier(criteria.getProjections());
        int[] rowOffSet = GroupUtils.getRowOffsetBySortAsc(dataModel, classifier.getGroupCols());

        return RowOffsetDataModel.create(dataModel, rowOffSet);
    }

}
