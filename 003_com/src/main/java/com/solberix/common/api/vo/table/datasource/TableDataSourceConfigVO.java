package com.solberix.common.api.vo.table.datasource;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.common.api.vo.VO;

import java.util.List;

/**
 * The data source of a table as users see it, with the ETL steps applied to it.
 */
public interface TableDataSourceConfigVO extends VO {

    /**
     * The table type code.
     */
    int getType();

    List<OperatorBean> getOperatorBeans();

    TableDataSourceConfigVO setOperatorBeans(List<OperatorBean> operatorBeans);

    @Override
    TableDataSourceConfigVO clone();
}
