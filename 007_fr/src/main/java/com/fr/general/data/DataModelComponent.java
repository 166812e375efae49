package com.fr.general.data;

import java.util.Map;

/**
 * 由多个数据组成的数据: 其中每个数据也可以按名称单独取得
 */
public interface DataModelComponent {

    /**
     * @return 名称到数据的映射, 可为 null
     */
    Map<String, DataModel> getDataModelComponents();
}
