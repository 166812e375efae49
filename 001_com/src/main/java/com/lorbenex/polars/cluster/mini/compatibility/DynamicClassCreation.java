/*
 * Writes one launcher source file per CaseName constant into the compatibility package directory.
 * Each launcher's main method calls the matching static test method, so each case can run as its
 * own program.
 */
package com.lorbenex.polars.cluster.mini.compatibility;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DynamicClassCreation {

    public static void main(String[] args) throws IOException, InterruptedException {
        CaseName[] values = CaseName.values();
        // Visits the constants in declaration order and writes one file for each.
        for (CaseName caseName:values){
            createClass(caseName.name(),caseName.getValue());
        }
    }

    /**
     * For example, Rollback1 with TransactionTest gives class Rollback1Test in Rollback1Test.java,
     * whose main calls TransactionTest.testRollback1().
     */
    public static void createClass(String caseName,String testClassName) throws InterruptedException, IOException {
        //测试方法名
        String tableSpaceName=caseName;
        //类名
        String className=tableSpaceName+"Test";
        String classContent="package com.lorbenex.polars.cluster.mini.compatibility;\n" +
                "import com.lorbenex.polars.cluster.TransactionTest;\n" +
                "import com.lorbenex.polars.cluster.SessionTest;\n"+
                "public class "+className+" {\n" +
                "    public static void main(String[] args) throws Exception {\n" +
                "       "+testClassName+".test"+tableSpaceName+"(); \n" +
                "    }\n" +
                "}";
        //创建文件
        String fileName=className+".java";
        // The relative path is resolved against the working directory, and FileWriter replaces any
        // file already there.
        FileWriter fileWriter=new FileWriter("./polars-cluster-test/src/main/java/com/lorbenex/polars/cluster/mini/compatibility/"+fileName);
        PrintWriter printWriter=new PrintWriter(fileWriter);
        printWriter.println(classContent);
        printWriter.close();
    }
}
