/*
 * Executes user Python code in a separate interpreter process and turns its output into records.
 * Data moves through temporary files. The first registered input is written as a CSV whose first
 * two rows hold column names and converted types, and the code goes to its own .py file.
 * PythonCodeTemplate builds the command that links these to a result CSV, which is read back with
 * the same three-part layout after a zero exit. Inputs must be added with addInputParam before
 * execute. That method checks that Python is enabled, validates the code, runs it and deletes the
 * temporary files in a finally block.
 */
package com.fr.dp.datasource.di.python.exec;

import com.fr.dp.datasource.di.python.ast.PythonCodeParser;
import com.fr.dp.datasource.di.python.exception.PythonErrorCode;
import com.fr.dp.datasource.di.python.exec.conf.PythonConfig;
import com.fr.dp.datasource.di.python.exec.conf.PythonEnvManager;
import com.fr.dp.datasource.di.python.exec.entity.InputParam;
import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.datasource.di.python.exec.entity.TransformTable;
import com.fr.dp.datasource.di.python.exec.process.PythonProcessInfo;
import com.fr.dp.datasource.di.python.exec.process.PythonProcessManager;
import com.fr.dp.datasource.di.python.exec.record.PythonRecordHandler;
import com.fr.dp.datasource.di.python.exec.template.PythonCodeTemplate;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.fr.third.v2.org.apache.commons.csv.CSVFormat;
import com.fr.third.v2.org.apache.commons.csv.CSVParser;
import com.fr.third.v2.org.apache.commons.csv.CSVPrinter;
import com.fr.third.v2.org.apache.commons.csv.CSVRecord;
import com.fr.third.v2.org.apache.commons.csv.QuoteMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class PythonCodeExecutor {

    private final String code;

    /**
     * Filled by addInputParam; execute reads only its first element.
     */
    private final List<InputParam> inputParamList;

    public PythonCodeExecutor(String code) {
        this.inputParamList = new ArrayList<>();
        this.code = code;
    }

    public void addInputParam(InputParam inputParam) {
        inputParamList.add(inputParam);
    }

    public OutputResult execute() {
        // Checked first so a disabled installation fails before any temp file or process is
        // created.
        if (!PythonConfig.getInstance().getEnable()) {
            throw FineDPException.asException(PythonErrorCode.PYTHON_NOT_SUPPORTED);
        }
        String parsedResult = PythonCodeParser.parseResult(code);
        // Any text from the parser, such as a syntax error message, stops execution before data is
        // written.
        if (!StringUtils.isEmpty(parsedResult)) {
            throw FineDPException.asException(PythonErrorCode.PYTHON_PARSE_ERROR, parsedResult);
        }
        PythonRecordHandler recordHandler = new PythonRecordHandler();
        // Only the first registered input is serialized; with none, param is null and the else
        // branch runs.
        InputParam param = inputParamList.stream().findFirst().orElse(null);
        String tempPath = PythonEnvManager.pythonTempPath();
        // Start as empty strings so the finally block always has values to pass to clearTemp.
        String writeFilePath = "";
        String readFilePath = "";
        String pythonFilePath = "";
        try {
            String paramName;
            boolean flag = param != null;
            if (flag) {
                // 使用csv进行中间传输，配一个类型行，
                Map<String, String> transformColumns = recordHandler.transformColumnType(param.getColumnType());
                paramName = PythonCodeParser.generateParamName(param.getUuid());
                // The random UUID is appended directly after the parameter name, giving names like
                // <temp>/_ab12<uuid>_write, so repeated runs for the same input do not share a
                // file.
                writeFilePath = String.format("%s%s_write",
                        StableUtils.pathJoin(tempPath, paramName),
                        UUID.randomUUID());
                // The type row is built in the same order as the name row by looking up each name
                // in the converted type map.
                writeOutput(writeFilePath, param.getRows(), param.getColumnNames(),
                        param.getColumnNames().stream().map(transformColumns::get).collect(Collectors.toList()));
            } else {
                // A random parameter name is still generated because the template and the file
                // names below need one.
                paramName = PythonCodeParser.generateParamName(UUID.randomUUID().toString());
                // The literal string empty is passed to the template in place of an input CSV
                // path.
                writeFilePath = "empty";
            }
            pythonFilePath = String.format("%s%s.py",
                    StableUtils.pathJoin(tempPath, paramName),
                    UUID.randomUUID());
            writePyCode(pythonFilePath, code);
            // No file is created here; this is the result path given to the command, which
            // readInput parses afterwards.
            readFilePath = String.format("%s%s_read",
                    StableUtils.pathJoin(tempPath, paramName),
                    UUID.randomUUID());
            PythonCodeTemplate template = new PythonCodeTemplate(
                    PythonEnvManager.cmd(),
                    PythonEnvManager.resourcePath(),
                    PythonEnvManager.maxMemorySize(),
                    writeFilePath,
                    readFilePath,
                    PythonEnvManager.csvDelimiter(),
                    PythonEnvManager.csvQuote(),
                    paramName,
                    pythonFilePath
            );
            String[] cmd = template.command();
            StringBuilder infoBuilder = new StringBuilder();
            StringBuilder errorBuilder = new StringBuilder();
            // Output lines go to infoBuilder and error lines to errorBuilder; the timeout comes
            // from PythonEnvManager.
            PythonProcessInfo pythonProcessInfo = new PythonProcessInfo(cmd, PythonEnvManager.pythonHome(),
                    PythonEnvManager.getTimeout(),
                    infoBuilder::append,
                    errorBuilder::append
            );
            DPLogger.getLogger().debug(infoBuilder.toString());
            int result = PythonProcessManager.runProcess(pythonProcessInfo);
            // A non-zero exit status becomes PYTHON_EXECUTE_ERROR carrying the collected error
            // text.
            if (result != 0) {
                throw FineDPException.asException(PythonErrorCode.PYTHON_EXECUTE_ERROR, errorBuilder.toString());
            }
            TransformTable tableData = readInput(readFilePath);
            return handlerResult(tableData, recordHandler);
        } finally {
            // Runs on success and on every exception, so the temp files do not outlive the call.
            clearTemp(writeFilePath, readFilePath, pythonFilePath);
        }
    }

    @SuppressWarnings({"PMD.AvoidCatchingGenericException"})
    private void writeOutput(String writePath, Iterator<List<String>> rows, List<String> columnNames, List<String> columnTypes) {
        // Delimiter and quote are configured as integer code points and cast to char; the same
        // values are passed to the template and reused by readInput.
        String javaDelimiter = String.valueOf((char) PythonEnvManager.csvDelimiter());
        String javaQuote = String.valueOf((char) PythonEnvManager.csvQuote());
        // ALL_NON_NULL quotes every non-null field, so with delimiter , and quote " the row [1, a]
        // is written as "1","a".
        CSVFormat customFormat = CSVFormat.Builder.create()
                .setDelimiter(javaDelimiter)
                .setQuote(javaQuote.charAt(0))
                .setQuoteMode(QuoteMode.ALL_NON_NULL)
                .build();
        try (OutputStreamWriter write = new OutputStreamWriter(Files.newOutputStream(new File(writePath).toPath()), StandardCharsets.UTF_8);
             CSVPrinter printer = new CSVPrinter(write, customFormat)) {
            printer.printRecord(columnNames);
            printer.printRecord(columnTypes);
            // Rows are pulled lazily from the iterator and printed one at a time; rethrowConsumer
            // lets the checked IOException from printRecord leave the lambda and reach the catch
            // below.
            rows.forEachRemaining(LambdaWrapper.rethrowConsumer(printer::printRecord));
        } catch (Exception e) {
            // Any write failure, including one raised while pulling upstream records, surfaces as
            // PYTHON_OUTPUT_TO_PYTHON_ERROR.
            throw FineDPException.asException(PythonErrorCode.PYTHON_OUTPUT_TO_PYTHON_ERROR, e);
        }
    }

    @SuppressWarnings({"PMD.AvoidCatchingGenericException"})
    private TransformTable readInput(String readPath) {
        List<List<String>> rows = new ArrayList<>();
        List<String> columnNames = new ArrayList<>();
        Map<String, String> columns = new HashMap<>();
        String readDelimiter = String.valueOf((char) PythonEnvManager.csvDelimiter());
        String readQuote = String.valueOf((char) PythonEnvManager.csvQuote());
        CSVFormat customFormat = CSVFormat.Builder.create()
                .setDelimiter(readDelimiter)
                .setQuote(readQuote.charAt(0))
                .setQuoteMode(QuoteMode.ALL_NON_NULL)
                .build();
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(readPath).toPath()), StandardCharsets.UTF_8);
             CSVParser csvFileParser = new CSVParser(reader, customFormat)
        ) {
            Iterator<CSVRecord> iterator = csvFileParser.iterator();
            // An empty result file yields an empty table with no columns.
            if (iterator.hasNext()) {
                // 读取列名和类型行
                CSVRecord columnNamesRecord = iterator.next();
                for (String columnName : columnNamesRecord) {
                    columnNames.add(columnName);
                }
            }

            // The second record is always taken as the type row, so data rows start from the
            // third.
            if (iterator.hasNext()) {
                // 读取列名和类型行
                CSVRecord columnTypesRecord = iterator.next();
                List<String> columnTypes = new ArrayList<>();
                for (String columnType : columnTypesRecord) {
                    columnTypes.add(columnType);
                }
                // 将列名和类型放入基础对象中
                for (int i = 0; i < columnNames.size(); i++) {
                    // Names and types are matched by index; a type row shorter than the name row
                    // throws IndexOutOfBoundsException, reported as
                    // PYTHON_INPUT_FROM_PYTHON_ERROR, and a repeated name keeps the last type.
                    String columnName = columnNames.get(i);
                    String columnType = columnTypes.get(i);
                    columns.put(columnName, columnType);
                }
            }
            // 逐行读取数据
            iterator.forEachRemaining(readRow -> rows.add(readRow.toList()));
        } catch (Exception e) {
            throw FineDPException.asException(PythonErrorCode.PYTHON_INPUT_FROM_PYTHON_ERROR, e);
        }
        // Built only after the parser is closed, so all rows are already in memory.
        return new TransformTable(rows, columnNames, columns);
    }

    private void writePyCode(String pythonPath, String code) {
        try (FileOutputStream fos = new FileOutputStream(pythonPath)) {
            IOUtils.write(code, fos, "UTF-8");
        } catch (Exception e) {
            throw FineDPException.asException(PythonErrorCode.PYTHON_CODE_TEMP_ERROR, e);
        }

    }

    private void clearTemp(String write, String read, String python) {
        StableUtils.deleteFile(new File(write));
        StableUtils.deleteFile(new File(read));
        StableUtils.deleteFile(new File(python));
    }

    private OutputResult handlerResult(TransformTable transformTable, PythonRecordHandler recordHandler) {
        List<String> columnNames = transformTable.getColumnNames();
        List<List<String>> rows = transformTable.getRows();
        Map<String, String> columns = transformTable.getColumns();
        List<DialectMetaColumn> metaColumns = new ArrayList<>();
        // One sample row drives type detection for every column; with no rows an empty list is
        // used, so every column gets a null sample.
        List<String> anyRow = transformTable.getRows().stream()
                .findAny().orElse(new ArrayList<>());
        for (int i = 0; i < columnNames.size(); i++) {
            // Columns beyond the sample row's length also get a null sample; e.g. names [a, b, c]
            // with a two-value row give samples for a and b and null for c.
            if (anyRow.size() > i) {
                metaColumns.add(recordHandler.getColumnMetaData(anyRow.get(i), columnNames.get(i), columns.get(columnNames.get(i))));
            } else {
                metaColumns.add(recordHandler.getColumnMetaData(null, columnNames.get(i), columns.get(columnNames.get(i))));
            }
        }
        List<Record> records = new ArrayList<>();
        // Every row is wrapped with the same metadata list, so all rows share the types inferred
        // from the sample.
        rows.forEach(row -> {
            Record record = new DefaultRecord();
            recordHandler.wrapperRecord(record, row, metaColumns);
            records.add(record);
        });
        // Records and metadata are held in memory together until the caller clears the result, as
        // the transformer does after sending.
        return new OutputResult(records, metaColumns);
    }

}
