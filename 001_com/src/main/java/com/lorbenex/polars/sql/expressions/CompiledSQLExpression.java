package com.lorbenex.polars.sql.expressions;

/**
 * A SQL expression compiled for evaluation, such as the condition of a theta join.
 */
public interface CompiledSQLExpression {
}
