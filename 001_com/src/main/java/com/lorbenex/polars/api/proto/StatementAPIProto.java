package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;

public final class StatementAPIProto
{
    private StatementAPIProto() {
    }

    public static void registerAllExtensions(final ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(final ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return StatementAPIProto.descriptor;
    }

    // 由序列化的描述数据构建 FileDescriptor
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
        "\n" +
        "\u0017api/statement_api.proto\u0012\u0003api\"F\n" +
        "\u0015StatementRequestProto\u0012\u0016\n" +
        "\u000estatementBytes\u0018\u0001 \u0001(\f\u0012\u0015\n" +
        "\rtransactionId\u0018\u0002 \u0001(\u0003\"J\n" +
        "\u000eStatementProto\u0012%\n" +
        "\u0004type\u0018\u0001 \u0001(\u000e2\u0017.api.StatementTypeProto\u0012\u0011\n" +
        "\tstatement\u0018\u0002 \u0001(\f\"s\n" +
        "\u0014StatementResultProto\u0012+\n" +
        "\u0004type\u0018\u0001 \u0001(\u000e2\u001d.api.StatementResultTypeProto\u0012\u0015\n" +
        "\rtransactionId\u0018\u0002 \u0001(\u0003\u0012\u0017\n" +
        "\u000fstatementResult\u0018\u0003 \u0001(\f\"6\n" +
        "\u000eDMLResultProto\u0012\u0013\n" +
        "\u000bupdateCount\u0018\u0001 \u0001(\u0005\u0012\u000f\n" +
        "\u0007blockId\u0018\u0002 \u0001(\u0003\"-\n" +
        "\u0016TransactionResultProto\u0012\u0013\n" +
        "\u000boutComeType\u0018\u0001 \u0001(\u0005\"H\n" +
        "\u0013TableAwareInfoProto\u0012\u0012\n" +
        "\n" +
        "tableSpace\u0018\u0001 \u0001(\t\u0012\u000e\n" +
        "\u0006schema\u0018\u0002 \u0001(\t\u0012\r\n" +
        "\u0005table\u0018\u0003 \u0001(\t\"#\n" +
        "\u0010ErrorResultProto\u0012\u000f\n" +
        "\u0007message\u0018\u0001 \u0001(\t\"-\n" +
        "\u0017BeginStatementInfoProto\u0012\u0012\n" +
        "\n" +
        "tableSpace\u0018\u0001 \u0001(\t\"E\n" +
        "\u0018CommitStatementInfoProto\u0012\u0012\n" +
        "\n" +
        "tableSpace\u0018\u0001 \u0001(\t\u0012\u0015\n" +
        "\rtransactionId\u0018\u0002 \u0001(\u0003\"G\n" +
        "\u001aRollbackStatementInfoProto\u0012\u0012\n" +
        "\n" +
        "tableSpace\u0018\u0001 \u0001(\t\u0012\u0015\n" +
        "\rtransactionId\u0018\u0002 \u0001(\u0003\"r\n" +
        "\u001fInsertBlockIdStatementInfoProto\u0012,\n" +
        "\n" +
        "tableAware\u0018\u0001 \u0001(\u000b2\u0018.api.TableAwareInfoProto\u0012\u000f\n" +
        "\u0007blockId\u0018\u0002 \u0001(\u0003\u0012\u0010\n" +
        "\bcolNames\u0018\u0003 \u0003(\t\"r\n" +
        "\u001fUpdateBlockIdStatementInfoProto\u0012,\n" +
        "\n" +
        "tableAware\u0018\u0001 \u0001(\u000b2\u0018.api.TableAwareInfoProto\u0012\u000f\n" +
        "\u0007blockId\u0018\u0002 \u0001(\u0003\u0012\u0010\n" +
        "\bcolNames\u0018\u0003 \u0003(\t\"k\n" +
        "\u001dDropBlockIdStatementInfoProto\u0012,\n" +
        "\n" +
        "tableAware\u0018\u0001 \u0001(\u000b2\u0018.api.TableAwareInfoProto\u0012\u000b\n" +
        "\u0003pos\u0018\u0002 \u0001(\u0005\u0012\u000f\n" +
        "\u0007columns\u0018\u0003 \u0003(\t\"\u00ae\u0001\n" +
        "#PrepareTableBlockStatementInfoProto\u0012,\n" +
        "\n" +
        "tableAware\u0018\u0001 \u0001(\u000b2\u0018.api.TableAwareInfoProto\u0012'\n" +
        "\u0007columns\u0018\u0002 \u0003(\u000b2\u0016.api.ColumnDetailProto\u0012\u0017\n" +
        "\u000fdestinationType\u0018\u0003 \u0001(\u0005\u0012\u0017\n" +
        "\u000fdataVersionMode\u0018\u0004 \u0001(\u0005\"\u009a\u0003\n" +
        "\u001eAddSnapTableMetaStatementProto\u0012,\n" +
        "\n" +
        "tableAware\u0018\u0001 \u0001(\u000b2\u0018.api.TableAwareInfoProto\u0012\u0015\n" +
        "\rtargetVersion\u0018\u0002 \u0001(\u0003\u0012\u001a\n" +
        "\u0012tableOperationType\u0018\u0003 \u0001(\u0005\u0012E\n" +
        "\ttableMeta\u0018\u0004 \u0003(\u000b22.api.AddSnapTableMetaStatementProto.TableMetaEntry\u0012G\n" +
        "\n" +
        "columnMeta\u0018\u0005 \u0003(\u000b23.api.AddSnapTableMetaStatementProto.ColumnMetaEntry\u0012\u000f\n" +
        "\u0007hasType\u0018\u0006 \u0001(\b\u001a0\n" +
        "\u000eTableMetaEntry\u0012\u000b\n" +
        "\u0003key\u0018\u0001 \u0001(\u0005\u0012\r\n" +
        "\u0005value\u0018\u0002 \u0001(\f:\u00028\u0001\u001aD\n" +
        "\u000fColumnMetaEntry\u0012\u000b\n" +
        "\u0003key\u0018\u0001 \u0001(\t\u0012 \n" +
        "\u0005value\u0018\u0002 \u0001(\u000b2\u0011.api.MetaMapProto:\u00028\u0001\">\n" +
        "\u001aExplainQueryStatementProto\u0012\u0012\n" +
        "\n" +
        "tablespace\u0018\u0001 \u0001(\t\u0012\f\n" +
        "\u0004node\u0018\u0002 \u0001(\f\"P\n" +
        "\u001bDescribeTableStatementProto\u0012\r\n" +
        "\u0005table\u0018\u0001 \u0001(\f\u0012\u0010\n" +
        "\bcolNames\u0018\u0002 \u0003(\t\u0012\u0010\n" +
        "\bextended\u0018\u0003 \u0001(\b\"¤\u0001\n" +
        "\u0014StatisticResultProto\u0012\r\n" +
        "\u0005exist\u0018\u0001 \u0001(\b\u0012\u0011\n" +
        "\ttableStat\u0018\u0002 \u0001(\f\u00129\n" +
        "\bcolStats\u0018\u0003 \u0003(\u000b2'.api.StatisticResultProto.ColStatsEntry\u001a/\n" +
        "\rColStatsEntry\u0012\u000b\n" +
        "\u0003key\u0018\u0001 \u0001(\t\u0012\r\n" +
        "\u0005value\u0018\u0002 \u0001(\f:\u00028\u0001\"i\n" +
        "\fMetaMapProto\u0012+\n" +
        "\u0005metas\u0018\u0001 \u0003(\u000b2\u001c.api.MetaMapProto.MetasEntry\u001a,\n" +
        "\n" +
        "MetasEntry\u0012\u000b\n" +
        "\u0003key\u0018\u0001 \u0001(\u0005\u0012\r\n" +
        "\u0005value\u0018\u0002 \u0001(\f:\u00028\u0001\"G\n" +
        "\u0011ColumnDetailProto\u0012\f\n" +
        "\u0004name\u0018\u0001 \u0001(\t\u0012\f\n" +
        "\u0004type\u0018\u0002 \u0001(\f\u0012\u0016\n" +
        "\u000eserialPosition\u0018\u0003 \u0001(\u0005*ß\u0001\n" +
        "\u0012StatementTypeProto\u0012\t\n" +
        "\u0005BEGIN\u0010\u0000\u0012\n" +
        "\n" +
        "\u0006COMMIT\u0010\u0001\u0012\f\n" +
        "\bROLLBACK\u0010\u0002\u0012\u0012\n" +
        "\u000eINSERT_BLOCKID\u0010\u0003\u0012\u0017\n" +
        "\u0013PREPARE_TABLE_BLOCK\u0010\u0004\u0012\u0012\n" +
        "\u000eUPDATE_BLOCKID\u0010\u0005\u0012\u0016\n" +
        "\u0012ADD_SNAPTABLE_META\u0010\u0006\u0012\u0012\n" +
        "\u000eGET_TABLE_INFO\u0010\u0007\u0012\u0012\n" +
        "\u000eDESCRIBE_TABLE\u0010\b\u0012\u0011\n" +
        "\rEXPLAIN_QUERY\u0010\t\u0012\u0010\n" +
        "\fDROP_BLOCKID\u0010\n" +
        "*s\n" +
        "\u0018StatementResultTypeProto\u0012\u0007\n" +
        "\u0003DML\u0010\u0000\u0012\u0007\n" +
        "\u0003DDL\u0010\u0001\u0012\u000f\n" +
        "\u000bTRANSACTION\u0010\u0002\u0012\t\n" +
        "\u0005ERROR\u0010\u0003\u0012\u0015\n" +
        "\u0011STATISTICS_RESULT\u0010\u0004\u0012\u0012\n" +
        "\u000eEXPLAIN_RESULT\u0010\u0005B3\n" +
        "\u001ccom.fanruan.polars.api.protoB\u0011StatementAPIProtoP\u0001b\u0006proto3"
    }, new Descriptors.FileDescriptor[0]);
    
    static final Descriptors.Descriptor internal_static_api_StatementRequestProto_descriptor =
            getDescriptor().getMessageTypes().get(0);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatementRequestProto_fieldAccessorTable =new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatementRequestProto_descriptor,
            new String[]{ "StatementBytes", "TransactionId" });
    static final Descriptors.Descriptor internal_static_api_StatementProto_descriptor =
            getDescriptor().getMessageTypes().get(1);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatementProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatementProto_descriptor,
            new String[]{ "Type", "Statement" });
    static final Descriptors.Descriptor internal_static_api_StatementResultProto_descriptor =
            getDescriptor().getMessageTypes().get(2);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatementResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatementResultProto_descriptor,
            new String[]{ "Type", "TransactionId", "StatementResult" });
    static final Descriptors.Descriptor internal_static_api_DMLResultProto_descriptor =
            getDescriptor().getMessageTypes().get(3);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_DMLResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_DMLResultProto_descriptor,
            new String[]{ "UpdateCount", "BlockId" });
    static final Descriptors.Descriptor internal_static_api_TransactionResultProto_descriptor =
            getDescriptor().getMessageTypes().get(4);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TransactionResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TransactionResultProto_descriptor,
            new String[]{ "OutComeType" });
    static final Descriptors.Descriptor internal_static_api_TableAwareInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(5);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_TableAwareInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_TableAwareInfoProto_descriptor,
            new String[]{ "TableSpace", "Schema", "Table" });
    static final Descriptors.Descriptor internal_static_api_ErrorResultProto_descriptor =
            getDescriptor().getMessageTypes().get(6);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ErrorResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ErrorResultProto_descriptor,
            new String[]{ "Message" });
    static final Descriptors.Descriptor internal_static_api_BeginStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(7);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_BeginStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_BeginStatementInfoProto_descriptor,
            new String[]{ "TableSpace" });
    static final Descriptors.Descriptor internal_static_api_CommitStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(8);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_CommitStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_CommitStatementInfoProto_descriptor,
            new String[]{ "TableSpace", "TransactionId" });
    static final Descriptors.Descriptor internal_static_api_RollbackStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(9);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_RollbackStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_RollbackStatementInfoProto_descriptor,
            new String[]{ "TableSpace", "TransactionId" });
    static final Descriptors.Descriptor internal_static_api_InsertBlockIdStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(10);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_InsertBlockIdStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_InsertBlockIdStatementInfoProto_descriptor,
            new String[]{ "TableAware", "BlockId", "ColNames" });
    static final Descriptors.Descriptor internal_static_api_UpdateBlockIdStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(11);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_UpdateBlockIdStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_UpdateBlockIdStatementInfoProto_descriptor,
            new String[]{ "TableAware", "BlockId", "ColNames" });
    static final Descriptors.Descriptor internal_static_api_DropBlockIdStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(12);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_DropBlockIdStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_DropBlockIdStatementInfoProto_descriptor,
            new String[]{ "TableAware", "Pos", "Columns" });
    static final Descriptors.Descriptor internal_static_api_PrepareTableBlockStatementInfoProto_descriptor =
            getDescriptor().getMessageTypes().get(13);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_PrepareTableBlockStatementInfoProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_PrepareTableBlockStatementInfoProto_descriptor,
            new String[]{ "TableAware", "Columns", "DestinationType", "DataVersionMode" });
    static final Descriptors.Descriptor internal_static_api_AddSnapTableMetaStatementProto_descriptor =
            getDescriptor().getMessageTypes().get(14);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_AddSnapTableMetaStatementProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_AddSnapTableMetaStatementProto_descriptor,
            new String[]{ "TableAware", "TargetVersion", "TableOperationType", "TableMeta", "ColumnMeta", "HasType" });
    static final Descriptors.Descriptor internal_static_api_AddSnapTableMetaStatementProto_TableMetaEntry_descriptor =
            internal_static_api_AddSnapTableMetaStatementProto_descriptor.getNestedTypes().get(0);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_AddSnapTableMetaStatementProto_TableMetaEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_AddSnapTableMetaStatementProto_TableMetaEntry_descriptor,
            new String[]{ "Key", "Value" });
    static final Descriptors.Descriptor internal_static_api_AddSnapTableMetaStatementProto_ColumnMetaEntry_descriptor =
            internal_static_api_AddSnapTableMetaStatementProto_descriptor.getNestedTypes().get(1);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_AddSnapTableMetaStatementProto_ColumnMetaEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_AddSnapTableMetaStatementProto_ColumnMetaEntry_descriptor,
            new String[]{ "Key", "Value" });
    static final Descriptors.Descriptor internal_static_api_ExplainQueryStatementProto_descriptor =
            getDescriptor().getMessageTypes().get(15);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ExplainQueryStatementProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ExplainQueryStatementProto_descriptor,
            new String[]{ "Tablespace", "Node" });
    static final Descriptors.Descriptor internal_static_api_DescribeTableStatementProto_descriptor =
            getDescriptor().getMessageTypes().get(16);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_DescribeTableStatementProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_DescribeTableStatementProto_descriptor,
            new String[]{ "Table", "ColNames", "Extended" });
    static final Descriptors.Descriptor internal_static_api_StatisticResultProto_descriptor =
            getDescriptor().getMessageTypes().get(17);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatisticResultProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatisticResultProto_descriptor,
            new String[]{ "Exist", "TableStat", "ColStats" });
    static final Descriptors.Descriptor internal_static_api_StatisticResultProto_ColStatsEntry_descriptor =
            internal_static_api_StatisticResultProto_descriptor.getNestedTypes().get(0);
    
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_StatisticResultProto_ColStatsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_StatisticResultProto_ColStatsEntry_descriptor,
            new String[]{ "Key", "Value" });
    static final Descriptors.Descriptor internal_static_api_MetaMapProto_descriptor =
            getDescriptor().getMessageTypes().get(18);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_MetaMapProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_MetaMapProto_descriptor,
            new String[]{ "Metas" });
    static final Descriptors.Descriptor internal_static_api_MetaMapProto_MetasEntry_descriptor =
            internal_static_api_MetaMapProto_descriptor.getNestedTypes().get(0);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_MetaMapProto_MetasEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_MetaMapProto_MetasEntry_descriptor,
            new String[]{ "Key", "Value" });
    static final Descriptors.Descriptor internal_static_api_ColumnDetailProto_descriptor =
            getDescriptor().getMessageTypes().get(19);
    static final GeneratedMessageV3.FieldAccessorTable internal_static_api_ColumnDetailProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_api_ColumnDetailProto_descriptor,
            new String[]{ "Name", "Type", "SerialPosition" });
}
