/*
 * Combines typed cell access, block metadata and array-cell access in one type.
 */
package com.lorbenex.polars.cengine.model.datamodel;

public interface MetaDataModel extends DataModel, Meta, ExpandModel {
}
