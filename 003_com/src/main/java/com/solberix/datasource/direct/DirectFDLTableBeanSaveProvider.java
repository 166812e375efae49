/*
 * Saves a business table in direct mode. The bean must be an FDLBusinessTableBean, since it is
 * cast without a check. For a newly added table, the stored name and transfer name are first
 * derived from the database and table names. The bean is then converted by the TableBeanDriver
 * registered for type 16, and the result goes to DirectTableHelper.saveTable under the bean's
 * parent id.
 */
package com.solberix.datasource.direct;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.common.api.constant.FineTableChangeType;
import com.solberix.common.api.table.TableBeanDriver;
import com.solberix.common.api.table.TableBeanDriverFactory;
import com.solberix.common.api.table.TableBeanSaveProvider;
import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.helper.table.context.TableSaveContext;
import com.solberix.datasource.business.bean.FDLBusinessTableBean;
import com.solberix.direct.burger.impl.service.helper.table.DirectTableHelper;
import com.solberix.utils.StringUtils;

public class DirectFDLTableBeanSaveProvider implements TableBeanSaveProvider {
    public TableModifyChangesVO save(BusinessTableBean businessTableBean, TableSaveContext context) throws FineEngineException {
        FDLBusinessTableBean tableBean = (FDLBusinessTableBean) businessTableBean;
        // Only ADD assigns names; other change types keep the names the bean already has. For
        // dbName sales and table orders, the name becomes sales_orders_D and the transfer name
        // sales_orders.
        if (context.getChangeType().equals(FineTableChangeType.ADD)) {
            String name = getTableNameWithConnection(tableBean);
            tableBean.setName(name);
            tableBean.setTransferName(getTableNameWithConnectionWithoutEngineName(tableBean));
        }
        TableBeanDriver driver = TableBeanDriverFactory.getInstance().getDriver(getType());
        TableModifyInputVO inputVO = driver.toModifyInputVO(tableBean);
        return DirectTableHelper.saveTable(tableBean.getParentId(), inputVO, context);

    }

    /**
     * Matches FDLDataSourceConfigVO.getType and selects the driver used in save.
     */
    public int getType() {
        return 16;
    }

    private static String getTableNameWithConnection(FDLBusinessTableBean bean) {
        return StringUtils.join("_", bean.getDbName(), bean.getDbTableName(), "D");
    }

    private static String getTableNameWithConnectionWithoutEngineName(FDLBusinessTableBean bean) {
        return StringUtils.join("_", bean.getDbName(), bean.getDbTableName());
    }
}
