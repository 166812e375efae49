/*
 * Cuts one page out of a data model, using the index and size from a DetailPageInfo, and wraps
 * that page together with the full row count.
 */
package com.solberix.api.bicriteria.page;

import com.solberix.api.model.DataModel;
import com.solberix.impl.bicriteria.page.DetailDataModel;
import com.solberix.impl.bicriteria.page.DetailPageInfo;
import com.solberix.impl.bicriteria.page.PageDataModel;

public class DetailPageBuilder {

    private int pageSize;

    private int pageIndex;

    public DetailPageBuilder(DetailPageInfo detailPageInfo) {
        this.pageIndex = detailPageInfo.getPageIndex();
        this.pageSize = detailPageInfo.getPageSize();
    }


    public DetailDataModel getPage(DataModel dataModel) {

        DataModel pageDataModel = getPageDataModel(dataModel);
        return new DetailDataModel(pageDataModel, dataModel.getRowSize());
    }

    private DataModel getPageDataModel(DataModel dataModel) {

        // A negative index disables paging: the whole model is passed with offset 0 and
        // Integer.MAX_VALUE as size.
        if (pageIndex < 0) {
            return new PageDataModel(dataModel, 0, Integer.MAX_VALUE);
        }
        int offset;
        // Only index 0 reaches this branch, giving offset 0, so 0 and 1 both start at row 0;
        // otherwise indexes count from 1, e.g. index 3 with size 20 gives offset 40.
        if (pageIndex <= 0) {
            offset = pageIndex * pageSize;
        } else {
            offset = (pageIndex - 1) * pageSize;
        }
        return new PageDataModel(dataModel, offset, pageSize);
    }
}
