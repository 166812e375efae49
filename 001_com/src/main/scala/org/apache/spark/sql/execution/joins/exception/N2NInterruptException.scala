package org.apache.spark.sql.execution.joins.exception

/**
 * Thrown by N2NInterrupt when a join's output grows past the configured factor of its inputs.
 */
class N2NInterruptException(val totalRow: java.lang.Long, val left: java.lang.Long, val right: java.lang.Long)
  extends RuntimeException(s"N to N join interrupted: $totalRow rows from inputs of $left and $right rows")
