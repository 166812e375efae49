package com.solberix.spider;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host's starts of the engine in processes of their own: the host example with the spider
 * server process that ClientRPCConnector launches answers through the RPC connectors, with the engine's
 * error for a missing table and for a cancelled query, and the
 * query engine started alone by the host's lifecycle manager serves its table spaces.
 */
class SpiderServerProcessTest {

    @Test
    void spiderServerProcessStartsAndAnswers() throws Exception {
        List<String> answers = HostExampleTest.runHostExample("rpc");
        for (String answer : new String[]{"engine start (rpc): SUCCESS", "modify property spider_log_level=DEBUG: true",
                "group orders by region, sum of amount: east=7.0 north=15.0 south=21.0",
                "group query cancelled while running, ended with: java.lang.RuntimeException: null",
                "detail of missing: java.lang.RuntimeException: BI-Spider_Exception_DsTable_Data_NotExist",
                "sales in the polars master: [1, paris, 3.5][2, rome, 4.0][3, oslo, 1.5]", "engine destroyed: DESTROYED"}) {
            assertTrue(answers.contains(answer), () -> "no answer " + answer + " in " + answers);
        }
    }

    @Test
    void lifecycleManagerStartsTheQueryEngine() throws Exception {
        assertTrue(HostExampleTest.runHostExample("lifecycle").contains("engine started by the lifecycle manager, table spaces: [sys_ts, default_ts]"));
    }
}
