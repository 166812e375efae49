/*
 * Pairs an integer type code with the BusinessTableBean subclass used for it.
 */
package com.solberix.burger.api.bean.driver;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;

public interface JsonTableBeanDriver {
    int getType();

    Class<? extends BusinessTableBean> getBusinessBeanClass();
}
