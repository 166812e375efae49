/*
 * Base for benchmarks that work against a database core: it takes a manager and a table-space
 * probe from the cross object and keeps the table space and schema names for subclasses.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.utils.Probe;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 测试常用工具类基础功能再封装
 * 所有的{@link AbstractBenchmark}均可继承此类，便于提高工作效率
 * <p/>
 **/
public abstract class AbstractDBBenchmark extends AbstractBenchmark {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractDBBenchmark.class);


  protected final DBManagerService dbManager;

  protected final String tableSpace;

  protected final String schemaName;

  protected final Probe probe;

  public AbstractDBBenchmark(XDBCross cross, String tableSpace, String schemaName, String runnerIp, String
      categoryName, String caseName) {
    super(runnerIp, categoryName, caseName);
    // The non-null check on cross here also guards the second chooseCore call below, which builds
    // the probe.
    this.dbManager = Objects.requireNonNull(cross).chooseCore();
    this.schemaName = Objects.requireNonNull(schemaName);
    this.tableSpace = Objects.requireNonNull(tableSpace);
    this.probe = new Probe(cross.chooseCore(), tableSpace);
  }

  public AbstractDBBenchmark(XDBCross cross, String tableSpace, String runnerIp, String
      categoryName, String caseName) {
    // Uses "default_schema" when no schema is given.
    this(cross, tableSpace, "default_schema", runnerIp, categoryName, caseName);
  }

  /**
   * Leaves every field null.
   */
  public AbstractDBBenchmark() {
    this.dbManager = null;
    this.tableSpace = null;
    this.schemaName = null;
    this.probe = null;
  }
}
