/*
 * Aborts a join whose output has grown far beyond its inputs by throwing N2NInterruptException.
 * Each public entry point takes a row total, either read from a SQLMetric or passed in, and gates
 * it through preCheckInterrupt. Only then does the private check compare that total with the
 * larger input count.
 */
package org.apache.spark.sql.execution.joins.n2n

import org.apache.spark.sql.execution.joins.exception.N2NInterruptException
import org.apache.spark.sql.execution.joins.{JoinResultMetrics, N2NInfo, N2NInterruptConf}
import org.apache.spark.sql.execution.metric.SQLMetric

object N2NInterrupt {

  /**
   * Shared mutable setting read by both interval variants. It must be nonzero, because the Long
   * modulo throws ArithmeticException on zero.
   */
  var CheckInterval = 100000

  def interruptN2N(isN2N: Boolean,
                   total: SQLMetric,
                   n2NInterruptConf: N2NInterruptConf,
                   joinResultMetrics: JoinResultMetrics): Unit = {

    val totalRow: Long = total.value

    if (preCheckInterrupt(isN2N, totalRow, n2NInterruptConf)) {
      interruptN2N(n2NInterruptConf, joinResultMetrics, totalRow)
    }
  }

  def interruptN2NInterval(isN2N: Boolean,
                                   total: SQLMetric,
                                   n2NInterruptConf: N2NInterruptConf,
                                   joinResultMetrics: JoinResultMetrics): Unit = {

    val totalRow: Long = total.value

    // Checks only exact multiples: with 100000, a total of 300000 is checked and 300001 is
    // skipped.
    if (totalRow % CheckInterval == 0 && preCheckInterrupt(isN2N, totalRow, n2NInterruptConf)) {
      interruptN2N(n2NInterruptConf, joinResultMetrics, totalRow)
    }
  }

  /**
    * check if satisfy the interrupt N2N join condition
    * @param totalRow
    * @param n2NInfo
    * N2N join info
    */
  def interruptN2N(totalRow: Long, n2NInfo: N2NInfo, n2NInterruptConf: N2NInterruptConf): Unit = {
    if (preCheckInterrupt(n2NInfo.isN2N, totalRow, n2NInterruptConf)) {
      // Runs the ratio check for each metrics entry n2NInfo holds, so an empty holder checks
      // nothing.
      n2NInfo.joinResultMetrics.foreach(jrm => interruptN2N(n2NInterruptConf, jrm, totalRow))
    }
  }

  /**
   * check if satisfy the interrupt N2N join condition
   *
   * @param totalRow
   * @param n2NInfo
   * N2N join info
   */
  def interruptN2NInterval(totalRow: Long, n2NInfo: N2NInfo, n2NInterruptConf: N2NInterruptConf): Unit = {

    if (totalRow % CheckInterval == 0 && preCheckInterrupt(n2NInfo.isN2N, totalRow, n2NInterruptConf)) {
        n2NInfo.joinResultMetrics.foreach(jrm => interruptN2N(n2NInterruptConf, jrm, totalRow))
      }
    }

  private def preCheckInterrupt(isN2N: Boolean,
                                totalRow: Long,
                                n2NInterruptConf: N2NInterruptConf): Boolean = {
    // All three conditions must hold, and the threshold is strict: with row 1000, a total of 1000
    // fails and 1001 passes.
    n2NInterruptConf.enabled && isN2N && totalRow > n2NInterruptConf.row
  }

  private def interruptN2N(n2NInterruptConf: N2NInterruptConf,
                           joinResultMetrics: JoinResultMetrics,
                           totalRow: Long): Unit = {
    val left = joinResultMetrics.leftInputCounter.value
    val right = joinResultMetrics.rightInputCounter.value

    // Skipping the case where both counters are zero avoids dividing by zero. For example, left
    // 10, right 50 and total 5000 gives 5000 / 50 = 100, so it throws when the factor is at most
    // 100.
    if ((left > 0 || right > 0) && totalRow / Math.max(left, right).toDouble >= n2NInterruptConf.factor) {
      throw new N2NInterruptException(totalRow, left, right)
    }
  }

}
