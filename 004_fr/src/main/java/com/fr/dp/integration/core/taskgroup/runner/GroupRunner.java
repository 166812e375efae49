package com.fr.dp.integration.core.taskgroup.runner;

/**
 * DataProcessorTaskGroup的执行器,表示每个独立按照group的线程子模块.
 * */
public interface GroupRunner extends Runnable{
}
