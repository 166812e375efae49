package com.fr.decision.label.controller;

import java.util.List;

/**
 * 标签的查询
 */
public interface LabelController {

    /**
     * @return 这些标签的名称, 不存在的标签被跳过
     */
    List<String> getLabelNameListByIds(List<String> ids) throws Exception;

    /**
     * @return 同名标签的id, 不存在时为null
     */
    String getLabelIdByName(String name) throws Exception;
}
