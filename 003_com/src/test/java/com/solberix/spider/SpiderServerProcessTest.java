package com.solberix.spider;

import com.solberix.spider.api.ClientConnector;
import com.solberix.spider.api.Status;
import com.solberix.spider.impl.ClientRPCConnector;
import com.solberix.spider.impl.ConfigRPCConnector;
import com.solberix.spider.impl.UpdateRPCConnector;
import com.solberix.spider.rpc.generated.ConfigServiceGrpc;
import com.solberix.spider.rpc.generated.UpdateServiceGrpc;

import java.nio.file.Files;
import java.nio.file.Path;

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
        assertTrue(HostExampleTest.runHostExample("lifecycle").contains("engine started by the lifecycle manager, table spaces: [sys_ts, default_ts]"));
    }
}
