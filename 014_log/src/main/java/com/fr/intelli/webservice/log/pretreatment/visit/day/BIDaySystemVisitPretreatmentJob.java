package com.fr.intelli.webservice.log.pretreatment.visit.day;

import com.fr.intelli.webservice.log.pretreatment.visit.SystemVisitPretreatmentJob;
import com.fr.log.message.AbstractMessage;

import java.util.function.Function;

/**
 * BI 访问记录按日统计; 由记录 BI 访问的模块以其记录类型创建并登记
 */
public class BIDaySystemVisitPretreatmentJob<T extends AbstractMessage> extends SystemVisitPretreatmentJob<T> {

    public static final String KEY = "BIDaySystemVisit";

    /**
     * @param recordClass 访问记录类型
     * @param template    记录中被访问的模板
     * @param user        记录中的访问用户
     */
    public BIDaySystemVisitPretreatmentJob(Class<T> recordClass, Function<T, String> template, Function<T, String> user) {
        super(KEY, "BI", false, recordClass, template, user);
    }
}
