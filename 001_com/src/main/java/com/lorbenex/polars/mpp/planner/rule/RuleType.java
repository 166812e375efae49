/*
 * Names each planner rule: TF_ entries for transformation rules and IMP_ entries for
 * implementation rules.
 */
package com.lorbenex.polars.mpp.planner.rule;

public enum RuleType
{
    TF_SPLIT_TOPN,
    TF_ONE_PHASE_TOPN,
    TF_SPLIT_AGG,
    TF_ONE_PHASE_AGG,
    TF_LOCAL_JOIN,

    IMP_TABLE_SCAN,
    IMP_FILTER,
    IMP_PROJECT,
    IMP_HASH_AGGREGATE,
    IMP_ENFORCE_SINGLE_ROW,
    IMP_LIMIT,
    IMP_TOPN,
    IMP_UNION,
    IMP_EQ_JOIN_TO_HASH_JOIN,
    IMP_JOIN_TO_NESTLOOP_JOIN,
    IMP_OUTPUT
}
