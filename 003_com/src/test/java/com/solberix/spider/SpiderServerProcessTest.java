package com.solberix.spider;

import com.solberix.spider.api.ClientConnector;
import com.solberix.spider.api.Status;
import com.solberix.spider.impl.ClientRPCConnector;
import com.solberix.spider.impl.ConfigRPCConnector;
import com.solberix.spider.impl.UpdateRPCConnector;
import com.solberix.spider.rpc.generated.ConfigServiceGrpc;
import com.solberix.spider.rpc.generated.UpdateServiceGrpc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host's starts of the engine in processes of their own: the spider server process that
 * ClientRPCConnector launches answers on its port (F5), and the query engine started alone by the
 * host's lifecycle manager serves its table spaces (H9).
 */
class SpiderServerProcessTest {

    @Test
    void spiderServerProcessStartsAndAnswers() throws Exception {
        Path folder = Files.createTempDirectory("spider-rpc");
        ClientConnector client = HostExample.start(true, HostExample.properties(folder.toString(), HostExampleTest.freePorts(7)));
        try {
            assertEquals(Status.SUCCESS, client.status());
            assertTrue(new ConfigRPCConnector(ConfigServiceGrpc.newBlockingStub(ClientRPCConnector.INSTANCE.getChannel()))
                    .modifyProperty("spider_log_level", "DEBUG"));
            assertEquals(folder.toString(), new UpdateRPCConnector(UpdateServiceGrpc.newBlockingStub(ClientRPCConnector.INSTANCE.getChannel()),
                    UpdateServiceGrpc.newStub(ClientRPCConnector.INSTANCE.getChannel())).getRootPath());
        } finally {
            client.destroy();
        }
        assertEquals(Status.DESTROYED, client.status());
    }

    @Test
    void lifecycleManagerStartsTheQueryEngine() throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Xmx1g"));
        command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(option -> option.startsWith("--add-")).collect(Collectors.toList()));
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), HostExample.class.getName(), "lifecycle",
                Files.createTempDirectory("lifecycle").toString(), String.valueOf(HostExampleTest.freePorts(7))));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            lines = reader.lines().filter(line -> line.startsWith("[host]")).collect(Collectors.toList());
        }
        assertTrue(process.waitFor(2, TimeUnit.MINUTES));
        assertEquals(0, process.exitValue());
        assertTrue(lines.contains("[host] engine started by the lifecycle manager, table spaces: [sys_ts, default_ts]"), lines.toString());
    }
}
