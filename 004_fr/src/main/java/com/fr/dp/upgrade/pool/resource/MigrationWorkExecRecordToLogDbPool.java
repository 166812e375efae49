/*
 * Singleton BasePool named by the migrationWorkExecRecordToLogDb prefix; init sets it up by
 * passing 2 to BasePool's sized init.
 */
package com.fr.dp.upgrade.pool.resource;

import com.fr.dp.execute.BasePool;

public class MigrationWorkExecRecordToLogDbPool extends BasePool {
    private static final BasePool INSTANCE = new MigrationWorkExecRecordToLogDbPool();

    public static BasePool get() {
        return INSTANCE;
    }
    /**
     * 返回资源池前缀
     *
     * @return
     */
    @Override
    protected String getPoolPrefix() {
        return "migrationWorkExecRecordToLogDb";
    }

    @Override
    public BasePool init() {
        return super.init(2);
    }
}
