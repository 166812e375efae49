/*
 * Reads server datasets from the report server's TableDataConfig, each named by the "datasetName"
 * entry of a configuration map. streamData wraps the named dataset in a ServerDatasetResultSet.
 * streamSample wraps that same kind of result set in a SampleDataResultSet built from the parsed
 * sample settings. getColumnMetaData opens a sample stream only to read its columns.
 * getDatasetNameByType lists the configured names whose dataset class matches a ServerDatasetType.
 */
package com.fr.dp.datasource.ds;

import com.fr.base.TableData;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.datasource.rs.ServerDatasetResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.sample.Sample;
import com.fr.file.TableDataConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * server上的服务器数据集
 */
@DPBean
@DPScope("prototype")
@Datasource
public class ServerDatasetDatasource extends AbstractNRdbmsDatasource {
    /**
     * CSV datasets are matched by this class-name string, because ServerDatasetType.CSV only holds
     * the TableData base class.
     */
    private static final String CSV_TABLE_DATA_CLASS_NAME = "com.fr.plugin.csv.dataset.core.CsvTableData";

    public ServerDatasetDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("serverdataset", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        return "Dec-Plugin_Prep_FR_Server_Dataset";
    }

    @Override
    public String dsCategory() {
        return "dataset";
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        // The value must be a String; any other type throws ClassCastException, and a missing key
        // passes null on.
        String datasetName = (String) conf.get("datasetName");
        List<Sample> samples = parseSample(conf);
        return new SampleDataResultSet(new ServerDatasetResultSet(datasetName, getRecordHandler()), samples);
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        // Try-with-resources closes the sample stream once the columns are read. An IOException
        // from the stream is rethrown as GET_COLUMN_ERROR with the original as its cause.
        try (DPResultSet<Column, Record> resultSet = streamSample(conf)) {
            return resultSet.getMetaColumns();
        } catch (IOException e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        String datasetName = (String) conf.get("datasetName");
        return new ServerDatasetResultSet(datasetName, getRecordHandler());
    }

    public List<String> getDatasetNameByType(String typeString) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name. For
        // example, "Excel" resolves but "EXCEL" does not.
        ServerDatasetType type = ServerDatasetType.valueOf(typeString);
        Class<? extends TableData> clazz = type.getClazz();
        Map<String, TableData> tableDatas = TableDataConfig.getInstance().getTableDatas();
        if (type == ServerDatasetType.CSV) {
            return tableDatas.entrySet().stream().filter(t -> CSV_TABLE_DATA_CLASS_NAME.equals(t.getValue().getClass().getName())).map(Map.Entry::getKey).collect(Collectors.toList());
        } else {
            // The == comparison matches only the exact class, so a subclass of ExcelTableData is
            // not listed under Excel.
            return tableDatas.entrySet().stream().filter(t -> t.getValue().getClass() == clazz).map(Map.Entry::getKey).collect(Collectors.toList());
        }
    }

}
