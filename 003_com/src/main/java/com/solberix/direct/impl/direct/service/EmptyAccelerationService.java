/*
 * Fallback AccelerationService that the factory returns when nothing is registered. tryGetData
 * logs at debug level and reports no data. query returns an empty model sized to the query table's
 * field count and ignores sourceTables.
 */
package com.solberix.direct.impl.direct.service;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;

public class EmptyAccelerationService implements AccelerationService {
    @Override
    public Optional<DataModel> tryGetData(Table queryTable) {
        FineLoggerFactory.getLogger().debug("Not register usable AccelerationService");
        return Optional.empty();
    }

    @Override
    public DataModel query(Table queryTable, TableSource... sourceTables) {
        return EmptyDataModel.create(queryTable.getFields().size());
    }
}
