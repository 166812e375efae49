/*
 * Converts an append-block result into its protobuf form. A present failure is mapped value by
 * value onto the proto failure enum and reported with isOk false plus the failure text. An absent
 * failure yields isOk true with only the process id set.
 */
package com.lorbenex.polars.lake.utils;

import com.lorbenex.polars.lake.base.result.PdlAppendBlockResult;
import com.lorbenex.polars.server.worker.BlockAppendFailedInfo;
import com.lorbenex.polars.server.worker.BlockAppendFailedType;
import com.lorbenex.polars.server.worker.BlockAppenderResultProto;

import java.util.Optional;

public class LakeObject2Proto {

    public static BlockAppenderResultProto transformBlockAppenderResult(PdlAppendBlockResult.AppendBlockResultInfo appendBlockResultInfo){
        BlockAppenderResultProto.Builder builder = BlockAppenderResultProto.newBuilder();

        // getFailedInfo is an Optional, so success is signalled by emptiness rather than by a
        // flag.
        Optional<PdlAppendBlockResult.FailedInfo> failedInfo = appendBlockResultInfo.getFailedInfo();
        if(failedInfo.isPresent()){
            BlockAppendFailedInfo.Builder failedInfoBuilder = BlockAppendFailedInfo.newBuilder();

            // Each domain failure type maps to the proto constant of the same name.
            switch (failedInfo.get().getType()){
                case MEM_INSUFFICIENT:
                    failedInfoBuilder.setType(BlockAppendFailedType.MEM_INSUFFICIENT);
                    break;
                case QUEUE_FULL:
                    failedInfoBuilder.setType(BlockAppendFailedType.QUEUE_FULL);
                    break;
                case EXCEPTION:
                    failedInfoBuilder.setType(BlockAppendFailedType.EXCEPTION);
                    break;
                case WRITER_MEM_INSUFFICIENT:
                    failedInfoBuilder.setType(BlockAppendFailedType.WRITER_MEM_INSUFFICIENT);
                    break;
                case DATA_QUEUE_MEM_INSUFFICIENT:
                    failedInfoBuilder.setType(BlockAppendFailedType.DATA_QUEUE_MEM_INSUFFICIENT);
                    break;
                case UNKNOWN:
                    failedInfoBuilder.setType(BlockAppendFailedType.UNKNOWN);
                    break;
                default:
                    // A failure type that is added to the domain enum but not mapped here raises
                    // an exception instead of being sent with no type.
                    throw new UnsupportedOperationException();
            }
            // The failure text is copied into the same nested message that carries the type.
            return  builder.setProcessId(appendBlockResultInfo.getProcessId())
                    .setIsOk(false)
                    .setFailedInfo(failedInfoBuilder.setFailedInfo(failedInfo.get().getFailedInfo())).build();
        }else{
            return builder.setProcessId(appendBlockResultInfo.getProcessId())
                    .setIsOk(true).build();
        }
    }
}
