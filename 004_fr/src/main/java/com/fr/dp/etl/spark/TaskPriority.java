package com.fr.dp.etl.spark;

/**
 * 通过枚举的顺序可以看出来该枚举的优先级
 */
public enum TaskPriority {
    //优先级非常高，主要用于实时任务
    RealTime,
    //次之，大部分普通的调度任务
    Background,
    //优先级极低，耗时短但不紧急的任务
    Small,
    //excel导出
    ExcelExport
}
