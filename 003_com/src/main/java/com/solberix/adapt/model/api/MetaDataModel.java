package com.solberix.adapt.model.api;

import com.solberix.api.model.BaseMetaDataModel;

/**
 * A query result of the polars engine: rows plus the metadata of its columns.
 */
public interface MetaDataModel extends BaseMetaDataModel {
}
