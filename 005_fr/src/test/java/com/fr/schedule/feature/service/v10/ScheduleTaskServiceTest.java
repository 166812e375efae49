package com.fr.schedule.feature.service.v10;

import com.fr.schedule.base.triggers.TriggerGroup;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Work schedule trigger check (/fdl/dev/work/schedule/trigger/check): a cron that can no longer
 * fire is listed as never firing, and a cron that does not parse is reported as a parse error.
 */
class ScheduleTaskServiceTest {

    private static Map<String, Object> check(String... crons) throws Exception {
        TriggerGroup group = new TriggerGroup();
        group.setCronExpressions(Arrays.asList(crons));
        return ScheduleTaskService.getInstance().checkTrigger(group);
    }

    @Test
    void neverFiringAndUnparsableCrons() throws Exception {
        Map<String, Object> ok = check("0 0 1 * * ?", "0 0 0 1 1 ? 2001");
        assertEquals(false, ok.get("parseError"));
        assertEquals(List.of("0 0 0 1 1 ? 2001"), ok.get("neverFire"));

        Map<String, Object> bad = check("0 0 1 * * ?", "every day");
        assertEquals(true, bad.get("parseError"));
        assertEquals(Collections.emptyList(), bad.get("neverFire"));
    }
}
