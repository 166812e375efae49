/*
 * Converts the two gRPC request messages into calls on the server's operation registries and wraps
 * each result in a reply message. A custom operation is found first by module name, then by
 * operation name together with type uuid. A plain operation is found in ServerOperations by type
 * and type uuid. In both paths a missing operation raises IllegalStateException, which
 * OperationServiceImpl sends back as an error.
 */
package com.lorbenex.polars.server.operation;

import com.lorbenex.polars.api.OperationType;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.module.CustomOperation;
import com.lorbenex.polars.module.CustomOperationResult;
import com.lorbenex.polars.module.CustomOperationType;
import com.lorbenex.polars.module.ModuleCustomOperations;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.protobuf.ByteString;

import java.util.Optional;

public class OperatorServiceUtils {
    public static CustomOperationResultProto sendCustomOperation(DBManagerService manager, CustomOperationProto request) throws Throwable {
        ModuleCustomOperations customOperations = ModuleManger.getCustomOperations(request.getModuleName());
        // The name and uuid together form the lookup key; a key with no registered operation leads
        // to the null branch.
        CustomOperation customOperation = customOperations.get(CustomOperationType.create(request.getOperationName(), request.getOperationTypeUuid()));
        if(customOperation != null){
            // Parameter bytes are passed through unchanged; the result bytes are copied into an
            // immutable ByteString.
            CustomOperationResult result = customOperation.run(request.getParameter().toByteArray());
            return CustomOperationResultProto.newBuilder().setIsOk(result.isOk())
                    .setResultData(ByteString.copyFrom(result.result()))
                    .build();
        } else {
            throw new IllegalStateException("The custom operation:" + request.getOperationName() + " not exist");
        }
    }

    public static OperationResultProto sendOperation(ServerOperations serverOperations, OperationProto request) throws Throwable {
        // Only type and type uuid form the key; the request name is passed to execute alone.
        Optional<ServerOperation> operation = serverOperations.getOperation(new OperationType(request.getType(), request.getTypeUuid()));
        if(operation.isPresent()){
            ServerOperation serverOperation = operation.get();
            // For operations built on ServerOperationBase, a result larger than the limit throws
            // here and becomes an error reply.
            OperationResult operationResult = serverOperation.execute(request.getName(), request.getParameter().toByteArray());
            return OperationResultProto.newBuilder().setIsOk(operationResult.isOk())
                    .setResultData(ByteString.copyFrom(operationResult.getData()))
                    .build();
        } else {
            throw new IllegalStateException("The custom operation:" + request.getName() + " not exist");
        }
    }
}
