package com.fr.decision.inject.node;

import com.fr.decision.inject.DecisionInjectExtraInfo;

import java.util.Map;

/**
 * 向页面模板注入的一组变量
 */
public interface DecisionInjectNode {

    /**
     * @return 模板变量名到值
     */
    Map<String, Object> inject(DecisionInjectExtraInfo info) throws Exception;
}
