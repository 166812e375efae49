/*
 * Defines the contract for writing one buffered batch of records into an open MaxCompute upload
 * session.
 */
package com.fr.dp.datasource.loader;

import com.aliyun.odps.TableSchema;
import com.aliyun.odps.tunnel.TableTunnel;
import com.aliyun.odps.type.TypeInfo;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public interface RecordsWriter {

    /**
     * The caller passes its shared count and byteSize atomics along with schema-ordered column
     * types and the target columns in table order.
     */
    void write(List<Record> buffer,
               TableTunnel.UploadSession uploadSession,
               TableSchema schema,
               List<TypeInfo> tableOriginalColumnTypeList,
               TaskPluginCollector collector,
               AtomicLong count,
               AtomicLong byteSize,
               List<DPMetaColumn> targetWriterMetaColumns);
}
