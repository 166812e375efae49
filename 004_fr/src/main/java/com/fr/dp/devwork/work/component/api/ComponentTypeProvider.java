/*
 * Describes a pluggable component type: an id and name, support checks, and an executor bound to
 * the same component type T.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.devwork.work.component.executor.api.JobExecutorProvider;
import com.fr.stable.fun.mark.Mutable;

public interface ComponentTypeProvider<T extends ComponentProvider> extends Mutable {
  public static final String XML_TAG = "ComponentTypeProvider";
  public static final int CURRENT_LEVEL = 1;

  String id();

  /**
   * @return 组件类型的名称
   */
  String name();

  boolean isSupport();

  void checkSupport();

  /**
   * Uses the same T as getExecutor, so both refer to one component class.
   */
  Class<T> getComponentProviderClass();

  /**
   * 组件执行器
   *
   * @return 组件执行器
   */
  JobExecutorProvider<T> getExecutor();

}
