package com.solberix.adapt.model.api;

import com.solberix.api.datamodel.StreamDataModel;

/**
 * A query result of the polars engine read row by row.
 */
public interface MetaStreamDataModel extends MetaDataModel, StreamDataModel {
}
