/*
 * Contract for an acceleration backend: optionally serve a query table's data directly, or answer
 * it from supplied source tables.
 */
package com.solberix.direct.impl.direct.service;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;

import java.util.Optional;

public interface AccelerationService {
    Optional<DataModel> tryGetData(Table queryTable);

    DataModel query(Table queryTable, TableSource... sourceTables);
}
