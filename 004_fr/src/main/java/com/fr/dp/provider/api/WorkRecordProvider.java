/*
 * Contract for reading execution records for an operator. Two overloads return execute ids for a
 * work chosen by id or by name, and a third returns record details for one execute id. INSTANCE
 * binds the interface to WorkRecordProviderImpl.
 */
package com.fr.dp.provider.api;

import com.fr.common.annotations.Open;
import com.fr.dp.provider.dto.record.WorkRecordByExecuteIdDto;
import com.fr.dp.provider.dto.record.WorkRecordByWorkIdDto;
import com.fr.dp.provider.dto.record.WorkRecordByWorkNameDto;
import com.fr.dp.provider.dto.record.WorkRecordResultByExecuteIdDto;
import com.fr.dp.provider.dto.record.WorkRecordResultByWorkDto;
import com.fr.dp.provider.impl.WorkRecordProviderImpl;

@Open
public interface WorkRecordProvider {

    WorkRecordProvider INSTANCE = new WorkRecordProviderImpl();

    WorkRecordResultByWorkDto getWorkRecordIds(String operator, WorkRecordByWorkIdDto workRecordByWorkIdDto);

    WorkRecordResultByWorkDto getWorkRecordIds(String operator, WorkRecordByWorkNameDto workRecordByWorkNameDto);

    WorkRecordResultByExecuteIdDto getExecuteRecordInfo(String operator, WorkRecordByExecuteIdDto workRecordByExecuteIdDto);

}
