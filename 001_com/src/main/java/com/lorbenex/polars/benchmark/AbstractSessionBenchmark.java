/*
 * Base for benchmarks that run through a session; it keeps the session, its table space name and a
 * Space created from that session.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.lord.Space;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 测试常用工具类基础功能再封装
 * 所有的{@link AbstractBenchmark}均可继承此类，便于提高工作效率
 * <p/>
 **/
public abstract class AbstractSessionBenchmark extends AbstractBenchmark {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSessionBenchmark.class);

  protected final Session session;

  protected final String tableSpace;

  protected final Space space;

  public AbstractSessionBenchmark(Session session, String tableSpace, String
      runnerIp, String
                                      categoryName, String caseName) {
    // Unlike the parent's identity values, session and tableSpace are stored without a null check.
    super(runnerIp, categoryName, caseName);
    this.session = session;
    this.tableSpace = tableSpace;
    this.space = Space.create(session);
  }
}
