/*
 * Declares a saver for the table beans of one type code: save takes a bean and a save context and
 * reports what changed, and getType gives the code it serves.
 */
package com.solberix.common.api.table;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.helper.table.context.TableSaveContext;

/**
 * Saves the table beans of one table type code.
 */
public interface TableBeanSaveProvider {

    /**
     * Can throw the checked FineEngineException, which callers must handle or declare.
     */
    TableModifyChangesVO save(BusinessTableBean businessTableBean, TableSaveContext context) throws FineEngineException;

    int getType();
}
