package com.solberix.common.api.service.conf.engine;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.common.exception.FineEngineException;

import java.util.List;

/**
 * The table configuration service of one engine.
 */
public interface FineEngineTableService {

    TableSaveResultBean addNewTable(BusinessTableBean tableBean, UserAuthority userAuthority) throws FineEngineException;

    TableSaveResultBean updateTable(BusinessTableBean tableBean, UserAuthority userAuthority) throws FineEngineException;

    /**
     * Every table kept in a business package.
     */
    List<TableVO> getAllTableVOsInPackage() throws FineEngineException;

    /**
     * @return the table, or null when this engine has no table of the name
     */
    TableVO getTableVOByNameWithoutAuth(String tableName) throws FineEngineException;
}
