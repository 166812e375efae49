/*
 * Contract for work in progress that can be cancelled, where cancelling may throw.
 */
package com.fr.dp.datasource.ds.async;

public interface Terminable {
    void cancel() throws Exception;
}
