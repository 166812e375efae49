/*
 * Tells the JSON table bean driver factory that type code 16 maps to FDLBusinessTableBean, the
 * same code the table driver and the bean return.
 */
package com.solberix.datasource.business;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.driver.JsonTableBeanDriver;
import com.solberix.datasource.business.bean.FDLBusinessTableBean;

public class FDLJsonTableBeanDriver implements JsonTableBeanDriver {
    @Override
    public int getType() {
        return 16;
    }

    @Override
    public Class<? extends BusinessTableBean> getBusinessBeanClass() {
        return FDLBusinessTableBean.class;
    }
}
