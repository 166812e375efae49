package com.fr.dp.devwork.work.component.executor.api;

import com.fr.dp.devwork.work.component.api.ComponentProvider;

/**
 * 任务执行器
 */
public interface JobExecutorProvider<T extends ComponentProvider> {

  /**
   * 任务执行器的名称
   */
  String name();


  /**
   * 执行器对应的组件类
   */
  Class<T> componentClass();

}
