package com.solberix.impl.datamodel.operation.group;

import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.GroupDataModel;
import com.solberix.impl.datamodel.RowOffsetDataModel;

/**
 * Groups a data model in memory: the rows are sorted by the group columns, each run of equal
 * group values becomes one row, and the summary columns are aggregated over the run when read.
 */
public class GroupOperationImpl {

    /**
     * The grouped view of the model. Column positions are those of the input; group columns
     * show the values of each group, summary columns the summary of the group's rows. The input
     * is read lazily, so it must stay valid while the result is used.
     */
    public DataModel group(DataModel dataModel, GroupInfo groupInfo) {
        int[] rowOffset = GroupUtils.getRowOffsetBySortAsc(dataModel, groupInfo);
        DataModel sorted = RowOffsetDataModel.create(dataModel, rowOffset);
        int[] convergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(sorted, groupInfo);
        return new GroupDataModel(sorted, groupInfo, convergeIndex);
    }
}
