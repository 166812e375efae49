/*
 * Lists the compatibility test cases, each paired with the simple name of the test class that
 * holds its test method. DynamicClassCreation turns each constant into a launcher class that calls
 * a static method named test followed by the constant's name on that class. For example, Write3
 * with TransactionTest leads to TransactionTest.testWrite3(). Numeric suffixes only keep constant
 * names unique; they do not tie cases to one class.
 */
package com.lorbenex.polars.cluster.mini.compatibility;

public enum CaseName {
    AlterTable("TransactionTest"),
    AlterTable1("TransactionTest"),
    AlterTable2("TransactionTest"),
    AnalyzeTableAndDescribeTable("TransactionTest"),
    AnalyzeTableAndDescribeTable1("TransactionTest"),
    AnalyzeTableAndDescribeTable2("TransactionTest"),
    Begin("SessionTest"),
    Commit("SessionTest"),
    CreateResourceSpace("SessionTest"),
    CreateSchema("SessionTest"),
    CreateSortKeyAndGetSortKeyAndDeleteSortKey("TransactionTest"),
    CreateTable("SessionTest"),
    DeleteResourceSpace("SessionTest"),
    DeleteTable("SessionTest"),
    DeleteTable2("SessionTest"),
    DeleteTableSpace("SessionTest"),
    DropSchema("SessionTest"),
    EnsureTableSpace("SessionTest"),
    EnsureTableSpace2("SessionTest"),
    Execute("TransactionTest"),
    Execute1("TransactionTest"),
    Execute2("TransactionTest"),
    Execute3("TransactionTest"),
    Execute4("TransactionTest"),
    Execute5("TransactionTest"),
    Execute6("TransactionTest"),
    ExecuteSql("TransactionTest"),
    ExecuteSql1("TransactionTest"),
    ExecuteSql2("TransactionTest"),
    Explain("TransactionTest"),
    Explain2("TransactionTest"),
    ExplainMeta("TransactionTest"),
    GetConnectionId("SessionTest"),
    GetLakeBaseOperation("SessionTest"),
    GetLatestDetailTable("TransactionTest"),
    GetLatestDetailTable1("TransactionTest"),
    GetLatestTable("TransactionTest"),
    GetLatestTable1("TransactionTest"),
    GetNodesBySelector("SessionTest"),
    GetResourceInfo("SessionTest"),
    GetResourceSpace("SessionTest"),
    GetSchemaNames("SessionTest"),
    GetSchemaTableNames("SessionTest"),
    GetTableInfo1("SessionTest"),
    GetTableInfo2("SessionTest"),
    GetTableSpaces("SessionTest"),
    IsFinish("TransactionTest"),
    LoadSchemaAndUnloadSchema("SessionTest"),
    OpenOperationChannelAndEcho("SessionTest"),
    OpenOperationChannelAndExplainPhysicalMeta("SessionTest"),
    OpenOperationChannelAndGetNodeId("SessionTest"),
    OpenOperationChannelAndGetNodesStateInfo("SessionTest"),
    OpenOperationChannelAndGetWorkerMachineInfo("SessionTest"),
    ProvideExtendsAndCancelTask("SessionTest"),
    Query("TransactionTest"),
    Query2("TransactionTest"),
    Rename("SessionTest"),
    Rollback("SessionTest"),
    /**
     * Rollback1 is paired with TransactionTest, while Rollback above is paired with SessionTest.
     */
    Rollback1("TransactionTest"),
    Write("TransactionTest"),
    Write1("TransactionTest"),
    Write2("TransactionTest"),
    Write3("TransactionTest"),
    Write4("TransactionTest"),
    Write5("TransactionTest");

    /**
     * Holds the bare class name written into the generated source. It must be TransactionTest or
     * SessionTest, the only two classes that source imports, or the generated file will not
     * compile.
     */
    private String value;
    CaseName(String name){
        this.value=name;
    }

    /**
     * Returns the test class name; the enum's own name() gives the test method suffix and launcher
     * class prefix.
     */
    public String getValue() {
        return value;
    }
}
