/*
 * Monthly FR visit statistics over ExecuteMessage records, with periods starting on the 1st, and
 * distinct templates and users taken from getTemplate and getUsername.
 */
package com.fr.intelli.webservice.log.pretreatment.visit.month;

import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.webservice.log.pretreatment.visit.SystemVisitPretreatmentJob;

/**
 * 模板访问记录(FR)按月统计
 */
public class FRMonthSystemVisitPretreatmentJob extends SystemVisitPretreatmentJob<ExecuteMessage> {

    public static final String KEY = "FRMonthSystemVisit";

    public FRMonthSystemVisitPretreatmentJob() {
        super(KEY, "FR", true, ExecuteMessage.class, ExecuteMessage::getTemplate, ExecuteMessage::getUsername);
    }
}
