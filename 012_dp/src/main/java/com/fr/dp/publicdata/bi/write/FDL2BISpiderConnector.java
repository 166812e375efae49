/*
 * Writes FDL records into a BI public data table through a spider writer and then tells BI about
 * the update. Both write methods start the spider RPC connection and wrap the record iterator in
 * WrapperDataIterator. They then open a writer against the connection's host, stream every row,
 * and send update statistics and a sub-table update notice using the row count the wrapper kept.
 * Any failure in that sequence is logged and rethrown as WRITE_PUBLIC_DATA_ERROR. The writer is
 * closed whether the write succeeds or fails. The append and replace methods differ only in the
 * writer kind, the call that consumes the rows, and where timing starts.
 */
package com.fr.dp.publicdata.bi.write;

import com.solberix.api.criterion.field.Field;
import com.solberix.burger.api.bean.configuration.update.monitor.UpdateResultBean;
import com.solberix.burger.api.request.configuration.ResourceIdsRequestBean;
import com.solberix.selector.api.common.CommonTableRow;
import com.solberix.selector.api.common.CommonTableRowBuilder;
import com.solberix.spider.api.client.FineSpiderConnectorFactory;
import com.solberix.spider.api.client.connector.SpiderAppendWriter;
import com.solberix.spider.api.client.connector.SpiderReplaceWriter;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.connection.PublicDatasetConnection;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.bi.rmi.imp.BIConnectionStartServiceImpl;
import com.fr.file.ConnectionConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FDL2BISpiderConnector {

    /**
     * dialectMetaColumns describe the layout of the incoming records. If engineMetaColumns is not
     * empty, it chooses the target fields and their order, matched by column name.
     */
    public static void appendRecord(String tableId, Iterator<Record> recordIterator, String connName,
                                    List<DialectMetaColumn> dialectMetaColumns, List<DialectMetaColumn> engineMetaColumns) {
        BIConnectionStartServiceImpl connectionService = DPServiceFactory.getService(BIConnectionStartServiceImpl.class);
        // The spider RPC connection for this name is started before any writer is created or
        // opened.
        connectionService.startSpiderRpcConnection(connName);
        WrapperDataIterator iterator = new WrapperDataIterator(recordIterator, dialectMetaColumns, tableId, engineMetaColumns);

        // The named connection must be a PublicDatasetConnection. Otherwise this cast throws
        // ClassCastException before the writer exists, so nothing is opened or closed.
        PublicDatasetConnection connection = (PublicDatasetConnection) ConnectionConfig.getInstance().getConnection(connName);
        FineSpiderConnectorFactory factory = FineSpiderConnectorFactory.getFactory();

        SpiderAppendWriter spiderReplaceWriter = factory.appendWriter();
        try {
            // In this method the measured time covers opening the writer as well as appending the
            // rows.
            long startTime = System.currentTimeMillis();
            spiderReplaceWriter.open(connection.getHost(), 50051);
            spiderReplaceWriter.appendData(iterator);
            // The count equals the number of next() calls the writer made on the wrapper during
            // appendData.
            int totalReaderCount = iterator.getTotalWriteCount();
            long endTime = System.currentTimeMillis();
            // Statistics are sent before the sub-table notice. If either notification throws, the
            // catch below reports it as a write error even though the rows were already sent.
            notifyBIUpdateStatistics(tableId, connName, totalReaderCount, startTime, endTime);
            notifyBIUpdateTables(tableId, connName);
        } catch (Exception e) {
            DPLogger.getLogger().error("write data to public data table failed,tableId:{}", tableId, e);
            throw FineDPException.asException(PublicDataErrorCode.WRITE_PUBLIC_DATA_ERROR, e);
        } finally {
            // This runs on both success and failure, so the writer is closed even when open or the
            // write throws.
            spiderReplaceWriter.close();
        }
    }


    /**
     * Same flow as appendRecord, but it takes a replace writer from the factory and hands the rows
     * to replaceData.
     */
    public static void replaceRecord(String tableId, Iterator<Record> recordIterator, String connName,
                                     List<DialectMetaColumn> dialectMetaColumns, List<DialectMetaColumn> engineMetaColumns) {
        BIConnectionStartServiceImpl connectionService = DPServiceFactory.getService(BIConnectionStartServiceImpl.class);
        connectionService.startSpiderRpcConnection(connName);
        WrapperDataIterator iterator = new WrapperDataIterator(recordIterator, dialectMetaColumns, tableId, engineMetaColumns);


        PublicDatasetConnection connection = (PublicDatasetConnection) ConnectionConfig.getInstance().getConnection(connName);
        FineSpiderConnectorFactory factory = FineSpiderConnectorFactory.getFactory();
        SpiderReplaceWriter spiderReplaceWriter = factory.replaceWriter();
        try {


            spiderReplaceWriter.open(connection.getHost(), 50051);
            // Here timing starts only after the writer is open, so the recorded span covers the
            // replace call rather than the connection setup.
            long startTime = System.currentTimeMillis();
            spiderReplaceWriter.replaceData(iterator);

            int totalReaderCount = iterator.getTotalWriteCount();
            long endTime = System.currentTimeMillis();
            notifyBIUpdateStatistics(tableId, connName, totalReaderCount, startTime, endTime);
            notifyBIUpdateTables(tableId, connName);
        } catch (Exception e) {
            DPLogger.getLogger().error("write data to public data table failed,tableId:{}", tableId, e);
            throw FineDPException.asException(PublicDataErrorCode.WRITE_PUBLIC_DATA_ERROR, e);
        } finally {
            spiderReplaceWriter.close();
        }


    }

    /**
     * Asks the BI table service to update the sub-tables of this single table id.
     */
    public static void notifyBIUpdateTables(String tableId, String connName) {
        List<String> ids = Collections.singletonList(tableId);
        ResourceIdsRequestBean requestBean = new ResourceIdsRequestBean();
        requestBean.setIds(ids);
        BITableService tableService = DPServiceFactory.getService(BITableService.class);
        tableService.notifyUpdateSubTables(requestBean, connName);
    }

    /**
     * Notification BI Updated task statistics
     *
     * @param tableId     tableId
     * @param connName    Public Data Connection Name
     * @param updateCount Updated total
     * @param startTime   start time
     * @param endTime     end time
     */
    public static void notifyBIUpdateStatistics(String tableId, String connName, long updateCount, long startTime, long endTime) {
        // Apart from the table id, count and times passed in, every field gets a fixed value. The
        // exception is the task instance id, which is a new random UUID on each call. The effect
        // time is set equal to the end time.
        UpdateResultBean updateResultBean = new UpdateResultBean();
        updateResultBean.setTableId(tableId);
        updateResultBean.setLoadType(1);


        //任务实例id随机生成
        updateResultBean.setTaskInstanceId(UUID.randomUUID().toString());
        ///直接写入====全量更新
        updateResultBean.setUpdateType(1);
        //任务运行状态
        updateResultBean.setUpdateStatus(2);
        //假更新数量
        updateResultBean.setAppendCount(100L);
        //更新数量
        updateResultBean.setUpdateCount(updateCount);
        //开始时间
        updateResultBean.setStartTime(startTime);
        //结束时间
        updateResultBean.setEndTime(endTime);
        //生效时间
        updateResultBean.setEffectTime(endTime);
        BITableService tableService = DPServiceFactory.getService(BITableService.class);
        tableService.notifyUpdateETLTable(updateResultBean, connName);

    }

    /**
     * Notify the BI update task to collect statistics. It will not throw an exception.
     *
     * @param tableId     UserTable Id
     * @param connName    repositoryName
     * @param updateCount update Count
     * @param startTime   start time
     * @param endTime     end time
     */
    public static void notifyBIUpdateWithoutException(String tableId, String connName, long updateCount, long startTime, long endTime) {
        try {
            notifyBIUpdateStatistics(tableId, connName, updateCount, startTime, endTime);
        } catch (Exception e) {
            // The failure is logged and swallowed, so a lost statistics notice never turns the
            // caller's write into a failure.
            DPLogger.getLogger().error(e.getMessage(), e);
        }

    }


    /**
     * Adapts the FDL Record iterator into the CommonTableRow iterator the spider writer consumes.
     * It reorders and converts columns to the target fields and counts the rows it hands out.
     */
    private static class WrapperDataIterator implements Iterator<CommonTableRow> {

        private final Iterator<Record> recordIterator;
        private final String tableId;
        /**
         * Incremented once per next() call and read by the write methods after the writer has
         * finished.
         */
        private int totalWriteCount;
        private List<Field> fields;
        /**
         * For each target field, holds the position of its source column in the record, or -1 when
         * the record has no column with that name.
         */
        private int[] columnIndex;

        public WrapperDataIterator(Iterator<Record> recordIterator, List<DialectMetaColumn> dialectMetaColumns, String tableId, List<DialectMetaColumn> engineMetaColumns) {
            this.recordIterator = recordIterator;
            // The target table name is the id prefixed with T_ and upper-cased, so the id abc12
            // becomes T_ABC12.
            this.tableId = ("T_" + tableId).toUpperCase();
            initFieldAndColumnIndex(dialectMetaColumns, engineMetaColumns);
        }

        /**
         * With no engine columns, every dialect column is written in its own order through an
         * identity mapping. Otherwise fields follow the engine columns, and each is matched to a
         * dialect column by name. Example: dialect [id, name, age] and engine [age, id, city] give
         * columnIndex [2, 0, -1]. A repeated dialect name maps to its last position, because later
         * puts overwrite earlier ones.
         */
        private void initFieldAndColumnIndex(List<DialectMetaColumn> dialectMetaColumns, List<DialectMetaColumn> engineMetaColumns) {
            if (engineMetaColumns.isEmpty()) {
                //disable subset of column
                fields = FDL2BIDataConvertor.convertMetaData2Polars(dialectMetaColumns);
                columnIndex = new int[fields.size()];
                for (int i = 0; i < columnIndex.length; i++) {
                    columnIndex[i] = i;
                }
            } else {
                fields = FDL2BIDataConvertor.convertMetaData2Polars(engineMetaColumns);
                columnIndex = new int[fields.size()];
                Map<String, Integer> nameIndexMap = new HashMap<>();
                for (int i = 0; i < dialectMetaColumns.size(); i++) {
                    nameIndexMap.put(dialectMetaColumns.get(i).getName(), i);
                }
                for (int i = 0; i < columnIndex.length; i++) {
                    String name = engineMetaColumns.get(i).getName();
                    columnIndex[i] = nameIndexMap.getOrDefault(name, -1);
                }
            }
        }

        private int getTotalWriteCount() {
            return totalWriteCount;
        }

        @Override
        public boolean hasNext() {
            return recordIterator.hasNext();
        }

        @Override
        public CommonTableRow next() {
            // The count goes up before the source is read, so a next() call that throws is still
            // counted.
            totalWriteCount++;
            Record record = recordIterator.next();
            Object[] rowData = new Object[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                // A matched column is converted to its target field's type. An unmatched target
                // field is written as null.
                if (columnIndex[i] != -1) {
                    rowData[i] = FDL2BIDataConvertor.convert(fields.get(i).getType(), record.getColumnByIndex(columnIndex[i]));
                } else {
                    rowData[i] = null;
                }
            }
            // Every row carries the same upper-cased table id and the shared field list, whose
            // order matches rowData.
            return CommonTableRowBuilder.newBuilder().row(rowData).tableId(tableId).fields(fields).build();
        }

    }


}
