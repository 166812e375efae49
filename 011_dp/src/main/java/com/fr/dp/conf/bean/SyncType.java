/*
 * The two sync modes: full load plus incremental, or incremental only.
 */
package com.fr.dp.conf.bean;

public enum SyncType {
    FULL_AND_INCREMENTAL,
    INCREMENTAL
}
