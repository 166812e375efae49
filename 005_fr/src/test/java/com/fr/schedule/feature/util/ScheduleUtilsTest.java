/*
 * Checks the pure string and number helpers of ScheduleUtils: recovering the task name from
 * derived job names, accepting output keys and cleaning file names.
 */
package com.fr.schedule.feature.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Platform scheduled-report tasks: the derived Quartz job names lead back to their task, an
 * output key names at most one output, and result file names are made safe for Windows.
 */
class ScheduleUtilsTest {

    @Test
    void derivedJobNamesLeadBackToTheTask() {
        // Each derived name ends in a suffix after the task name, and the expected result strips
        // it whether it is a restart ResultJob, a plain ResultJob, a once trigger or an
        // ExecuteJob.
        assertEquals("report", ScheduleUtils.getMainJobName("report_restart_2_ResultJob_x"));
        assertEquals("report", ScheduleUtils.getMainJobName("report_ResultJob_abc"));
        assertEquals("report", ScheduleUtils.getMainJobName("report_onceTrigger_1"));
        assertEquals("report", ScheduleUtils.getMainJobName("report_ExecuteJob_1"));
        // With nothing before the suffix, the name is expected back whole rather than as an empty
        // string.
        assertEquals("_ResultJob_abc", ScheduleUtils.getMainJobName("_ResultJob_abc"));
        assertEquals("report", ScheduleUtils.getMainJobName("report"));
    }

    @Test
    void outputKeyNamesAtMostOneOutput() {
        // Expected to accept 0 and 8 and reject 6, which sets two bits, 2 and 4.
        assertTrue(ScheduleUtils.checkOutputKey(0));
        assertTrue(ScheduleUtils.checkOutputKey(8));
        assertFalse(ScheduleUtils.checkOutputKey(6));
    }

    @Test
    void resultNamesAreMadeSafe() {
        // The colon is expected to become a full-width colon, while ?, *, <, >, |, =, slashes and
        // the double quote are dropped.
        assertEquals("a：bc", ScheduleUtils.fileNameForWindows("a:b?c*<>|=/\\\""));
        assertEquals("report", ScheduleUtils.getTemplateNameFromTemplatePath("a/b/report.cpt"));
        assertEquals("report.cpt", ScheduleUtils.getTemplateNameFromTemplatePathWithExtension("a/b/report.cpt"));
        // An empty path is expected to give an empty name, not an exception.
        assertEquals("", ScheduleUtils.getTemplateNameFromTemplatePath(""));
    }
}
