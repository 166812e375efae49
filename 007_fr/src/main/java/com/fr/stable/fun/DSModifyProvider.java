package com.fr.stable.fun;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.fun.mark.Mutable;

/**
 * 修改数据集取得的数据
 */
public interface DSModifyProvider extends Mutable {

    String MARK_STRING = "DSModifyProvider";

    int CURRENT_LEVEL = 1;

    boolean accept(TableData tableData, Calculator calculator, DataModel model);

    /**
     * @return 修改后的数据
     */
    DataModel modify(TableData tableData, Calculator calculator, DataModel model);
}
