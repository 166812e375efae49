/*
 * Contract for sources that produce their rows as a DataModel.
 */
package com.solberix.selector.etl.flow.collector;

import com.solberix.api.model.DataModel;

public interface DataCollector {

    DataModel collectAsDataModel();

}
