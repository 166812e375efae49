/*
 * Registers two SAP HANA checks in one connection checker: the create-schema privilege check
 * first, then the trigger privilege check.
 */
package com.fr.dp.datasource.ri.reader.trigger.checker;

import com.fr.dp.realtime.check.application.service.AbstractConnectionChecker;

public class SAPHanaTriggerV1PipelineFrontEndChecker extends AbstractConnectionChecker {

    public SAPHanaTriggerV1PipelineFrontEndChecker() {
        addConnectionExecutor(new SAPHanaCreateSchemaPrivilegeCheck());
        addConnectionExecutor(new SAPHanaTriggerPrivilegeCheck());
    }
}
