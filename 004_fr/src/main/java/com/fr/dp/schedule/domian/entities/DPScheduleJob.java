package com.fr.dp.schedule.domian.entities;

import com.fr.scheduler.job.FineScheduleJob;

/**
 * Data_Prepare 中的quartz调度任务
 *
 *
 */
public abstract class DPScheduleJob extends FineScheduleJob{

}
