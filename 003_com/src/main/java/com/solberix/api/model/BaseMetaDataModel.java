package com.solberix.api.model;

import com.solberix.api.meta.MetaData;

/**
 * Data model that also exposes column metadata.
 */
public interface BaseMetaDataModel extends DataModel {
    MetaData getMetaData();
}
