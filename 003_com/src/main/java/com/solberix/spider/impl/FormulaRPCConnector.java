/*
 * Forwards custom formula registration and removal to a remote formula service over blocking gRPC
 * calls. Each method returns the boolean result field of the service's reply.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.FormulaConnector;
import com.solberix.spider.rpc.generated.FormulaServiceGrpc;
import com.solberix.spider.rpc.generated.SpiderFormulaProto;
import com.fr.script.AbstractFunction;

import java.util.HashMap;

public class FormulaRPCConnector extends AbstractBlockRPCConnector<FormulaServiceGrpc.FormulaServiceBlockingStub> implements FormulaConnector {

    public FormulaRPCConnector(FormulaServiceGrpc.FormulaServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public boolean register(HashMap<String, AbstractFunction> customFormula) {
        // The whole map travels as one opaque Java-serialized byte array, so the server must be
        // able to deserialize the same function classes. copyFrom copies those bytes into the
        // protobuf ByteString.
        final byte[] data = SerializeUtils.javaSerialize(customFormula);
        SpiderFormulaProto.FormulaStruct request = SpiderFormulaProto.FormulaStruct.newBuilder().setData(ByteString.copyFrom(data)).build();
        return blockingStub.register(request).getResult();
    }

    @Override
    public boolean unRegister(String formulaName) {
        // Only the formula name is sent, with no serialization step.
        SpiderFormulaProto.FormulaNameStruct request = SpiderFormulaProto.FormulaNameStruct.newBuilder().setFormulaName(formulaName).build();
        return blockingStub.unRegister(request).getResult();
    }
}
