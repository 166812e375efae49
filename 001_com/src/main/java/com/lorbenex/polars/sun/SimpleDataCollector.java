/*
 * Keeps one node of a named tree of collectors in memory and writes it to, or rebuilds it from, a
 * tar archive with the .pss suffix. Each node maps user keys to metadata bytes, user keys to
 * generated group names for file arrays, and child names to generated uuid names for child nodes.
 * tarFiles writes every node's meta file and file groups into the archive, recursing into
 * children. parseTar unpacks an archive and parseFile rebuilds the nodes from their meta files,
 * taking the reserved bookkeeping entries back out. toBytes gives a protobuf form that cannot hold
 * files.
 */
package com.lorbenex.polars.sun;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.proto.sun.SunInfo;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.TarUtils;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.UUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleDataCollector 的实现
 *
 * 投递数据时会判断指定key是否已存在。
 * File: 只会复制,不会重新命名, 按照 UUID 命名的目录存放。
 * 子收集器按照 UUID 命名。
 *
 */
public class SimpleDataCollector implements DataCollector {


    public static final String TOOL_NAME = "sun";

    /**
     * The constructor requires every collector uuid name to end with this suffix.
     */
    public static final String DATA_COLLECTOR_UUID_NAME_SUFFIX = "_scn";
    /**
     * parseFile only picks up file-group folders whose names end with this suffix.
     */
    public static final String FILE_NAME_SUFFIX = "_sfn";
    public static final String POLARS_SUN_SUITE_SUFFIX = ".pss";
    /**
     * Each node gets a scratch folder in tarSpace named with this suffix, and checkClean ignores
     * such names.
     */
    public static final String TEMP_SUFFIX = "_sun_tmp";

