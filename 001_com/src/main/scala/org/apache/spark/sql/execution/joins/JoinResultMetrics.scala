package org.apache.spark.sql.execution.joins

import org.apache.spark.sql.execution.metric.SQLMetric

/** The input row counters of one join side pair, read by N2NInterrupt. */
case class JoinResultMetrics(leftInputCounter: SQLMetric, rightInputCounter: SQLMetric)

/** Whether a join is N to N, with the metrics of its inputs. */
case class N2NInfo(isN2N: Boolean, joinResultMetrics: Seq[JoinResultMetrics])

/** When N2NInterrupt stops a join: past `row` output rows, at `factor` times the larger input. */
case class N2NInterruptConf(enabled: Boolean, row: Long, factor: Double)
