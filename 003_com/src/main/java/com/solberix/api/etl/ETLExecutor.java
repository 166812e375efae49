/*
 * Contract for running ETL: execute yields the resulting data model, and process yields an
 * optional table.
 */
package com.solberix.api.etl;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;

import java.util.Optional;

public interface ETLExecutor {
    DataModel execute();
    Optional<Table> process();
}