    public static final String PD_CHILD_FOLDER_NAME = "__sun__child";
    public static final String PD_FILE_FOLDER_NAME = "__sun__files";
    public static final String DATA_COLLECTOR_META_NAME = TOOL_NAME + ".meta";
    /**
     * The root node is stored under this fixed folder name instead of its uuid name, so parseTar
     * can find it without reading any meta first.
     */
    public static final String ROOT_FIX = "__DC_FIX_ROOT";

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDataCollector.class);

    /**
     * serializeMeta stores the file-key map, the child-name map, the name and the uuid name under
     * these reserved meta keys, and parseFile removes them again so that only user entries remain.
     */
    private static final String DATA_COLLECTOR_USER_KEY = "com.lorbenex.polars.sun.DataCollector.file.key";
    private static final String DATA_COLLECTOR_CHILD_KEY = "com.lorbenex.polars.sun.DataCollector.child.key";
    private static final String DATA_COLLECTOR_NAME_KEY = "com.lorbenex.polars.sun.DataCollector.name.key";
    private static final String DATA_COLLECTOR_UUID_KEY = "com.lorbenex.polars.sun.DataCollector.uuid.key";

    /**
     * Maps a child's user name to its uuid name, while childCollectors is keyed by that uuid name.
     */
    private final Map<String, String> childName;
    private final Map<String, SimpleDataCollector> childCollectors;
    private final String collectorName;
    private final String uuidName;

    private final Map<String, byte[]> metaData;

    /**
     * 用户给定的文件名字,映射到uuid name。
     */
    private final Map<String, String> fileName;

    /**
     * 文件内部拆分保留
     * key:UUID value: 文件列表
     */
    private final Map<String, File[]> fileData;

    /**
     * The maps are kept by reference and not copied. The create overloads pass fresh HashMaps, and
     * parseFile passes the maps it has just built.
     */
    private SimpleDataCollector(String collectorName,
                                String uuidName,
                                Map<String, String> childName,
                                Map<String, SimpleDataCollector> childCollectors,
                                Map<String, byte[]> metaData,
                                Map<String, String> fileName,
                                Map<String, File[]> fileData) {
        //预期之外异常, 代码逻辑问题
        Preconditions.checkArgument(uuidName.endsWith(DATA_COLLECTOR_UUID_NAME_SUFFIX));
        this.childName = childName;
        this.uuidName = uuidName;
        this.childCollectors = childCollectors;
        this.collectorName = collectorName;
        this.metaData = metaData;
        this.fileName = fileName;
        this.fileData = fileData;
    }

    /**
     * 检查空间中是否有未清理的其他文件
     *
     * @param tarSpace 解析空间
     */
    public static void checkClean(File tarSpace) {
        // tarSpace must be an existing readable directory, because the result of listFiles is used
        // without a null check.
        File[] files = tarSpace.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                //pss文件和临时文件不算在内
                return !name.endsWith(POLARS_SUN_SUITE_SUFFIX) && !name.endsWith(TEMP_SUFFIX);
            }
        });
        // Any other leftover entry fails the check, and the message lists the absolute paths of
        // those entries.
        Preconditions.checkArgument(files.length == 0, "The space:[%s] not clear:[%s]",
                tarSpace.getAbsolutePath(),
                Arrays.toString(Arrays.stream(files).map(File::getAbsolutePath).toArray()));
    }

    public static SimpleDataCollector parseTar(File destFolder, File target) throws IOException {
        return parseTar(destFolder, target, false);
    }

    public static SimpleDataCollector parseTar(File destFolder, File target, boolean reuse) throws IOException {
        Preconditions.checkArgument(target.getName().endsWith(POLARS_SUN_SUITE_SUFFIX), "The file:[%s]", target.getAbsolutePath());
        String name = target.getName();
        // For example, target data.pss unpacks into destFolder/data.
        name = name.substring(0, name.length() - POLARS_SUN_SUITE_SUFFIX.length());
        File destFile = destFolder.toPath().resolve(name).toFile();
        // Unpacking happens only when the folder is new, and an existing folder is parsed as it
        // stands only when reuse is true.
        if (!destFile.exists()) {
            Preconditions.checkArgument(destFile.mkdir(), "The file:[%s]", destFile.getAbsolutePath());
            TarUtils.dearchive(target, destFile);
        } else if (!reuse) {
            throw new IllegalArgumentException(String.format("The file:[%s] exists", destFile.getAbsolutePath()));
        }
        // The root node always sits in the ROOT_FIX folder inside the unpacked folder.
        return parseFile(destFile, ROOT_FIX);
    }

    /**
     * 从解压目录中解析指定的收集器, 子收集器递归解析
     *
     * @param destFolder        目的地
     * @param collectorFolderName 收集器名字
     * @return 解析出来的收集器
     * @throws IOException IO 异常
     */
    private static SimpleDataCollector parseFile(File destFolder, String collectorFolderName) throws IOException {
        Preconditions.checkArgument(destFolder.exists(), "The file:[%s]", destFolder.getAbsolutePath());

        Path destPath = destFolder.toPath();

        Path dataCollectorSpace = destPath.resolve(collectorFolderName);
        // Rejects a folder name that normalizes to a path outside destFolder, for example one
        // containing ../ segments. Child folder names are read from the archive's own meta, so
        // this check covers them as well.
        Preconditions.checkArgument(
                dataCollectorSpace.toAbsolutePath().normalize().startsWith(destPath.toAbsolutePath().normalize()),
                "The file:[%s]", dataCollectorSpace.toAbsolutePath());
        //meta 信息解析->全是二进制
        byte[] meta = FileUtils.readFileToByteArray(dataCollectorSpace.resolve(DATA_COLLECTOR_META_NAME).toFile());
        Map<String, byte[]> metaData = PersistUtils.deserialize(meta, SimpleDataCollector::deserializeMeta);
        // The four reserved entries are removed here, so the rebuilt metaData holds only user
        // keys.
        byte[] userKeys = metaData.remove(DATA_COLLECTOR_USER_KEY);
        byte[] childKeys = metaData.remove(DATA_COLLECTOR_CHILD_KEY);
        byte[] name = metaData.remove(DATA_COLLECTOR_NAME_KEY);
        byte[] uuidName = metaData.remove(DATA_COLLECTOR_UUID_KEY);
        Map<String, String> userNameMap = deserializeStringMap(userKeys);
        Map<String, String> childNameMap = deserializeStringMap(childKeys);

        //子信息向后递归
        Map<String, SimpleDataCollector> childCollectors = new HashMap<>();
        // Children are parsed recursively from sibling folders in the same destFolder, because
        // tarFiles places every node flat at the archive root. The IOException is wrapped because
        // the lambda cannot throw it.
        childNameMap.forEach((childCollectorName, childUuid) -> {
            SimpleDataCollector dataCollector = null;
            try {
                dataCollector = parseFile(destFolder, childUuid);
                childCollectors.put(childUuid, dataCollector);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });

        //文件信息
        Map<String, File[]> fileData = new HashMap<>();
        File filesFolder = dataCollectorSpace.resolve(PD_FILE_FOLDER_NAME).toFile();
        // tarFiles writes entries only for files, so a node with no files, or only empty arrays,
        // has no files folder. In that case getFiles later returns an empty Optional for its keys.
        if (filesFolder.exists()) {
            // dir is the files folder itself, so isDirectory tests that folder and not each entry,
            // and only the name suffix filters the entries.
            File[] files = filesFolder.listFiles((dir, dirName) -> dir.isDirectory() && dirName.endsWith(FILE_NAME_SUFFIX));
            for (int i = 0; i < files.length; i++) {
                // Each group folder's name is the generated value that fileName maps to, and its
                // contents become the array. The order comes from listFiles, not from the order
                // given to addFiles.
                fileData.put(files[i].getName(), files[i].listFiles());
            }
        }
        return create(new String(name, StandardCharsets.UTF_8), new String(uuidName, StandardCharsets.UTF_8), childNameMap, childCollectors, metaData, userNameMap, fileData);
    }

    /**
     * meta 二进制解析
     *
     * @param in 输入流
     * @return 解析的数据
     * @throws IOException IO 异常
     */
    public static Map<String, byte[]> deserializeMeta(ExtendedDataInputStream in) throws IOException {
        // The format is a VInt count followed by that many pairs of a UTF key and a
        // length-prefixed array, mirroring serializeMeta.
        int size = in.readVInt();
        Map<String, byte[]> result = new HashMap<>();
        for (int i = 0; i < size; i++) {
            result.put(in.readUTF(), in.readArray());
        }
        return result;
    }

    public static SimpleDataCollector create(String collectorName) {
        return create(collectorName, genUuidName());
    }

    public static SimpleDataCollector create(String collectorName, String uuidName) {
        return create(collectorName, uuidName, new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
    }

    public static SimpleDataCollector create(String collectorName,
                                             String uuidName,
                                             Map<String, String> childName,
                                             Map<String, SimpleDataCollector> childCollectors,
                                             Map<String, byte[]> metaData,
                                             Map<String, String> userName,
                                             Map<String, File[]> fileData) {
        return new SimpleDataCollector(collectorName, uuidName, childName, childCollectors, metaData, userName, fileData);
    }

    /**
     * Reads a VInt count and then UTF key and value pairs, which is the layout serializeStringMap
     * writes.
     */
    public static Map<String, String> deserializeStringMap(byte[] data) throws IOException {
        ExtendedDataInputStream inputStream = new ExtendedDataInputStream(new ByteArrayInputStream(data));
        Map<String, String> result = new HashMap<>();
        int size = inputStream.readVInt();
        for (int i = 0; i < size; i++) {
            result.put(inputStream.readUTF(), inputStream.readUTF());
        }
        return result;
    }

    /**
     * 生成对象名字, 目前是UUID
     *
     * @return 对象名字
     */
    @NotNull
    private static String genUuidName() {
        return UUID.randomUUIDNoHyphen() + DATA_COLLECTOR_UUID_NAME_SUFFIX;
    }

    /**
     * The IOException is rethrown unchecked, because forEach cannot throw checked exceptions.
     */
    private byte[] serializeStringMap(Map<String, String> userName) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ExtendedDataOutputStream outputStream = new ExtendedDataOutputStream(stream);
        outputStream.writeVInt(userName.size());
        userName.forEach((key, value)->{
            try {
                outputStream.writeUTF(key);
                outputStream.writeUTF(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return stream.toByteArray();
    }

    /**
     * 序列化的方法
     *
     * @param taos          输出流
     * @param tarSpace      临时空间
     * @param children      当前collector在包内的目录名
     * @param parentTarBase 包内的基础路径
     */
    protected void tarFiles(TarArchiveOutputStream taos, File tarSpace, String children, String parentTarBase) {
        // The meta bytes must exist on disk before they can be archived. This per-node scratch
        // folder is deleted in finally whether archiving succeeds or fails.
        File tempFolder = new File(tarSpace, children + TEMP_SUFFIX);

        // An existing folder of that name stops the export instead of being overwritten or
        // removed.
        Preconditions.checkArgument(!tempFolder.exists(), "The file:[%s] exists", tempFolder.getAbsolutePath());
        Preconditions.checkArgument(tempFolder.mkdir(), "The file:[%s] create failed", tempFolder.getAbsolutePath());
        try {
            //meta tar
            File meta = tempFolder.toPath().resolve(DATA_COLLECTOR_META_NAME).toFile();
            Preconditions.checkArgument(!meta.exists(), "The meta:[%s] exist", meta.getAbsolutePath());
            FileUtils.writeByteArrayToFile(meta, metaToBytes());
            // For example, the prefix is __DC_FIX_ROOT plus the separator for the root, and
            // abc_scn plus the separator for a child whose uuid name is abc_scn.
            TarUtils.archive(meta, taos, Paths.get(parentTarBase).resolve(children).toString() + File.separator);
            //文件 tar
            fileData.forEach((key, fileArray) -> {
                for (File file : fileArray) {
                    try {
                        // Files go under node/__sun__files/groupName/, which is the layout
                        // parseFile reads back.
                        TarUtils.archive(file, taos, Paths.get(parentTarBase).resolve(children).resolve(PD_FILE_FOLDER_NAME).resolve(key).toString() + File.separator);
                    } catch (IOException ioException) {
                        throw new IllegalStateException(ioException);
                    }
                }
            });
            //递归执行
            childCollectors.forEach(new BiConsumer<String, SimpleDataCollector>() {
                @Override
                public void accept(String childUuid, SimpleDataCollector childCollector) {
                    // Children receive the unchanged parentTarBase, so every node lands at the
                    // archive root under its uuid name, which is where parseFile looks for it.
                    childCollector.tarFiles(taos, tarSpace, childUuid, parentTarBase);
                }
            });

        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            FileUtils.deleteQuietly(tempFolder);
        }
    }

    @Override
    public DataCollector createChild(String collectorName) {
        // A child name may be used only once per node.
        Preconditions.checkArgument(!childName.containsKey(collectorName), "The child collectorName:[%s] exist", collectorName);

        String uuid = genUuidName();
        // Callers can reach the child by name only through childName, which resolves to the uuid
        // key in childCollectors.
        childName.put(collectorName, uuid);
        SimpleDataCollector dataCollector = create(collectorName, uuid);
        childCollectors.put(uuid, dataCollector);

        return dataCollector;
    }

    @Override
    public Optional<DataCollector> getChild(String collectorName) {
        String uuid = childName.get(collectorName);
        if (uuid != null) {
            return Optional.ofNullable(childCollectors.get(uuid));
        }

        return Optional.empty();
    }

    /**
     * PersistUtils drives serializeMeta with a stream and returns the collected bytes, and any
     * IOException is rethrown unchecked.
     */
    public byte[] metaToBytes() {
        try {
            return PersistUtils.toByteArray(this::serializeMeta);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void serializeMeta(ExtendedDataOutputStream outputStream) throws IOException {
        // The reserved entries are written into the live metaData map before the count is taken,
        // so the count includes them. They also stay in the map afterwards, so after a tarFiles
        // call getMeta can return them and addMeta refuses those keys.
        metaData.put(DATA_COLLECTOR_USER_KEY, serializeStringMap(fileName));
        metaData.put(DATA_COLLECTOR_CHILD_KEY, serializeStringMap(childName));
        metaData.put(DATA_COLLECTOR_NAME_KEY, collectorName.getBytes(StandardCharsets.UTF_8));
        metaData.put(DATA_COLLECTOR_UUID_KEY, uuidName.getBytes(StandardCharsets.UTF_8));
        outputStream.writeVInt(metaData.size());
        metaData.forEach((key, value) -> {
            try {
                outputStream.writeUTF(key);
                outputStream.writeArray(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public void addFiles(String key, File[] files) {
        // A key may be used only once, and the array is stored as given without copying.
        Preconditions.checkArgument(!fileName.containsKey(key), "The key:[%s] exist", key);

        // The generated name becomes the group folder inside the archive, and fileName keeps the
        // link from the user key to it.
        String uuidNoHyphen = UUID.randomUUIDNoHyphen() + FILE_NAME_SUFFIX;
        fileName.put(key, uuidNoHyphen);
        fileData.put(uuidNoHyphen, files);
    }

    @Override
    public void addMeta(String key, byte[] binary) {
        // A key already present, including a reserved key left behind by an earlier serializeMeta,
        // is refused.
        Preconditions.checkArgument(!metaData.containsKey(key), "The key:[%s] exist", key);

        metaData.put(key, binary);
    }

    @Override
    public Optional<File[]> getFiles(String key) {
        String uuid = fileName.get(key);
        if (uuid != null) {
            return Optional.ofNullable(fileData.get(uuid));
        }

        return Optional.empty();
    }

    @Override
    public Optional<byte[]> getMeta(String key) {
        return Optional.ofNullable(metaData.get(key));
    }

    @Override
    public File tarFiles(File tarSpace, String name) {
        String absolutePath = tarSpace.getAbsolutePath();
        boolean isCreated = false;
        // Only a folder that this call creates is removed again on failure, and an existing
        // tarSpace is left in place.
        if (!tarSpace.exists()) {
            isCreated = true;
            Preconditions.checkArgument(tarSpace.mkdirs(), "The file:[%s] create failed", absolutePath);
        }
        Preconditions.checkArgument(tarSpace.getAbsoluteFile().getParentFile().exists(), "The file:[%s] parent not exist", absolutePath);
        File destFile = new File(tarSpace, name + POLARS_SUN_SUITE_SUFFIX);
        // An archive of the same name already in tarSpace is refused rather than overwritten.
        Preconditions.checkArgument(!destFile.exists(), "The file:[%s] exists", destFile.getAbsolutePath());
        try(TarArchiveOutputStream taos = TarUtils.createTarArchiveOutputStream(destFile);) {
            // The root is written under ROOT_FIX with an empty base. try-with-resources closes the
            // stream before the file is returned.
            tarFiles(taos, tarSpace, ROOT_FIX, "");
            return destFile;
        } catch (Exception e) {
            //失败时删除本次创建的目录
            if (isCreated) {
                // Deleting the created folder also removes any partly written archive inside it.
                FileUtils.deleteQuietly(tarSpace);
            }
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] toBytes() {
        //不支持文件序列化
        Preconditions.checkArgument(fileName.size() == 0, "SimpleDataCollector don't support serialize file, Now");
        Preconditions.checkArgument(fileData.size() == 0, "SimpleDataCollector don't support serialize file, Now");

        SunInfo.SimpleDataCollectorProto.Builder protoBuilder = SunInfo.SimpleDataCollectorProto.newBuilder()
                .setVersion(1)
                .setCollectorName(collectorName)
                .setUuidName(uuidName)
                .putAllChildName(childName);

        //递归
        childCollectors.forEach((k,v)-> {
            // Each child is embedded as its own complete DataCollectorProto bytes, keyed by its
            // uuid name.
            protoBuilder.putChildCollectors(k, ByteString.copyFrom(v.toBytes()));
        });

        metaData.forEach((k,v)->{
            protoBuilder.putMetaData(k, ByteString.copyFrom(v));
        });

        return SunInfo.DataCollectorProto.newBuilder()
                .setType(SunInfo.DataCollectorType.SIMPLE)
                .setData(protoBuilder.build().toByteString())
                .build().toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleDataCollector that = (SimpleDataCollector) o;
        // metaData and fileData hold arrays, and Map.equals compares those arrays by identity. Two
        // collectors holding equal bytes in different array objects are therefore not equal, and
        // hashCode follows the same rule.
        return Objects.equals(childName, that.childName) && Objects.equals(childCollectors, that.childCollectors) && Objects.equals(collectorName, that.collectorName) && Objects.equals(uuidName, that.uuidName) && Objects.equals(metaData, that.metaData) && Objects.equals(fileName, that.fileName) && Objects.equals(fileData, that.fileData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(childName, childCollectors, collectorName, uuidName, metaData, fileName, fileData);
    }
}
