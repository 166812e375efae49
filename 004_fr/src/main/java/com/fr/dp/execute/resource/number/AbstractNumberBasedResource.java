/*
 * Base for a run-time resource that carries an id, a description and a numeric capacity of type T.
 */
package com.fr.dp.execute.resource.number;

import com.fr.dp.execute.resource.AbstractDPRunTimeResource;

/**
 * 执行资源
 *
 */
public abstract class AbstractNumberBasedResource<T extends Number> extends AbstractDPRunTimeResource {

  private final T capacity;

  protected AbstractNumberBasedResource(String id, String description, T capacity) {
    super(id, description);
    // Unlike the request and space-info bases, this constructor does not null-check the capacity.
    this.capacity = capacity;
  }

  /**
   * 获取资源容量信息
   *
   * @return 资源容量
   */
  public T getCapacity() {
    return capacity;
  }
}
