/*
 * Runs a user-supplied Python script as a transform step. The task reads the script and the column
 * names and types for each input from its job configuration. It registers every upstream receiver
 * with one PythonCodeExecutor, runs it once, and forwards each returned record to the writer.
 * Upstream records are not buffered here: each receiver is wrapped in an iterator that pulls
 * records on demand while the executor serializes them. The job-level class holds no state.
 */
package com.fr.dp.datasource.di.python;

import com.fr.dp.datasource.di.python.exec.PythonCodeExecutor;
import com.fr.dp.datasource.di.python.exec.entity.InputParam;
import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.spi.PythonTransformer;
import com.fr.dp.integration.core.exchanger.BufferedRecordExchanger;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PythonScriptTransformer {

    public static class Job extends PythonTransformer.Job {
        public void init() {

        }

        public void destroy() {

        }
    }

    public static class Task extends PythonTransformer.Task {
        private Configuration writerConfig;

        @Override
        @SuppressWarnings("unchecked")
        public void init() {
            // Must run before transform, which reads the script and the column settings from this
            // configuration.
            this.writerConfig = super.getPluginJobConf();
        }

        @Override
        public void transform(Map<String, BufferedRecordExchanger> receivers, BufferedRecordExchanger sender) {
            String pythonCode = writerConfig.getString("code");
            PythonCodeExecutor pythonCodeExecutor = new PythonCodeExecutor(pythonCode);
            // Both maps are keyed by the same receiver id as the receivers map; a receiver with no
            // entry here leaves columnNames null and fails when its size is read below.
            Map<String, List> columnMap = writerConfig.getMap("fromColumns", List.class);
            Map<String, List> columnTypMap = writerConfig.getMap("fromColumnTypes", List.class);
            // With no receivers the script still runs, and the executor handles the case of having
            // no input.
            if (!receivers.isEmpty()) {
                receivers.forEach((uuid, receiver) -> {
                    List<String> columnNames = columnMap.get(uuid);
                    List<Integer> columnTypes = columnTypMap.get(uuid);
                    // Pairs names with types by position, e.g. names [id, name] and types [4, 12]
                    // give {id=4, name=12}; Collectors.toMap throws on a duplicate column name.
                    Map<String, Integer> map = IntStream.range(0, columnNames.size())
                            .boxed()
                            .collect(Collectors.toMap(columnNames::get, columnTypes::get));
                    pythonCodeExecutor.addInputParam(InputParam.of(uuid, columnNames, map, wrapper(receiver)));
                });
            }
            OutputResult outputResult = pythonCodeExecutor.execute();
            // Records are sent only after the script has finished and its whole output has been
            // read back into memory.
            outputResult.getRecords().forEach(sender::sendToWriter);
            outputResult.clear();
        }

        @Override
        public void destroy() {

        }

        private Iterator<List<String>> wrapper(final BufferedRecordExchanger outer) {
            return new Iterator<List<String>>() {
                final BufferedRecordExchanger receiver = outer;
                Record currentRecord;

                @Override
                public boolean hasNext() {
                    // Each hasNext call takes the next record from the exchanger, so callers must
                    // alternate one hasNext with one next; a null record ends the iteration.
                    this.currentRecord = receiver.getFromReader();
                    return this.currentRecord != null;
                }

                @Override
                public List<String> next() {
                    List<String> rows = new ArrayList<>();
                    this.currentRecord.getColumns().forEach(column -> {
                        rows.add(column.asString());
                    });
                    return rows;
                }
            };
        }

    }
}
