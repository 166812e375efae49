/*
 * Contract for starting and stopping works on behalf of an operator. Overloads pick the work by id
 * or by name, and stopping can also target a list of execution ids. INSTANCE binds the interface
 * to WorkExecuteProviderImpl.
 */
package com.fr.dp.provider.api;

import com.fr.common.annotations.Open;
import com.fr.dp.provider.dto.execute.WorkExecuteByWorkIdDto;
import com.fr.dp.provider.dto.execute.WorkExecuteByWorkNameDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByExecuteIdsDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByWorkIdDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByWorkNameDto;
import com.fr.dp.provider.impl.WorkExecuteProviderImpl;

@Open
public interface WorkExecuteProvider {

    WorkExecuteProvider INSTANCE = new WorkExecuteProviderImpl();

    /**
     * Every method declares throws Exception, so callers must handle failures from the
     * implementation.
     */
    String executeWork(String operator, WorkExecuteByWorkIdDto workExecuteByWorkIdDto) throws Exception;

    String executeWork(String operator, WorkExecuteByWorkNameDto workExecuteByWorkNameDto) throws Exception;

    void terminateWork(String operator, WorkTerminateByWorkIdDto workTerminateByWorkIdDto) throws Exception;

    void terminateWork(String operator, WorkTerminateByWorkNameDto workTerminateByWorkNameDto) throws Exception;

    void terminateWork(String operator, WorkTerminateByExecuteIdsDto workTerminateByExecuteIdsDto) throws Exception;

}
