/*
 * Contract shared by datasource executors: a paged query and a sample preview, each taking the
 * parameter list that fills in the query.
 */
package com.fr.dp.service.instance.domain.executor;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.param.DPParam;
import com.fr.dp.service.work.domain.dataobject.Paging;

import java.util.List;

public interface DataSourceExecutor {

    DPResultSet<Column, Record> pagingQuery(Paging paging, List<DPParam> params);

    DPResultSet<Column, Record> preview(List<DPParam> params);
}
