/*
 * Non-instantiable accessor that fetches the WorkExecRecordService from DPServiceFactory on each
 * call.
 */
package com.fr.dp.devwork.instance.application.services;

import com.fr.dp.context.DPServiceFactory;

public class WorkExecRecordServiceHolder {

    private WorkExecRecordServiceHolder() {

    }

    public static WorkExecRecordService getInstance() {
        return DPServiceFactory.getService(WorkExecRecordService.class);
    }

}
