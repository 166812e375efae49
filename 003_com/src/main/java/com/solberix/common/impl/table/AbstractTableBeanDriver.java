package com.solberix.common.impl.table;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.common.api.table.TableBeanDriver;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.api.vo.table.TableVO;

/**
 * Copies the settings every table type shares between the bean and its view forms; drivers add
 * their own data source.
 */
public abstract class AbstractTableBeanDriver implements TableBeanDriver {

    /**
     * The shared settings of the bean, without the creator.
     */
    protected TableVO initBasicTableVO(BusinessTableBean bean) {
        TableVO tableVO = new TableVO();
        tableVO.setName(bean.getName());
        tableVO.setShowName(bean.getTransferName());
        tableVO.setParentId(bean.getParentId());
        tableVO.setType(bean.getType());
        tableVO.setEngineType(TableVO.EngineType.fromValue(bean.getEngineType()));
        tableVO.setComment(bean.getComment());
        tableVO.setInitTime(bean.getInitTime());
        return tableVO;
    }

    protected TableVO initBasicTableVOWithCreatorId(BusinessTableBean bean) {
        TableVO tableVO = initBasicTableVO(bean);
        tableVO.setCreatorId(bean.getCreateBy());
        return tableVO;
    }

    /**
     * The shared settings to save the bean with; the driver adds the data source.
     */
    protected TableModifyInputVO initBasicModifyVO(BusinessTableBean bean) {
        TableModifyInputVO vo = new TableModifyInputVO();
        vo.setTable(initBasicTableVOWithCreatorId(bean));
        return vo;
    }

    /**
     * Sets the shared settings of the view on the bean; the creator is left as it is.
     */
    protected void setBasicProperties(TableVO tableVO, BusinessTableBean bean) {
        bean.setName(tableVO.getName());
        bean.setTransferName(tableVO.getShowName());
        bean.setParentId(tableVO.getParentId());
        bean.setEngineType(tableVO.getEngineType() == null ? null : tableVO.getEngineType().getValue());
        bean.setComment(tableVO.getComment());
        bean.setInitTime(tableVO.getInitTime());
    }

    protected void setBasicPropertiesWithCreatorId(TableVO tableVO, BusinessTableBean bean, String creatorId) {
        setBasicProperties(tableVO, bean);
        bean.setCreateBy(creatorId);
    }
}
