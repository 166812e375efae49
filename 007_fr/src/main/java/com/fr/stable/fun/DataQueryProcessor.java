package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.xml.XMLable;

/**
 * 数据库数据集查询的扩展: 随数据集保存在模板中, 可给出查询总行数的语句
 */
public interface DataQueryProcessor extends Immutable, XMLable {

    String MARK_STRING = "DataQueryProcessor";

    int CURRENT_LEVEL = 1;

    /**
     * @return 新的实例, 用于读取模板中保存的内容
     */
    DataQueryProcessor newInstance();

    /**
     * @return 查询总行数的语句, 为空时按原查询语句计算
     */
    String getCountQuery();
}
