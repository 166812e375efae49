/*
 * Runtime-retained marker whose registerOnStart flag, false unless set, is readable through
 * reflection.
 */
package com.fr.dp.schedule.domian.entities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DPSchedule {
    /**
     * 是否在bi启动时，通过schedule注册定时任务
     */
    boolean registerOnStart() default false;
}
