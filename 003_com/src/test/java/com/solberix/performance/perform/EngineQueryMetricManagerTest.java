/*
 * Builds a perform session whose record container holds a split stage followed by an SQL_EXECUTE
 * stage. It converts the session with EngineQueryMetricManager and checks the base end time.
 */
package com.solberix.performance.perform;

import com.solberix.api.perform.PerformSessionInfo;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.api.perform.PerformThreadSessionImpl;
import com.solberix.performance.entity.EngineQueryPerformance;
import com.solberix.performance.perform.pojo.DefaultStage;
import com.solberix.performance.perform.pojo.SplitStage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A query that went through a split stage still gives its metric.
 */
class EngineQueryMetricManagerTest {

    @Test
    void splitStageIsSkippedAndLaterStagesRecorded() {
        DefaultStage execute = new DefaultStage();
        // The test expects the base end time to come from the SQL_EXECUTE stage. Start 5 and end 9
        // keep the two values easy to tell apart.
        execute.setStageName("SQL_EXECUTE");
        execute.setStartTime(5);
        execute.setEndTime(9);
        PerformPointContainer container = new PerformPointContainer();
        // The split stage goes in first, so the manager has to step past it to reach the execute
        // stage.
        container.insert(new SplitStage());
        container.insert(execute);
        PerformThreadSession session = new PerformThreadSessionImpl();
        // The container is stored under RECORD_CONTAINER, the key the converter reads from the
        // session.
        session.putAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER, container);

        EngineQueryPerformance performance = EngineQueryMetricManager.INSTANCE.convert(new EngineQueryPerformance(), PerformSessionInfo.create(session));

        // 9 is the execute stage's end time.
        assertEquals(9, performance.getBaseEndTime());
    }
}
