/*
 * Provides a base for source tasks that are driven by a realtime connector instead of the usual
 * reader lifecycle. The inherited no-argument init does nothing, startRead and destroy throw
 * UnsupportedOperationException, and subclasses are set up through the two-argument init with a
 * log adapter and a record handler. doExtraInit stores the owning reader and the global-offset
 * flag for the getters, and the parent source table id map is exposed as live mutable state.
 */
package com.fr.dp.integration.core.taskgroup.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.record.RecordSender;
import com.fr.dp.integration.datasource.common.reader.AbstractReader;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRealtimeSourceConnector {

    public static abstract class VirtualTask extends Reader.Task {
        /**
         * Maps each source table to an id string; the getter returns this same map, so callers add
         * entries to it directly.
         */
        protected Map<DBTable, String> parentSourceTableIdMap = new HashMap<>();
        private boolean sourceOffsetIsGlobal;
        private AbstractReader reader;

        @Override
        public void init() {
        }

        public abstract void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler recordHandler);

        /**
         * Must run before getReader or isSourceOffsetIsGlobal are used, since both fields keep
         * their defaults (null and false) until then.
         */
        protected void doExtraInit(AbstractReader reader, boolean sourceOffsetIsGlobal) {
            this.reader = reader;
            this.sourceOffsetIsGlobal = sourceOffsetIsGlobal;
        }

        public boolean isSourceOffsetIsGlobal() {
            return sourceOffsetIsGlobal;
        }

        public AbstractReader getReader() {
            return reader;
        }

        public Map<DBTable, String> getParentSourceTableIdMap() {
            return parentSourceTableIdMap;
        }

        @Override
        public void startRead(RecordSender recordSender) {
            // Reading is not started through this entry point; records flow in through the handler
            // given to the two-argument init.
            throw new UnsupportedOperationException();
        }

        @Override
        public void destroy() {
            throw new UnsupportedOperationException();
        }
    }
}
