package com.solberix.common.api.table;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.common.api.vo.table.TableFullConfigVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;

/**
 * Converts the table beans of one table type code to and from their view forms.
 */
public interface TableBeanDriver {

    int getType();

    TableDataSourceConfigVO toDatasourceConfigVO(BusinessTableBean bean);

    TableFullConfigVO toFullConfigVO(BusinessTableBean bean);

    TableFullConfigVO toFullConfigVOWithCreatorId(BusinessTableBean bean);

    TableModifyInputVO toModifyInputVO(BusinessTableBean bean);

    BusinessTableBean toBusinessTableBean(TableFullConfigVO vo);

    /**
     * A bean with the basic settings only, without the data source.
     */
    BusinessTableBean toSimplifiedTableBean(TableFullConfigVO vo);

    BusinessTableBean toBusinessTableBeanWithCreatorId(TableFullConfigVO vo, String creatorId);
}
