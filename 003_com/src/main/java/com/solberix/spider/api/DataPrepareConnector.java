package com.solberix.spider.api;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.spider.api.task.TaskExecResult;

/**
 * The connector that runs data preparation (ETL) queries, in process or on the engine server.
 */
public interface DataPrepareConnector {

    TaskExecResult<DataModel> fastEtlPreview(BaseCriteria baseCriteria);

    TaskExecResult<DataModel> execute(ETLContext etlContext);

    TaskExecResult<DataModel> execute(ETLInfo etlInfo);
}
