package com.solberix.common.api.bo.basic;

import com.solberix.common.api.structure.table.EntryCreateInfo;
import com.solberix.common.api.structure.table.EntryDataSourceInfo;

/**
 * The basic stored information of a table: its name, where its data comes from and how it is
 * created in the engine.
 */
public interface BasicTableInfoBO {

    String getName();

    EntryDataSourceInfo getEntryDataSourceInfo();

    EntryCreateInfo getEntryCreateInfo();
}
