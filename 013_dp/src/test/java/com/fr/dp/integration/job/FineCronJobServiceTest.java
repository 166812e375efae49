/*
 * Runs a small data-sync job end to end and checks the row-count statistics it reports. Two
 * plugins defined here are registered: a reader that sends three single-column rows, and a writer
 * that drains its channel and reports insert counters. The test binds step types and statistic
 * names, builds a job configuration that links the reader step to the writer step, and runs it
 * through FineCronJobService on the shared TaskGroupPool. Plugins and bindings must be registered
 * before createJobConf and executeJob, and the pool must be started before the run and shut down
 * afterwards. A listener gathers each reported counter, and the test compares the gathered
 * statistics after the run.
 */
package com.fr.dp.integration.job;

import com.fr.dp.bind.BindService;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.execute.TaskGroupPool;
import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.monitor.statistic.StepExtractCounter;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A data-sync job run as a data component runs it: the read and written row counts
 * of each step reach the run's statistics once the step has finished, named by task and node.
 */
class FineCronJobServiceTest {

    /** Reads three rows. */
    public static class ThreeRowReader extends Reader {
        /**
         * Split ignores adviceNumber and returns a single configuration, so the reader always runs
         * as one task.
         */
        public static class Job extends Reader.Job {
            @Override
            public List<Configuration> split(int adviceNumber) {
                return Collections.singletonList(getPluginJobConf());
            }
        }

        public static class Task extends Reader.Task<CommonRecordSender> {
            @Override
            public void startRead(CommonRecordSender recordSender) {
                // Sends ids 1, 2 and 3, which is where the read count of 3 asserted below comes
                // from.
                for (long i = 1; i <= 3; i++) {
                    Record record = recordSender.createRecord();
                    record.addColumn(new LongColumn(i));
                    recordSender.sendToWriter(record);
                }
            }
        }
    }

    /** Writes what it receives, counting the rows inserted as the database writers do. */
    public static class CountingWriter extends Writer {
        /**
         * As with the reader, a single split keeps the writer to one task, so all three rows reach
         * one receiver.
         */
        public static class Job extends Writer.Job {
            @Override
            public List<Configuration> split(int adviceNumber) {
                return Collections.singletonList(getPluginJobConf());
            }
        }

        public static class Task extends Writer.Task<CommonRecordReceiver> {
            @Override
            public void startWrite(CommonRecordReceiver recordReceiver) {
                Record record;
                // The loop ends when getFromReader returns null, which this writer treats as the
                // end of the reader's stream.
                while ((record = recordReceiver.getFromReader()) != null) {
                    // Each record adds 1 to insertSucceedRecords, and the test expects the three
                    // calls to add up to a write count of 3.
                    getTaskPluginCollector().collect("insertSucceedRecords", 1L);
                    getTaskPluginCollector().collect("insertSucceedBytes", record.getByteSize());
                }
            }
        }
    }

    /**
     * Puts a plugin definition into the static PLUGIN_GONFS under the key built from type and
     * name, so a job step with that name loads the given class.
     */
    private static void plugin(PluginType type, String name, Class<?> plugin) {
        Configuration conf = Configuration.newDefault();
        conf.set("name", name);
        conf.set("class", plugin.getName());
        PluginLoadUtil.PLUGIN_GONFS.set(PluginLoadUtil.pluginKey(type, name), conf.getInternal());
    }

    /**
     * Builds the JSON for one step, with a parameter declaring a single column "id". Values are
     * concatenated without escaping, so they must not contain quotes.
     */
    private static String step(String id, PluginType type, String name) {
        return "{\"stepId\":\"" + id + "\",\"type\":\"" + type.type() + "\",\"name\":\"" + name + "\",\"parameter\":{\"columns\":[\"id\"],\"columnTypes\":[-5]}}";
    }

    @Test
    void syncRunReportsReadAndWrittenCounts() {
        // Must come before createJobConf, so that the step names "three_row_reader" and
        // "counting_writer" can be resolved.
        plugin(PluginType.READER, "three_row_reader", ThreeRowReader.class);
        plugin(PluginType.WRITER, "counting_writer", CountingWriter.class);
        // what the data-sync node's read and write nodes bind when their component runs
        BindService.STEP_TYPE.bind("stat_r", "input");
        BindService.STEP_TYPE.bind("stat_w", "output");
        // These keys are the step id followed by "statistic" (for example, "stat_r" becomes
        // "stat_rstatistic"). The bound names are what getStatisticName returns.
        BindService.STEP_NAME.bind("stat_rstatistic", "sync/read");
        BindService.STEP_NAME.bind("stat_wstatistic", "sync/write");

        // The jobid of 4301 must match the id passed to executeJob. The single line from stat_r to
        // stat_w connects the reader's sender to the writer's receiver.
        Configuration conf = Configuration.from("{\"jobid\":4301,\"componentId\":\"stat_sync\",\"job\":{\"jobIdentifier\":\"stat_sync\","
                + "\"content\":[{\"step\":[" + step("stat_r", PluginType.READER, "three_row_reader") + ","
                + step("stat_w", PluginType.WRITER, "counting_writer") + "],\"line\":[{\"from\":\"stat_r\",\"to\":\"stat_w\"}]}]}}");
        List<StatisticInfo> statistics = new ArrayList<>();
        // log events are ignored, because only the statistic callbacks feed the assertions.
        LogChangeListener listener = new LogChangeListener() {
            @Override
            public void log(TypeLogInfo logInfo) {
            }

            // The JSON round trip produces a StatisticInfo in its stored form. The later casts to
            // StatisticSyncInfo depend on deserialization producing that subtype.
            @Override
            public void statisticLog(StepExtractCounter counter) {
                // as the data component hands it on to the run's record
                statistics.add(JsonUtil.parseToObject(JsonUtil.toJsonString(counter.toStatisticInfo()), StatisticInfo.class));
            }
        };

        // the pool the data-development module starts for task groups
        TaskGroupPool.get().init(2).start();
        // The finally block shuts down the shared pool even if the job throws, so the pool is not
        // left running.
        try {
            FineCronJobService.INSTANCE.createJobConf(conf);
            FineCronJobService.INSTANCE.executeJob(4301, listener);
        } finally {
            TaskGroupPool.get().shutdown();
        }

        // Sorting by name puts "sync/read" before "sync/write" because 'r' sorts before 'w', so
        // index 0 is always the read step, whatever order the callbacks arrived in.
        statistics.sort(Comparator.comparing(StatisticInfo::getStatisticName));
        // Expects exactly one statistic per step, so a step that reported twice or not at all
        // would fail here.
        assertEquals(2, statistics.size());
        StatisticSyncInfo read = (StatisticSyncInfo) statistics.get(0);
        assertEquals("sync/read", read.getStatisticName());
        assertEquals("input", read.getType());
        assertEquals(3, read.getReadCount());
        StatisticSyncInfo write = (StatisticSyncInfo) statistics.get(1);
        assertEquals("sync/write", write.getStatisticName());
        assertEquals("output", write.getType());
        // Matches the three insertSucceedRecords increments made by CountingWriter.
        assertEquals(3, write.getWriteCount());
    }
}
