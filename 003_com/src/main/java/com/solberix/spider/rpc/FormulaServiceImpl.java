/*
 * Registers and unregisters custom formula functions for remote callers. register
 * Java-deserializes a map of function name to AbstractFunction and passes it to a new
 * FormulaInProcessConnector. unRegister removes one function by name the same way. Both send back
 * the connector's boolean as RegisterStruct.result.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.impl.FormulaInProcessConnector;
import com.solberix.spider.rpc.generated.FormulaServiceGrpc;
import com.solberix.spider.rpc.generated.SpiderFormulaProto;
import com.fr.script.AbstractFunction;

import java.util.HashMap;

public class FormulaServiceImpl extends FormulaServiceGrpc.FormulaServiceImplBase {

    @Override
    @SuppressWarnings("unchecked")
    public void register(SpiderFormulaProto.FormulaStruct request, StreamObserver<SpiderFormulaProto.RegisterStruct> responseObserver) {
        // The cast is unchecked because Java deserialization returns Object; the map must arrive
        // as a HashMap of String to AbstractFunction.
        HashMap<String, AbstractFunction> formulaMap = (HashMap<String, AbstractFunction>) SerializeUtils.javaDeserialize(request.getData().toByteArray());
        boolean register = new FormulaInProcessConnector().register(formulaMap);
        SpiderFormulaProto.RegisterStruct registerStruct = SpiderFormulaProto.RegisterStruct.newBuilder().setResult(register).build();
        responseObserver.onNext(registerStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void unRegister(SpiderFormulaProto.FormulaNameStruct request, StreamObserver<SpiderFormulaProto.RegisterStruct> responseObserver) {
        String formulaName = request.getFormulaName();
        // A new connector is made per call, so any registry it changes must be held outside the
        // connector instance.
        boolean unRegister = new FormulaInProcessConnector().unRegister(formulaName);
        SpiderFormulaProto.RegisterStruct registerStruct = SpiderFormulaProto.RegisterStruct.newBuilder().setResult(unRegister).build();
        responseObserver.onNext(registerStruct);
        responseObserver.onCompleted();
    }
}
