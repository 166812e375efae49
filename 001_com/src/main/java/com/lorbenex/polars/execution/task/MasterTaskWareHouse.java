/*
 * Closeable source of writers that persist terminated master task records.
 */
package com.lorbenex.polars.execution.task;

import java.io.Closeable;

public interface MasterTaskWareHouse extends Closeable {


    MasterTaskInfoWriter createMasterTaskWriter();

}
