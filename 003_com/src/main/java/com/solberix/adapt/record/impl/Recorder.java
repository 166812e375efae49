/*
 * Defines the binary layout of a record file and reads it back. A description section holds an int
 * type code, a bool hasData flag, the class name, a length-prefixed Kryo byte block, and then the
 * relation node as JSON or an empty string. A result section, appended after it, holds a type
 * code, the class name and a length-prefixed Kryo block, with no flag. fileDeserializeDesc reads
 * the same fields in this order, so the writer and reader must change together.
 */
package com.solberix.adapt.record.impl;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.ObjectDataModel;
import com.solberix.io.IOFactory;
import com.solberix.io.Input;
import com.solberix.io.Output;
import com.solberix.utils.DataModelUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Recorder {
    public static String encode = StandardCharsets.UTF_8.name();

    public static void fileSerializeDesc(Object computeDesc, DescType descType, File file, RelationNode relationNode, boolean recordData) throws IOException {
        // Append is off, so writing begins at offset 0 and the description always comes first in
        // the file.
        final Output output = new LocalOutputAppendable(file, false);
        try {
            final byte[] bytesDesc = KryoSerializer.toBytes(computeDesc);
            // Stored so the reader can hand the exact class to Kryo, whose writeObject writes no
            // type information.
            String aClass = computeDesc.getClass().getCanonicalName();

            output.writeInt(descType.getType());    //type
            output.writeBool(recordData); //是否保存了数据

            output.writeString(aClass);
            output.writeInt(bytesDesc.length);
            output.writeBytes(bytesDesc);   //描述的数据写入

            // The field is written even when there is no node, so the reader always finds it.
            if (relationNode != null) {
                String toJson = Utils.toJson(relationNode);
                output.writeString(toJson);
            }else {
                output.writeString("");
            }

            output.flush();
        } finally {
            output.close();
        }
    }

    public static void fileSerializeResultData(DataModel resultData, File file, DescType descType) throws IOException {
        final LocalOutputAppendable output = new LocalOutputAppendable(file, true);
        try {
            // The DataModel is converted through DataModelUtils.toArray into an ObjectDataModel,
            // so the stored class is ObjectDataModel whatever the input type.
            final ObjectDataModel objectDataModel = new ObjectDataModel(DataModelUtils.toArray(resultData));
            final byte[] bytesData = KryoSerializer.toBytes(objectDataModel);

            String aClass = ObjectDataModel.class.getCanonicalName();

            output.writeInt(descType.getType());    //type

            output.writeString(aClass);
            output.writeInt(bytesData.length);
            output.writeBytes(bytesData);

            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Overload for any object. It stores the object's own class name, so toObj later needs that
     * class to be loadable.
     */
    public static void fileSerializeResultData(Object tree, File file, DescType descType) throws IOException {
        final LocalOutputAppendable output = new LocalOutputAppendable(file, true);
        try {
            final byte[] bytesData = KryoSerializer.toBytes(tree);
            String aClass = tree.getClass().getCanonicalName();

            output.writeInt(descType.getType());    //type

            output.writeString(aClass);
            output.writeInt(bytesData.length);
            output.writeBytes(bytesData);

            output.flush();
        } finally {
            output.close();
        }
    }



    public static BaseWrapper fileDeserializeDesc(Path path) throws IOException, ClassNotFoundException {
        Input input = IOFactory.localInput(path.normalize().toString());
        try {
            // Throws UnsupportedOperationException at once if the first int is not a known code.
            DescType descType = DescType.parse(input.readInt()); //descType
            boolean hasData = input.readBool();
            String className = input.readString();
            int len = input.readInt();
            byte[] dst = new byte[len];
            input.readBytes(dst);
            // Class.forName throws ClassNotFoundException when the stored name cannot be loaded.
            Object descObj = KryoSerializer.toObj(dst, Class.forName(className));

            Node node = null;

            BaseWrapper baseWrapper = new BaseWrapper();


            // The writer always emits this field, so it is read whether or not a node was
            // recorded.
            String relationNodeStr = input.readString(); //这里是有空值的需要判断

            if(relationNodeStr != null){
                node = Utils.fromJson(relationNodeStr);
                baseWrapper.setRelationNode(node);
            }

            if (hasData) {
                // The section's type code is read only to move past it; an unknown code still
                // throws.
                DescType.parse(input.readInt()); //descType

                String aClassData = input.readString();
                int dataLen = input.readInt();
                byte[] data = new byte[dataLen];
                input.readBytes(data);
                Object ob = KryoSerializer.toObj(data, Class.forName(aClassData));

                baseWrapper.setResultData(ob);
            }
            // collections is left unset.
            return baseWrapper
                    .setComputeDesc(descObj)
                    .setDescType(descType)
                    .setHasData(hasData);
        } finally {
            // The input is closed even when parsing fails.
            input.close();
        }
    }

    /**
     * Appends one UTF-8 line followed by a line separator, creating the file if it is absent.
     */
    public static void syncAppendWriteLine(String context, File targetFile) throws IOException {
        FileUtils.writeLines(targetFile, encode, Collections.singleton(context), true);
    }

    /**
     * Reads the whole file into memory as UTF-8 lines.
     */
    public static List<String> syncReadLine(File targetFile) throws IOException {
        return FileUtils.readLines(targetFile, encode);
    }
}
