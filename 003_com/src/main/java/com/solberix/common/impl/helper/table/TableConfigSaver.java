package com.solberix.common.impl.helper.table;

import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.helper.table.context.TableSaveContext;

/**
 * Stores a table's configuration under its parent (package) and tells what changed.
 */
public interface TableConfigSaver {

    TableModifyChangesVO save(String parentId, TableModifyInputVO inputVO, TableSaveContext context) throws FineEngineException;
}
