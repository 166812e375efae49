/*
 * Holds fragment systems in a concurrent map keyed by root path. Callers get an immutable snapshot
 * of the systems, taken at call time, so later changes to the map do not show up in a set that was
 * already returned.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FragmentFileSystem的管理器
 *
 */
public class FragmentSystemManager {
  private static final Logger LOGGER = LoggerFactory.getLogger(FragmentSystemManager.class);
  /**
   * Concurrent map, so getVFSs can copy its values while other threads update it.
   */
  private final Map<XPath, FragmentSystem> vfss = new ConcurrentHashMap<>();
  private final MetaStore metaStore;
  private boolean started = false;

  public FragmentSystemManager(MetaStore metaStore) {
    this.metaStore = metaStore;
  }

  public FragmentSystem get(XPath root) {
    throw new UnsupportedOperationException();
  }

  public Set<FragmentSystem> getVFSs() {
    // The copy is fixed at call time and cannot be modified by the caller.
    return ImmutableSet.copyOf(vfss.values());
  }

  public void start() {
    started = true;
  }
}
