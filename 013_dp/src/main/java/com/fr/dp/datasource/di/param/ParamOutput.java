/*
 * A writer plugin that turns the rows read by an integration job into parameter values instead of
 * writing them to a target. The Job passes its configuration through as one slice. The Task builds
 * one processor per paramList entry and gives each record, as strings, to every processor still
 * pending. Processors that finish move to a finished list, and rows are numbered from 1. Once the
 * reader is drained, the Task checks the leftovers and records statistics. In post it hands the
 * results, keyed by parameter name, to ParamResultSender under the executor id.
 */
package com.fr.dp.datasource.di.param;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.plugin.AbstractTaskPluginCollector;
import com.fr.dp.param.ParamSeparatorType;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ParamOutput extends Writer {

    public static class Job extends Writer.Job {
        private Configuration originalConfig = null;

        @Override
        public void init() {
            originalConfig = super.getPluginJobConf();
        }

        @Override
        public void destroy() {
        }

        @Override
        public List<Configuration> split(int mandatoryNumber) {
            return Collections.singletonList(originalConfig);
        }
    }


    public static class Task extends Writer.Task {
        private List<ParamExecuteProcessor> executeProcessors;
        private final List<ParamExecuteProcessor> finishExecuteProcessors = new ArrayList<>();

        private AbstractTaskPluginCollector taskPluginCollector;
        /**
         * Starts at 1 so it matches the 1-based row index given to each processor.
         */
        private int rowNum = 1;
        private String executorId;

        @Override
        public void init() {
            super.init();
            this.executorId = this.writerSliceConfig.getString("executorId");
            // Each entry needs paramName as a String, column and row as Integer, and separatorType
            // naming a ParamSeparatorType constant; otherwise the cast or valueOf throws during
            // init.
            List<Map> paramList = this.writerSliceConfig.getList("paramList", Map.class);
            executeProcessors = paramList.stream().map(p -> ParamExecuteProcessor.of(
                    (String) p.get("paramName"),
                    (Integer) p.get("column"),
                    (Integer) p.get("row"),
                    ParamSeparatorType.valueOf((String) p.get("separatorType"))
            )).collect(Collectors.toList());
            taskPluginCollector = (AbstractTaskPluginCollector) getTaskPluginCollector();
        }

        @Override
        public void destroy() {
        }

        @Override
        public void startWrite(RecordReceiver receiver) {
            Record record;
            while ((record = receiver.getFromReader()) != null) {
                // When every processor has finished, the receiver is closed and the loop ends
                // without reading further records.
                if (executeProcessors.isEmpty()) {
                    ((CommonRecordReceiver) receiver).close();
                    break;
                }
                List<Object> recordList = record.getColumns().stream().map(Column::asString).collect(Collectors.toList());
                // Removing through the iterator lets finished processors drop out while the list
                // is being walked.
                Iterator<ParamExecuteProcessor> it = executeProcessors.iterator();
                while (it.hasNext()) {
                    ParamExecuteProcessor e = it.next();
                    if (e.acceptRowData(recordList, rowNum)) {
                        finishExecuteProcessors.add(e);
                        it.remove();
                    }
                }
                rowNum++;
            }
            // A processor still left with a fixed row never reached that row, so the input had
            // fewer rows than its index; row -1 processors are expected to remain here.
            for (ParamExecuteProcessor e : executeProcessors) {
                //row -1 到这里都没有执行完的都是 row有问题
                if (e.getRow() != -1) {
                    throw FineDPException.asException(CommonErrorCode.PARAM_ROW_COLUMN_ERROR,
                            String.format("[%s]", e.getParamName())
                    );
                }
            }
            // The remaining processors, all row -1 after the check above, count as finished.
            finishExecuteProcessors.addAll(executeProcessors);
            collectOutputStatistic(finishExecuteProcessors);
        }

        private void collectOutputStatistic(List<ParamExecuteProcessor> executeBeans) {
            for (ParamExecuteProcessor executeBean : executeBeans) {
                // Statistics count one record per parameter, not per row, with bytes taken from
                // the character count.
                this.taskPluginCollector.collect("insertSucceedRecords", 1L);
                this.taskPluginCollector.collect("insertSucceedBytes", executeBean.getResultByteSize());
            }
        }

        @Override
        public void post() {
            // Duplicate names keep the first processor's value; LinkedHashMap keeps finishing
            // order, with row -1 processors last.
            ParamResultSender.INSTANCE.send(executorId, finishExecuteProcessors.stream().collect(
                    Collectors.toMap(ParamExecuteProcessor::getParamName, e -> e.toDynamicParameter(executorId), (oldValue, newValue) -> oldValue, LinkedHashMap::new)
            ));
        }
    }


}
