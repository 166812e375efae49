/*
 * Saves FDL business table beans in spider mode. When a table is added, it first sets its name and
 * transfer name from the database and table names. It then converts the bean with the
 * TableBeanDriver registered under getType() and saves it under the bean's parent through
 * SpiderTableHelper. The save is traced in the DATAPREPARE domain.
 */
package com.solberix.datasource.spider;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.common.api.constant.FineTableChangeType;
import com.solberix.common.api.table.TableBeanDriver;
import com.solberix.common.api.table.TableBeanDriverFactory;
import com.solberix.common.api.table.TableBeanSaveProvider;
import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.helper.table.SpiderTableHelper;
import com.solberix.common.impl.helper.table.context.TableSaveContext;
import com.solberix.datasource.business.bean.FDLBusinessTableBean;
import com.solberix.utils.StringUtils;

import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("DATAPREPARE")
public class SpiderFDLTableBeanSaveProvider implements TableBeanSaveProvider {

    /**
     * 表名格式：数据库名_表名_S
     */
    private static String getTableNameWithConnection(FDLBusinessTableBean bean) {
        return StringUtils.join("_", bean.getDbName(), bean.getDbTableName(), "S");
    }

    /**
     * Gives the same name without the trailing S. For example, dbName sales and dbTableName orders
     * give name sales_orders_S and transfer name sales_orders.
     */
    private static String getTableNameWithConnectionWithoutEngineName(FDLBusinessTableBean bean) {
        return StringUtils.join("_", bean.getDbName(), bean.getDbTableName());
    }

    /**
     * The bean must be an FDLBusinessTableBean, or the cast throws ClassCastException. The
     * context's change type must be non-null, because equals is called on it.
     */
    @Override
    @Trace
    public TableModifyChangesVO save(BusinessTableBean bean, TableSaveContext context) throws FineEngineException {
        FDLBusinessTableBean tableBean = (FDLBusinessTableBean) bean;
        // Only ADD renames the table, and other change types keep the existing names. Renaming
        // comes before toModifyInputVO, so the input is built from the renamed bean.
        if (context.getChangeType().equals(FineTableChangeType.ADD)) {
            tableBean.setName(getTableNameWithConnection(tableBean));
            tableBean.setTransferName(getTableNameWithConnectionWithoutEngineName(tableBean));
        }
        TableBeanDriver driver = TableBeanDriverFactory.getInstance().getDriver(getType());
        TableModifyInputVO inputVO = driver.toModifyInputVO(tableBean);
        return SpiderTableHelper.saveTable(tableBean.getParentId(), inputVO, context);
    }

    /**
     * Returns 16, which is also the key used at the driver lookup in save.
     */
    @Override
    public int getType() {
        return 16;
    }

}
