/*
 * Creates an ETL table on the BI side from locally described columns. The request bean is built
 * from the pack id, the table name and the columns converted to BI business fields. It is sent
 * with the connection name to the BI table service, and the result is either the saved table name
 * or a CREATE_TABLE_ERROR exception.
 */
package com.fr.dp.publicdata.fdl.service.imp;

import com.solberix.api.fdl.service.bean.request.AddExternalTableRequestBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.fdl.service.PublicDataTableService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Service
public class PublicDataTableServiceImpl implements PublicDataTableService {

    @Autowired
    private BITableService biTableService;

    @Override
    public String createETLTable(String packId, String tableName, String connName, List<DialectMetaColumn> metaColumnList) {
        AddExternalTableRequestBean addExternalTableRequestBean = getAddExternalTableRequestBean(packId, tableName, metaColumnList);

        TableSaveResultBean saveResultBean = biTableService.addETLTable(addExternalTableRequestBean,connName);

        // The caller gets the name reported by the save result, not the tableName it passed in.
        if(saveResultBean.isSuccess()){
            return saveResultBean.getName();
        }else{
            // When the result carries error details, their toString text is attached to the
            // exception; otherwise only the error code is raised.
            if(saveResultBean.getErrorDetailBean() != null){
                String errorMessage = saveResultBean.getErrorDetailBean().toString();
                throw FineDPException.asException(PublicDataErrorCode.CREATE_TABLE_ERROR,errorMessage);
            }else{
                throw FineDPException.asException(PublicDataErrorCode.CREATE_TABLE_ERROR);
            }
        }
    }

    @NotNull
    private static AddExternalTableRequestBean getAddExternalTableRequestBean(String packId, String tableName, List<DialectMetaColumn> metaColumnList) {
        // Pack id and table name go into the constructor; the fields are set afterwards, once
        // converted.
        AddExternalTableRequestBean addExternalTableRequestBean = new AddExternalTableRequestBean(packId,tableName);
        addExternalTableRequestBean.setFields(FDL2BIDataConvertor.convertRealMetaData2BIBusiness(metaColumnList));
        return addExternalTableRequestBean;
    }
}
