/*
 * Builds names for new ETL tasks, folders and pipeline tasks that avoid a given collection of
 * existing names, starting from a localized default text. Task and folder names try the bare
 * default first, then append 1, 2, 3 and so on until one is free. Pipeline names always end in a
 * number from a counter fetched by name from the FineCollections client, so the numbering goes on
 * across calls instead of restarting.
 */
package com.fr.dp.util;

import com.fr.collections.FineCollections;
import com.fr.collections.api.FineAtomicLong;

import java.util.Collection;

public class TaskNameUtils {

    public static final String DEFAULT_ETL_TASK_NAME = "Dec-Plugin_Prep_WORK_DEFAULT_NAME";
    public static final String DEFAULT_ETL_TASK_FOLDER_NAME = "Dec-Plugin_Prep_CATALOG_DEFAULT_NAME";
    private static final String DEFAULT_PIPELINE_TASK_NAME = "Dec-Fdl_Pipeline_Task_Default_Name";

    /**
     * The static block below advances this counter once when the class loads, so the first
     * pipeline number is at least 1.
     */
    private static final FineAtomicLong PIPELINE_NAME_COUNTER =
            FineCollections.getInstance().getClient().getAtomicLong("PIPELINE_NAME_COUNTER");

    static {
        // start from 1
        PIPELINE_NAME_COUNTER.incrementAndGet();
    }

    public static String newAvailableTaskName(String localeKey, Collection<String> existedNames){
        return newAvailableETLTaskOrFolderName(existedNames, I18nUtil.getUserLocaleText(localeKey));
    }

    public static String newAvailableTaskName(Collection<String> existedNames){
        return newAvailableETLTaskOrFolderName(existedNames, I18nUtil.getUserLocaleText(DEFAULT_ETL_TASK_NAME));
    }

    public static String newAvailableFolderName(Collection<String> existedNames){
        return newAvailableETLTaskOrFolderName(existedNames, I18nUtil.getUserLocaleText(DEFAULT_ETL_TASK_FOLDER_NAME));
    }

    private static String newAvailableETLTaskOrFolderName(Collection<String> existedNames, String defaultName){
        int i = 1;
        String newName = defaultName;
        // With existing {"Task", "Task1"} and default "Task", the first pass makes Task1, which is
        // taken, and the second makes Task2, which is returned.
        while(existedNames.contains(newName)) {
            // 默认名不可用时，末尾以序号加1区分
            newName = defaultName + i ++;
        }
        return newName;
    }

    /**
     * 新建一个可用的pipeline任务名字。
     */
    public static String newAvailablePipelineTaskName(Collection<String> existedTaskNames) {

        // 名称以序号自增保证唯一性
        String defaultName = I18nUtil.getUserLocaleText(DEFAULT_PIPELINE_TASK_NAME);
        // getAndIncrement uses up a number even when the name is taken, so a skipped number is
        // never tried again.
        String newTaskName = defaultName + PIPELINE_NAME_COUNTER.getAndIncrement();
        while (existedTaskNames.contains(newTaskName)) {
            newTaskName = defaultName + PIPELINE_NAME_COUNTER.getAndIncrement();
        }
        return newTaskName;
    }
}
