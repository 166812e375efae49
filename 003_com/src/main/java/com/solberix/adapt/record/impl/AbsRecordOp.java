/*
 * Base for record operators whose relation node type is fixed to RelationNode. Subclasses set
 * targetFile and implement the three write steps. init reads that file back into a BaseWrapper,
 * and the load methods then read from it.
 */
package com.solberix.adapt.record.impl;

import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.record.api.RecordOperate;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;

public abstract class AbsRecordOp<T, M> implements RecordOperate<T, RelationNode, M> {
    protected File targetFile;
    protected BaseWrapper baseCriteriaWrapper;

    /**
     * Reads targetFile only while the wrapper is unset, so a successful read happens once. A read
     * failure is logged and leaves baseCriteriaWrapper null, so the next call tries the read
     * again.
     */
    protected void init() {
        if (baseCriteriaWrapper == null) {
            if (targetFile != null) {
                try {
                    this.baseCriteriaWrapper = Recorder.fileDeserializeDesc(targetFile.toPath());
                } catch (IOException | ClassNotFoundException e) {
                    FineLoggerFactory.getLogger().error(e, "load desc failed ");
                }
            }
        }

    }

    abstract void doRecordDesc(T t, RelationNode relationNode) throws IOException;

    abstract void doRecordSourceData(T t) throws IOException;

    abstract void doRecordResultData(M m) throws IOException;
}
