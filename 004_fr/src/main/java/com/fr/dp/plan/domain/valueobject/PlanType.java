/*
 * Names the two kinds of plan the plan domain distinguishes.
 */
package com.fr.dp.plan.domain.valueobject;

public enum  PlanType {

    WORK_SCHEDULE_PLAN,
    SCHEDULE_PLAN


}
