/*
 * Serializes BlockMeta for Kryo by converting it to a MetaProto protobuf message. write stores the
 * message bytes after an int length prefix. read uses that prefix to take exactly that many bytes
 * from the stream and convert them back to a BlockMeta.
 */
package com.solberix.adapt.utils.kryo;

import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.fr.third.esotericsoftware.kryo.Kryo;
import com.fr.third.esotericsoftware.kryo.Serializer;
import com.fr.third.esotericsoftware.kryo.io.Input;
import com.fr.third.esotericsoftware.kryo.io.Output;
import com.fr.third.guava.base.Preconditions;

public class BlockMetaSerializer extends Serializer<BlockMeta> {
    @Override
    public void write(Kryo kryo, Output output, BlockMeta blockMeta) {
        byte[] bytes = API2Proto.transformBlockMeta(blockMeta).toByteArray();
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    @Override
    public BlockMeta read(Kryo kryo, Input input, Class<BlockMeta> aClass) {
        int byteSize = input.readInt();
        byte[] bytes = new byte[byteSize];
        int i = input.read(bytes);
        // Fails when fewer bytes than the prefix announced could be read, instead of parsing a
        // truncated message.
        Preconditions.checkState(i == byteSize, "kryo read bytes error");
        try {
            return Proto2API.transformBlockMeta(MetaProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is wrapped in an unchecked exception, since read does not declare
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
