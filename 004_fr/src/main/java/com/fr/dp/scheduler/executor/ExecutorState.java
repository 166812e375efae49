package com.fr.dp.scheduler.executor;

public enum ExecutorState {
    INITIAL,   //尚未启动该任务
    SCHEDULING,//任务的上级已符合要求, 并且调度流程上没有问题, 正在执行
    RUNNING,   //当前任务正在运行
    WAITING,   //当前任务正在等待子任务流程的返回
    SUCCESS,   //任务和子任务已经全部执行成功
    FAILED,    //任务或子任务执行失败
    TERMINATE_MARK, //中断请求: 准备终止[中断请求]被发出, 仅仅是一个标记
    TERMINATE,      //中断状态: 任务或子任务被中断
    TIMEOUT_TERMINATE,//超时中断: 任务或子任务超时被中断
    LOOPING,   //任务或子任务处于中断状态, 在等待中断完成
    SKIP,   //该节点直接跳过, 加入了调度流程, 但是不需要执行
    EXECUTOR_LINE_MATCH,    //该节点执行完毕后, 如果outparameter是true则表示, 可以匹配到后续节点
    EXECUTOR_LINE_NOT_MATCH,    //如果job的outparameter是false, 标记为不匹配, 其子树全部skip
}
