/*
 * Converts protobuf messages from the server into the client's API objects: node role info,
 * cluster address sets, data location results, data blocks and their metadata, table descriptions,
 * resource spaces, block append results and custom execution results. Each public method takes one
 * proto message and builds the matching API object, calling the smaller converters (address type,
 * data type, the covert overloads, node values) for nested fields. Enum mappings are one-to-one
 * switches that throw UnsupportedOperationException on any proto value they do not list, so an
 * unlisted constant makes the whole conversion fail rather than fall back to a default. All
 * methods are static and hold no state, so they can be called in any order.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.InfoResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.custom.result.CrossXYNodeResult;
import com.lorbenex.polars.api.custom.result.CustomNode;
import com.lorbenex.polars.api.custom.result.CustomResult;
import com.lorbenex.polars.api.custom.result.JsonResult;
import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.node.NodeIdentity;
import com.lorbenex.polars.api.node.NodeType;
import com.lorbenex.polars.api.operation.ClusterAddress;
import com.lorbenex.polars.api.operation.ClusterAddressSet;
import com.lorbenex.polars.api.operation.ClusterAddressType;
import com.lorbenex.polars.api.operation.InetHostType;
import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.api.proto.ClusterAddressProto;
import com.lorbenex.polars.api.proto.ClusterAddressSetProto;
import com.lorbenex.polars.api.proto.ClusterAddressTypeProto;
import com.lorbenex.polars.api.proto.ColumnCategoryTypeProto;
import com.lorbenex.polars.api.proto.ColumnInfoProto;
import com.lorbenex.polars.api.proto.ColumnProto;
import com.lorbenex.polars.api.proto.DataResultResponse;
import com.lorbenex.polars.api.proto.DataTypeProto;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.MetaProto;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.ResourceSpaceProto;
import com.lorbenex.polars.api.proto.StorageTypeProto;
import com.lorbenex.polars.api.proto.TableDetailInfoProto;
import com.lorbenex.polars.api.proto.TableInfoProto;
import com.lorbenex.polars.api.proto.TableOperationType;
import com.lorbenex.polars.api.proto.TableType;
import com.lorbenex.polars.data.service.DataLocation;
import com.lorbenex.polars.data.service.DataLocationResult;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.server.worker.BlockAppenderResultProto;
import com.lorbenex.polars.server.worker.CustomExecuteResponseData;
import com.lorbenex.polars.server.worker.CustomNodeProto;
import com.lorbenex.polars.server.worker.CustomNodeValueProto;
import com.lorbenex.polars.server.worker.CustomNodeValuesProto;
import com.lorbenex.polars.server.worker.INT_ARRAY;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.longs.Long2ObjectArrayMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 有关从proto到API对象的转换
 */
public class Proto2API {
    /**
     * The role type is mapped first, so any role other than the four listed throws before the
     * identity or addresses are read.
     */
    public static NodeDetailInfo transformNodeRoleInfo(NodeRoleInfoProto roleInfoProto) {
        NodeType nodeType;
        switch (roleInfoProto.getRoleType()) {
            case STAND_ALON:
                nodeType = NodeType.STAND_ALON;
                break;
            case MASTER:
                nodeType = NodeType.MASTER;
                break;
            case WORKER:
                nodeType = NodeType.WORKER;
                break;
            case MONITOR:
                nodeType = NodeType.MONITOR;
                break;
            default:
                throw new UnsupportedOperationException("Can't support type : " + roleInfoProto.getRoleType());
        }
        // The identity is built from the snap role id's id, version and role name; the address set
        // keeps only client-relevant addresses (see transformClusterAddressSet).
        return new NodeDetailInfo(
                new NodeIdentity(
                        roleInfoProto.getSnapRoleId().getId(),
                        roleInfoProto.getSnapRoleId().getVersion(),
                        roleInfoProto.getSnapRoleId().getRoleName()
                ),
                nodeType,
                transformClusterAddressSet(roleInfoProto.getAddressSet()),
                roleInfoProto.getCreateTime()
        );
    }

