package com.fr.decision.authority.controller.personnel;

import com.fr.decision.sync.result.SyncResultData;

/**
 * 在同一个事务中对人员数据做的一组操作(例如同步用户)
 */
public interface PersonnelWork {

    /**
     * 执行前的准备
     */
    void before(PersonnelController personnelController) throws Exception;

    /**
     * @return 执行结果
     */
    SyncResultData execute(PersonnelController personnelController) throws Exception;
}
