/*
 * Reads rows from an SAP ERP connection of type "saprfc" and forwards them as records. Job does no
 * splitting, so one Task reads everything. Task.startRead takes the pooled connection named by
 * connName, asks it for a row iterator and an output field list, turns each row into values with
 * generateRow, fills a DefaultRecord through the datasource's record handler and sends it. The
 * sender is flushed once, after the last row.
 */
package com.fr.dp.datasource.di.reader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPSapErpConnection;
import com.fr.dp.datasource.connection.bean.SapErpField;
import com.fr.dp.datasource.ds.SAPErpDataSource;
import com.fr.dp.datasource.ds.SapErpRow;
import com.fr.dp.datasource.ds.SapErpRowIterator;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.channel.WriterFinishException;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * sap erp rfc读取
 */
public class SapErpReader extends Reader {
    public static class Job extends Reader.Job {

        private Configuration originalConfig = null;

        public void init() {
            this.originalConfig = super.getPluginJobConf();

        }

        @Override
        public void destroy() {

        }
        @Override
        public List<Configuration> split(int adviceNumber) {
            // adviceNumber is ignored; a list of one configuration always yields exactly one task.
            return Collections.singletonList(originalConfig);
        }

    }


    public static class Task extends Reader.Task<CommonRecordSender>{

        private Configuration readerConfig;


        public void init() {
            this.readerConfig = super.getPluginJobConf();
        }

        @Override
        public  void startRead(CommonRecordSender recordSender) {
            // The datasource is used here only for its record handler, which fills each record.
            SAPErpDataSource datasource = (SAPErpDataSource) DatasourceService.INSTANCE.getDatasourceByDsType("saprfc");
            String connName = this.readerConfig.getString("connName");
            // Fetched from the pool by the connName value and type "saprfc"; the cast assumes the
            // pool returns a DPSapErpConnection for that type.
            DPSapErpConnection connection = (DPSapErpConnection) DPConnectionPool.getNRdbmsConnection(connName, "saprfc");
            // getData runs before the try, so its failures reach the caller unwrapped rather than
            // as SAP_RFC_GET_DATA_ERROR.
            Pair<SapErpRowIterator, List<SapErpField>> result = connection.getData(this.readerConfig);
            SapErpRowIterator sapErpRowIterator = result.getLeft();
            List<SapErpField> outputFields = result.getRight();

            try {
                while (sapErpRowIterator.hasNext()) {
                    Record record = new DefaultRecord();
                    SapErpRow rfcRow = sapErpRowIterator.next();
                    // config.type is passed to generateRow together with the raw row and the
                    // output fields to produce the value list.
                    List<Object> rowData = connection.generateRow(this.readerConfig.getString("config.type"), rfcRow, outputFields);

                    // Column metadata is rebuilt from outputFields for every row and handed to the
                    // record handler along with the values to fill record.
                    datasource.getRecordHandler().wrapperRecord(record, rowData, outputFields.stream().map(SapErpField::sapFieldToDPColumnMeta).collect(Collectors.toList()));

                    recordSender.sendToWriter(record);
                }
            } catch (WriterFinishException e) {
                // Rethrown unchanged so that a stop signalled by the writer side is not reported
                // as an SAP read failure.
                throw e;
            } catch (Exception e) {
                // Any other failure while iterating, converting or sending is wrapped with
                // SAP_RFC_GET_DATA_ERROR, and on this path the flush below is skipped.
                throw FineDPException.asException(DatasourceErrorCode.SAP_RFC_GET_DATA_ERROR, e);
            }
            // Reached only when iteration finishes normally; it pushes out any records the sender
            // still holds.
            recordSender.flush();
        }

        public void destroy() {
        }

    }
}
