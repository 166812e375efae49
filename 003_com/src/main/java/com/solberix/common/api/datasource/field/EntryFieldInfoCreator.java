package com.solberix.common.api.datasource.field;

import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.context.EntityCreateContext;
import com.solberix.common.api.structure.table.EntryFieldInfo;

/**
 * Reads the fields of a table from its source.
 */
public interface EntryFieldInfoCreator {

    EntryFieldInfo create(BasicTableInfoBO tableInfoBO, EntityCreateContext createContext);
}
