/*
 * Per-block operation tags; one batch can mix them, since each LakeWriteData carries its own tag.
 */
package com.lorbenex.polars.api.lake;

public enum LakeWriteBlockType {
    APPEND,
    DELETE,
    UPSERT;
}
