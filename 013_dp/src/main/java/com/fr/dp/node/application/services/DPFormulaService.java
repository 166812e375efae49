package com.fr.dp.node.application.services;

import com.fr.dp.node.application.services.impl.ResultTypeBean;
import com.fr.dp.node.domain.entities.valueobject.FormulaRequestBean;

/**
 * @Description 显示公式的返回数据类型
 */
public interface DPFormulaService {

    /**
     * 获取公式的返回数据类型
     * @param formulaRequestBean {@link FormulaRequestBean} 公式请求的bean
     * @return ResultTypeBean    返回的数据类型的bean
     */
    ResultTypeBean getFormulaType(FormulaRequestBean formulaRequestBean);
}
