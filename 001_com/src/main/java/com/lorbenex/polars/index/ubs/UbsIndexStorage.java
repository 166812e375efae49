/*
 * Maps each IndexId to a file path under one root in block storage, and opens readers and writers
 * or deletes the file for that id. Every reader and writer gets a new task id from a counter
 * shared by all instances.
 */
package com.lorbenex.polars.index.ubs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class UbsIndexStorage  {
    static final String INDEX_COLUMN_NAME = "index";
     /**
      * Starts at 1 and is incremented before use, so the first id handed out is 2. Because the
      * counter is atomic, concurrent callers never receive the same id.
      */
     private static final AtomicLong taskIdGen = new AtomicLong(1L);
     private final UnitedBlockStorage storage;
     private final XPath root;
     public static long genNewTaskId() {
          return taskIdGen.incrementAndGet();
     }
     public UbsIndexStorage(UnitedBlockStorage storage, XPath root) {
          this.storage = storage;
          this.root = root;
     }
     private XPath getIndexStorePath(IndexId id) {
          // The index file sits directly under root, named by the id's string form. Reader, writer
          // and delete all resolve this same path.
          return root.resolve(id.toString());
     }
     public UbsIndexReader openReader(IndexId id) {
          return new UbsIndexReader(storage, genNewTaskId(), getIndexStorePath(id));
     }
     public UbsIndexWriter openWriter(IndexId id) {
          return new UbsIndexWriter(storage, genNewTaskId(), getIndexStorePath(id));
     }
     public void deleteIndex(IndexId columnIndexId) {
          storage.delete(getIndexStorePath(columnIndexId));
     }
     public Iterator<IndexId> getIndexIds() {
          throw new UnsupportedOperationException();
     }
}
