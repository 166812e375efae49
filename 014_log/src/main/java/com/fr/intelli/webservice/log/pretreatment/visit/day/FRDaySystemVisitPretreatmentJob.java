/*
 * Daily FR visit statistics over ExecuteMessage records, counting distinct templates by
 * getTemplate and users by getUsername; the factory registers it by default under KEY.
 */
package com.fr.intelli.webservice.log.pretreatment.visit.day;

import com.fr.decision.log.ExecuteMessage;
import com.fr.intelli.webservice.log.pretreatment.visit.SystemVisitPretreatmentJob;

/**
 * 模板访问记录(FR)按日统计
 */
public class FRDaySystemVisitPretreatmentJob extends SystemVisitPretreatmentJob<ExecuteMessage> {

    public static final String KEY = "FRDaySystemVisit";

    public FRDaySystemVisitPretreatmentJob() {
        super(KEY, "FR", false, ExecuteMessage.class, ExecuteMessage::getTemplate, ExecuteMessage::getUsername);
    }
}
