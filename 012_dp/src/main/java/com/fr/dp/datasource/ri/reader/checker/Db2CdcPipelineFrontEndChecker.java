/*
 * Front-end connection checker for Db2 CDC pipelines. On construction it registers four check
 * executors, covering database version, table select access, archive logging and execute
 * permission, through the inherited addConnectionExecutor; AbstractConnectionChecker decides how
 * they run.
 */
package com.fr.dp.datasource.ri.reader.checker;

import com.fr.dp.datasource.ri.reader.checker.check.Db2CdcArchLogCheck;
import com.fr.dp.datasource.ri.reader.checker.check.Db2CdcDatabaseVersionCheck;
import com.fr.dp.datasource.ri.reader.checker.check.Db2CdcExecAuthCheck;
import com.fr.dp.datasource.ri.reader.checker.check.Db2CdcTableSelectCheck;
import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

/**
 * Db2 CDC Pipeline前端检查
 */
public class Db2CdcPipelineFrontEndChecker extends AbstractConnectionChecker {

    public Db2CdcPipelineFrontEndChecker() {
        addConnectionExecutor(new Db2CdcDatabaseVersionCheck());    //数据库版本检查
        addConnectionExecutor(new Db2CdcTableSelectCheck());        //表查询检查
        addConnectionExecutor(new Db2CdcArchLogCheck());            //是否开启了存档日志
        addConnectionExecutor(new Db2CdcExecAuthCheck());           //执行权限检查
    }
}
