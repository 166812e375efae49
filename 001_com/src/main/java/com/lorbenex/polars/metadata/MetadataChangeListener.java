/*
 * Callback that receives the path of a changed metadata entry.
 */
package com.lorbenex.polars.metadata;

public interface MetadataChangeListener {

    void metadataChanged(String path);
}
