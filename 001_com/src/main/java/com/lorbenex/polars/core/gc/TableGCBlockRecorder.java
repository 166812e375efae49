/*
 * Closeable contract, keyed by TableIdentity, for recording the XPath of dropped tables (added,
 * looked up or removed in batches) and for updating or fetching their DroppedTableBlock records.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.Closeable;
import java.util.Optional;
import java.util.Set;

public interface TableGCBlockRecorder extends Closeable {

    void addDroppedTablePath(TableIdentity tableIdentity, XPath xPath);

    void removeDroppedTablePath(Set<TableIdentity> tableIdentitySet);

    void updateDropTableBlock(DroppedTableBlock droppedTableBlock);

    Optional<DroppedTableBlock> getMetaTable(TableIdentity tableIdentity);

    Optional<XPath> getDroppedTablePath(TableIdentity tableIdentity);
}
