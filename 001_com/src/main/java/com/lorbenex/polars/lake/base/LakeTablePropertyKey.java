/*
 * Constant table-property key naming the maximum committed checkpoint id.
 */
package com.lorbenex.polars.lake.base;

public class LakeTablePropertyKey {

    public static final String MAX_COMMITTED_CHECKPOINT_ID = "polars.max-committed-checkpoint-id";
}
