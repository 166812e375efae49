package com.solberix.spider;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.Tree;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;
import com.solberix.spider.impl.ClientInProcessConnector;
import com.solberix.spider.impl.DashboardInProcessConnector;
import com.solberix.spider.impl.MetaInProcessConnector;
import com.solberix.spider.impl.UpdateInProcessConnector;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The engine started by the host in subprocess mode, in a JVM of its own as the engine keeps
 * process-wide state: its master, monitor and worker run as child processes of this JDK, a load of
 * 3,000 rows and a group sum over them come back exact, and no child is left once it is destroyed.
 */
class SubProcessEngineTest {

    @Test
    void engineInChildProcessesLoadsAndGroups() throws Exception {
        File folder = Files.createTempDirectory("subprocess").toFile();
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Xmx1g"));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).collect(Collectors.toList()));
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), Host.class.getName(), folder.getPath(),
                String.valueOf(HostExampleTest.freePorts(7))));
        Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        List<String> output;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            output = reader.lines().collect(Collectors.toList());
        }
        // The engine's threads log to the same pipe, on stdout and stderr, and a part of a log line
        // written by one of them can come before the host's own line.
        List<String> lines = output.stream().filter(line -> line.contains("[sub] "))
                .map(line -> line.substring(line.indexOf("[sub] ") + 6)).collect(Collectors.toList());
        assertTrue(process.waitFor(3, TimeUnit.MINUTES));
        assertEquals(Arrays.asList("started: SUCCESS", "loaded: 3000",
                "group: amsterdam=450750.0 berlin=449550.0 cairo=449850.0 delhi=450150.0 essen=450450.0",
                "servers: 3", "servers after destroy: 0"), lines,
                () -> "exit " + process.exitValue() + ", last output:\n" + String.join("\n", output.subList(Math.max(0, output.size() - 60), output.size())));
        assertEquals(0, process.exitValue());
    }

    /**
     * The host: the engine in subprocess mode on seven ports from the given one, a table of 3,000
     * rows (id, one of five cities, id / 2), the sum of the half ids per city, and the engine's
     * server processes before and after the engine is destroyed.
     */
    public static class Host {

        private static final String[] CITIES = {"amsterdam", "berlin", "cairo", "delhi", "essen"};

        public static void main(String[] args) throws Exception {
            int port = Integer.parseInt(args[1]);
            Map<String, String> properties = new HashMap<>();
            properties.put(ClientPropertyKey.LOCAL_BASE_PATH.toString(), args[0]);
            properties.put(ClientPropertyKey.POLARS_SERVER_MODE.toString(), "subprocess");
            properties.put(ClientPropertyKey.SERVER_RPC_PORT.toString(), String.valueOf(port));
            properties.put(ClientPropertyKey.CLIENT_RPC_PORT.toString(), String.valueOf(port + 1));
            properties.put("polars_subprocess_master_port", String.valueOf(port + 2));
            properties.put("polars_subprocess_monitor_port", String.valueOf(port + 3));
            properties.put("polars_subprocess_worker_port", String.valueOf(port + 4));
            properties.put("polars_subprocess_alive_detect_port", (port + 5) + "," + (port + 6));
            properties.forEach(ClientConfig.INSTANCE::set);
            ClientInProcessConnector.INSTANCE.start(properties);
            print("started", ClientInProcessConnector.INSTANCE.status());
            RowIterator rows = new RowIterator() {
                private int id;

                public void open() {
                    id = 0;
                }

                public boolean next() {
                    return ++id <= 3000;
                }

                public Object[] getRow() {
                    return new Object[]{(long) id, CITIES[id % 5], id * 0.5};
                }

                public void close() {
                }
            };
            print("loaded", new UpdateInProcessConnector().full(rows, new TableTypeInfo(Arrays.asList("id", "city", "amount"),
                    Arrays.asList(Type.Long, Type.String, Type.Double)), "sales", 1).getFirst().get().getRows());
            Table sales = (Table) new MetaInProcessConnector().createSpiderEntity("default_schema", "sales", "sales");
            Tree group = new DashboardInProcessConnector().executeGroup(new HyperCriteriaBuilder().setTable(sales)
                    .setPropety(new HyperCriteriaProperty.Builder().build())
                    .setDimensions(Collections.singletonList(BaseDimensions.field("city", Type.String)))
                    .setSummaries(Collections.singletonList(HyperSummaries.basic(BaseDimensions.sum(BaseDimensions.field("amount", Type.Double)), HyperSummaryType.SUM)))
                    .build()).getResult();
            StringBuilder sums = new StringBuilder();
            for (int i = 0; i < group.getSize(); i++) {
                sums.append(i == 0 ? "" : " ").append(group.getNode(i).getValue()).append('=').append(group.getNode(i).getSummary(0));
            }
            print("group", sums);
            print("servers", servers());
            ClientInProcessConnector.INSTANCE.destroy();
            long end = System.currentTimeMillis() + 30_000;
            while (servers() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            print("servers after destroy", servers());
            System.exit(0);
        }

        /**
         * The Java processes under this one: the engine's master and monitor, and the worker the
         * monitor starts.
         */
        private static long servers() {
            return ProcessHandle.current().descendants().filter(ProcessHandle::isAlive)
                    .filter(process -> process.info().command().orElse("").endsWith(File.separator + "java")).count();
        }

        private static void print(String what, Object value) {
            System.out.println("[sub] " + what + ": " + value);
        }
    }
}
