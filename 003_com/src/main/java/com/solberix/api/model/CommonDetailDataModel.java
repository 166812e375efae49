/*
 * Metadata-bearing data model that also reports a total size.
 */
package com.solberix.api.model;

public interface CommonDetailDataModel extends BaseMetaDataModel {

    int getTotalSize();
}