    /**
     * Builds the set as a map keyed by the API address type, so if the proto lists two addresses
     * of the same type, the later one in list order replaces the earlier.
     */
    public static ClusterAddressSet transformClusterAddressSet(ClusterAddressSetProto proto) {
        Map<ClusterAddressType, ClusterAddress> maps = new HashMap<>();
        int addressesCount = proto.getAddressesCount();
        for (int i = 0; i < addressesCount; i++) {
            ClusterAddressProto addresses = proto.getAddresses(i);
            // Addresses are filtered before conversion, so skipped entries never reach the host
            // lookup; the three accepted types are exactly those transformAddressType maps, so its
            // default branch is not hit from here.
            if (clientNeedAddressInfo(addresses.getType())) {
                ClusterAddress clusterAddress = transformAddress(addresses);
                // The key is read back from the converted address, so it is the mapped API type
                // rather than the proto constant.
                maps.put(clusterAddress.getClusterAddressType(), clusterAddress);
            }
        }
        return ClusterAddressSet.create(maps);

    }

    /**
     * The address string goes through InetAddress.getByName: a literal IP is parsed directly,
     * while a host name may trigger a DNS lookup, so this call can block.
     */
    public static ClusterAddress transformAddress(ClusterAddressProto addresses) {
        try {
            return ClusterAddress.create(
                    transformAddressType(addresses.getType()),
                    InetHostType.from(addresses.getAddressType()),
                    InetAddress.getByName(addresses.getAddress()),
                    addresses.getPort()
            );
        } catch (UnknownHostException e) {
            // The checked UnknownHostException is wrapped as an unchecked IllegalStateException,
            // so callers of the converters never declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Maps the three address types one to one; any other value throws with the constant's name as
     * the message.
     */
    public static ClusterAddressType transformAddressType(ClusterAddressTypeProto proto) {
        switch (proto) {
            case EXPOSE_TO_CLIENT_DATA_PROTO:
                return ClusterAddressType.EXPOSE_TO_CLIENT_DATA;
            case EXPOSE_TO_CLIENT_META_PROTO:
                return ClusterAddressType.EXPOSE_TO_CLIENT_META;
            case DEFAULT_ADDRESS_PROTO:
                return ClusterAddressType.DEFAULT_ADDRESS;
            default:
                throw new UnsupportedOperationException(proto.name());
        }
    }

    /**
     * True only for the three types that transformAddressType can map.
     */
    public static boolean clientNeedAddressInfo(ClusterAddressTypeProto clusterAddressTypeProto) {
        return clusterAddressTypeProto.equals(ClusterAddressTypeProto.EXPOSE_TO_CLIENT_DATA_PROTO)
            || clusterAddressTypeProto.equals(ClusterAddressTypeProto.EXPOSE_TO_CLIENT_META_PROTO)
            || clusterAddressTypeProto.equals(ClusterAddressTypeProto.DEFAULT_ADDRESS_PROTO);
    }

    /**
     * The metadata goes through transformBlockMeta, and each location's URI string is parsed with
     * URI.create, which throws IllegalArgumentException on a malformed string; locations keep
     * their proto order.
     */
    public static DataLocationResult transformLocationResult(DataResultResponse resultProto) {
        BlockMeta blockMeta = transformBlockMeta(resultProto.getMeta());
        List<DataLocation> locations = resultProto.getDataLocationsList().stream().map(location ->
            new DataLocation(URI.create(location.getUri()), location.getTaskId(), location.getChannel())
        ).collect(Collectors.toList());
        return DataLocationResult.create(blockMeta, locations);
    }


    public static Result transformResult(InfoResponse response) {
        // Description and info strings are copied unchanged into an InfoResult.
        return new InfoResult(response.getDesc(), response.getInfo());
    }

    /**
     * Rebuilds a block in two passes: first the names and field types from the column info list,
     * then one DataColumn per column from the column data entry at the same index.
     */
    public static Block transformBlock(BlockProto block) throws Exception {
        List<ColumnInfoProto> columnInfoList = block.getColumnInfoList();
        FieldType[] fieldTypes = new FieldType[columnInfoList.size()];
        String[] columnNames = new String[columnInfoList.size()];
        for (int i = 0; i < columnInfoList.size(); i++) {
            ColumnInfoProto columnInfoProto = columnInfoList.get(i);
            fieldTypes[i] = transformDataType(columnInfoProto.getDataType());
            columnNames[i] = columnInfoProto.getName();
        }
        // The column count comes from the info list, so the block's column data list must have at
        // least that many entries or getColumnData throws an index error.
        DataColumn[] dataColumns = new DataColumn[columnInfoList.size()];

        for (int i = 0; i < dataColumns.length; i++) {
            ColumnProto columnProto = block.getColumnData(i);
            InputStream[] streams;
            // Every stream of the column is wrapped as an InputStream, but only the first one is
            // passed to the deserializer; a column with no streams throws
            // ArrayIndexOutOfBoundsException on streams[0].
            streams = IntStream.range(0, columnProto.getSteamDataCount())
                    .mapToObj(index -> columnProto.getSteamData(index).newInput())
                    .collect(Collectors.toList())
                    .toArray(new InputStream[columnProto.getSteamDataCount()]);
            dataColumns[i] = DataColumnSerde.deserialize(streams[0]);
        }


        // The row count is taken from the proto as sent; nothing here checks it against the
        // deserialized column lengths.
        return new SimpleBlock(block.getRow(), fieldTypes, columnNames, dataColumns);
    }

    /**
     * Same name and type loop as transformBlock, but without column data, giving only the shape of
     * the result.
     */
    public static BlockMeta transformBlockMeta(MetaProto metaProto) {
        List<ColumnInfoProto> columnInfoList = metaProto.getColumnInfoList();
        FieldType[] fieldTypes = new FieldType[columnInfoList.size()];
        String[] columnNames = new String[columnInfoList.size()];
        for (int i = 0; i < columnInfoList.size(); i++) {
            ColumnInfoProto columnInfoProto = columnInfoList.get(i);
            fieldTypes[i] = transformDataType(columnInfoProto.getDataType());
            columnNames[i] = columnInfoProto.getName();
        }
        return BlockMeta.create(columnNames, fieldTypes);
    }


    public static FieldType transformDataType(DataTypeProto dataTypeProto) {
        // The proto carries the field type as encoded bytes, and FieldTypeEncoding.decode rebuilds
        // the FieldType from them.
        return FieldTypeEncoding.decode(dataTypeProto.getType().toByteArray());
    }

    public static TableInfo transformTableInfo(TableInfoProto tableInfoProto) {
        // Scalar fields are set first; table type and operation type go through the covert
        // overloads, so an unlisted value throws before any column is added.
        TableInfo.Builder builder = TableInfo.builder()
                .setName(tableInfoProto.getTableName())
                .setSchemaName(tableInfoProto.getSchemaName())
                .setTableSpace(tableInfoProto.getTableSpace())
                .setVersion(tableInfoProto.getVersion())
                .setTableType(covert(tableInfoProto.getTableType()))
                .setCreateTime(tableInfoProto.getCreateTime())
                .setOperationType(covert(tableInfoProto.getOperationType()));

        // Columns are added in proto list order, each with its decoded field type.
        tableInfoProto.getColumnInfoList().forEach(
                (columnInfoProto -> builder.column(columnInfoProto.getName(), transformDataType(columnInfoProto.getDataType())))
        );

        return builder.build();
    }

    public static TableInfo transformTableInfo(TableDetailInfoProto tableInfoProto) {
        // Builds the full detailed form first, then hideAccessoryColumn derives the plain table
        // info from it.
        PolarsTableInfo polarsTableInfo = transformDetailTableInfo(tableInfoProto);
        return PolarsTableInfo.hideAccessoryColumn(polarsTableInfo);
    }

    /**
     * Combines the table's columns, per-column category types, storage type and per-column block
     * id arrays into one PolarsTableInfo.
     */
    public static PolarsTableInfo transformDetailTableInfo(TableDetailInfoProto tableInfoProto) {
        TableInfoProto tableInfo = tableInfoProto.getTableInfo();
        ColumnInfo[] columnInfos = tableInfo.getColumnInfoList()
                .stream().map(t -> ColumnInfo.column(t.getName(),transformDataType(t.getDataType())))
                .toArray(ColumnInfo[]::new);

        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = tableInfoProto.getCategoryTypeList()
                .stream().map(Proto2API::covert)
                .toArray(PolarsTableInfo.ColumnCategoryType[]::new);

        // ids holds the distinct id arrays as sent; column2Index then says which of them belongs
        // to each column.
        long[][] ids = tableInfoProto.getBlockIds()
                .getIdsList()
                .stream()
                .map(idArray -> idArray.getIdList()
                        .stream()
                        .mapToLong(Long::longValue)
                        .toArray()
                ).toArray(long[][]::new);
        List<Integer> column2Index = tableInfoProto.getBlockIds().getColumnIndexList();
        // One slot per column, so column2Index must have at least as many entries as there are
        // columns, and each non-negative index must be below ids.length. Example: ids =
        // [[10,11],[20]] and column2Index = [1,-1,0] give blockIds = [[20],[],[10,11]].
        long[][] blockIds = new long[columnInfos.length][];
        for (int i = 0; i < blockIds.length; i++) {
                int index = column2Index.get(i);
                if(index >= 0){
                    // Two columns with the same index share one array object rather than receiving
                    // copies.
                    blockIds[i] = ids[index];
                }else{
                    // A negative index marks a column with no block ids; it gets an empty array
                    // instead of null, so every slot can be iterated.
                    blockIds[i] = new long[0];
                }
        }

        // Argument order must match the PolarsTableInfo constructor; the storage type is read from
        // the inner table info, the category types from the outer detail proto.
        return new PolarsTableInfo(
                tableInfo.getTableSpace(),
                tableInfo.getSchemaName(),
                tableInfo.getTableName(),
                columnInfos,
                tableInfo.getVersion(),
                tableInfo.getCreateTime(),
                covert(tableInfo.getTableType()),
                covert(tableInfo.getOperationType()),
                columnCategoryTypes,
                covert(tableInfo.getStorageType()),
                blockIds
        );
    }

    public static ResourceSpaceInfo transformResourceSpace(ResourceSpaceProto spaceProto) {
        // Name, creation timestamp, uuid, memory capacity and task size are copied unchanged.
        return new ResourceSpaceInfo(
                spaceProto.getSpaceName(),
                spaceProto.getCreatedTimestamp(),
                spaceProto.getUuid(),
                spaceProto.getMemoryCapacity(),
                spaceProto.getTaskSize()
        );
    }

    /**
     * When failed info is present its type is mapped one to one, and any unlisted type throws;
     * otherwise the result carries null failed info.
     */
    public static AppendBlockResult transformAppenderBlockResult(BlockAppenderResultProto proto) {
        if (proto.hasFailedInfo()) {
            AppendBlockResult.FailedType type;
            switch (proto.getFailedInfo().getType()) {
                case MEM_INSUFFICIENT:
                    type = AppendBlockResult.FailedType.MEM_INSUFFICIENT;
                    break;
                case UNKNOWN:
                    type = AppendBlockResult.FailedType.UNKNOWN;
                    break;
                case QUEUE_FULL:
                    type = AppendBlockResult.FailedType.QUEUE_FULL;
                    break;
                case EXCEPTION:
                    type = AppendBlockResult.FailedType.EXCEPTION;
                    break;
                case WRITER_MEM_INSUFFICIENT:
                    type = AppendBlockResult.FailedType.WRITER_MEM_INSUFFICIENT;
                    break;
                case DATA_QUEUE_MEM_INSUFFICIENT:
                    type = AppendBlockResult.FailedType.DATA_QUEUE_MEM_INSUFFICIENT;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // isOk is passed through as sent, not derived from whether failed info exists, so the
            // two can disagree if the server sends both.
            return new AppendBlockResult(proto.getIsOk(), proto.getProcessId(),
                    new AppendBlockResult.FailedInfo(type, proto.getFailedInfo().getFailedInfo()));
        } else {
            return new AppendBlockResult(proto.getIsOk(), proto.getProcessId(), null);
        }
    }


    /**
     * The covert overloads are chosen by argument type; each maps its enum one to one and throws
     * with the constant name on anything else. Here TABLE_TYPE_UNKNOWN becomes UNKNOWN and
     * DATA_LAKE_TABLE_TYPE becomes DATA_LAKE.
     */
    public static TableInfo.TableType covert(TableType tableType) {
        switch (tableType) {
            case XDB:
                return TableInfo.TableType.XDB;
            case AURORA:
                return TableInfo.TableType.AURORA;
            case TABLE_TYPE_UNKNOWN:
                return TableInfo.TableType.UNKNOWN;
            case DATA_LAKE_TABLE_TYPE:
                return TableInfo.TableType.DATA_LAKE;
            default:
                throw new UnsupportedOperationException(tableType.name());
        }
    }

    /**
     * Eight operation types are mapped; TABLE_OP_UNKNOWN becomes UNKNOWN and every other listed
     * name is kept as is.
     */
    public static TableInfo.OperationType covert(TableOperationType operationType) {
        switch (operationType) {
            case TABLE_OP_UNKNOWN:
                return TableInfo.OperationType.UNKNOWN;
            case CREATION:
                return TableInfo.OperationType.CREATION;
            case BLOCK_OVERLAP:
                return TableInfo.OperationType.BLOCK_OVERLAP;
            case BLOCK_MODIFIED:
                return TableInfo.OperationType.BLOCK_MODIFIED;
            case ALTER_DATA_META:
                return TableInfo.OperationType.ALTER_DATA_META;
            case ALTER_NAME_META:
                return TableInfo.OperationType.ALTER_NAME_META;
            case REFRESH_VERSION:
                return TableInfo.OperationType.REFRESH_VERSION;
            case BLOCK_WRITING:
                return TableInfo.OperationType.BLOCK_WRITING;
            default:
                throw new UnsupportedOperationException(operationType.name());
        }
    }

    /**
     * Most names match; ORIGINAL_CATEGORY, DROP_ROW_CATEGORY and COLUMN_MONTH_DAY are the renamed
     * cases, becoming ORIGINAL, DROP_ROW and MONTH_DAY.
     */
    public static PolarsTableInfo.ColumnCategoryType covert(ColumnCategoryTypeProto categoryType) {
        switch (categoryType){
            case ORIGINAL_CATEGORY:
                return PolarsTableInfo.ColumnCategoryType.ORIGINAL;
            case DROP_ROW_CATEGORY:
                return PolarsTableInfo.ColumnCategoryType.DROP_ROW;
            case YEAR:
                return PolarsTableInfo.ColumnCategoryType.YEAR;
            case MONTH:
                return PolarsTableInfo.ColumnCategoryType.MONTH;
            case YEAR_MONTH:
                return PolarsTableInfo.ColumnCategoryType.YEAR_MONTH;
            case DATE:
                return PolarsTableInfo.ColumnCategoryType.DATE;
            case QUARTER:
                return PolarsTableInfo.ColumnCategoryType.QUARTER;
            case YEAR_QUARTER:
                return PolarsTableInfo.ColumnCategoryType.YEAR_QUARTER;
            case WEEK:
                return PolarsTableInfo.ColumnCategoryType.WEEK;
            case DAY_OF_MONTH:
                return PolarsTableInfo.ColumnCategoryType.DAY_OF_MONTH;
            case DAY_OF_WEEK:
                return PolarsTableInfo.ColumnCategoryType.DAY_OF_WEEK;
            case COLUMN_MONTH_DAY:
                return PolarsTableInfo.ColumnCategoryType.MONTH_DAY;
            case YEAR_WEEK:
                return PolarsTableInfo.ColumnCategoryType.YEAR_WEEK;
            default:
                throw new UnsupportedOperationException(categoryType.name());
        }
    }
    /**
     * Only DATA_LAKE_STORAGE_TYPE is renamed, to DATA_LAKE; the other four keep their names.
     */
    public static TableInfo.StorageType covert(StorageTypeProto storageTypeProto) {
        switch (storageTypeProto){
            case VIRTUAL:
                return TableInfo.StorageType.VIRTUAL;
            case SPIDER:
                return TableInfo.StorageType.SPIDER;
            case MEM:
                return TableInfo.StorageType.MEM;
            case CLUSTER:
                return TableInfo.StorageType.CLUSTER;
            case DATA_LAKE_STORAGE_TYPE:
                return TableInfo.StorageType.DATA_LAKE;
            default:
                throw new UnsupportedOperationException(storageTypeProto.name());
        }

    }


    /**
     * Dispatches on the response type: a JSON response is wrapped as is, a cross XY node response
     * is rebuilt by transformXYNodeResult, and any other type throws without a message.
     */
    public static CustomResult transformCustomResult(CustomExecuteResponseData response) {
        switch (response.getType()) {
            case CustomJsonResponse:
                return new JsonResult(response.getJsonResponse());
            case CustomCrossXYNodeResponse:
                return transformXYNodeResult(response);
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static CrossXYNodeResult transformXYNodeResult(CustomExecuteResponseData response) {
        // The proto map is keyed by boxed Long; each entry's value list is converted element by
        // element into an Object array under the same key in a primitive long-keyed map.
        Map<Long, CustomNodeValuesProto> tableMap = response.getCrossXYNode().getTableMap();
        // Long2ObjectArrayMap stores entries in arrays and looks keys up by linear scan, which
        // favours small tables.
        Long2ObjectMap<Object[]> objectMap = new Long2ObjectArrayMap<>();
        for (Map.Entry<Long, CustomNodeValuesProto> entry : tableMap.entrySet()) {
            Object[] array = entry.getValue().getValueList()
                    .stream()
                    .map(Proto2API::transformNodeValue)
                    .toArray(Object[]::new);
            objectMap.put(entry.getKey().longValue(), array);
        }
        // The x and y node trees are converted recursively by transformNode; the three size fields
        // are copied unchanged.
        return CrossXYNodeResult
                .newBuilder()
                .setXNode(
                        transformNode(response.getCrossXYNode().getXNode())
                ).setYNode(
                        transformNode(response.getCrossXYNode().getYNode()))
                .setTable(objectMap)
                .setxTotalSize(response.getCrossXYNode().getXTotalSize())
                .setyTotalSize(response.getCrossXYNode().getYTotalSize())
                .setTotalSize(response.getCrossXYNode().getTotalSize())
                .build();
    }

    /**
     * Converts a node and, recursively, all its children in list order, so call depth grows with
     * tree depth and a very deep tree could exhaust the stack.
     */
    private static CustomNode transformNode(CustomNodeProto response) {
        CustomNode.Builder builder = CustomNode.newBuilder();
        builder.setKey(response.getId());
        // Both the node's own value and the table cells go through transformNodeValue, so they
        // share the same runtime types.
        builder.setValue(transformNodeValue(response.getValue()));
        response.getChildrenList().forEach(child -> builder.addChildren(transformNode(child)));
        builder.setSize(response.getSize());
        return builder.build();
    }

    /**
     * The returned object's runtime type depends on the tag: Double, String, null, an
     * ErrorValueType, a list of ids, or Long; callers must check it with instanceof before use.
     */
    private static Object transformNodeValue(CustomNodeValueProto nodeValueProto) {
        switch (nodeValueProto.getType()) {
            case DOUBLE:
                return nodeValueProto.getDoubleValue();
            case STRING:
                return nodeValueProto.getStringValue();
            case NULL:
                return null;
            case ERROR:
                // The proto's error field is turned into an ErrorValueType through its valueOf
                // method, so the error tag yields an enum constant rather than a string.
                return ErrorValueType.valueOf(nodeValueProto.getError());
            case LINE_NUMBERS:
                final INT_ARRAY array = nodeValueProto.getArray();
                // The id list is returned as the value itself, a List rather than a primitive
                // array.
                return array.getIdList();
            case LONG:
                return nodeValueProto.getLongValue();
            default:
                // Any unlisted tag throws, naming the tag, which aborts the whole custom result
                // conversion.
                throw new UnsupportedOperationException(nodeValueProto.getType().name());
        }
    }
}
