/*
 * Base datasource that derives step names and step availability from the plugin step types given
 * at construction. The constructor builds an ordered map from each PluginType to a name formed as
 * dsType_type, and the name lookups and the read/write availability checks all consult that map.
 * It also folds getDBSupportTypes into a bitmask once, in the constructor. available reports
 * whether every configured step class can be loaded.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.utils.SampleUtils;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.sample.Sample;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * @program: com.fr.dp.datasource.ds
 * @description: 实现了一些基本功能的组件
 **/
public abstract class AbstractDatasource implements DPDatasource {

    protected final String dsType;

    /**
     * Map<PluginType, StepName>
     * 保留顺序
     */
    protected final Map<PluginType, String> steps;

    protected final String[] stepClasses;

    protected final int supportCode;

    public AbstractDatasource(String dsType, String[] stepClasses, PluginType[] steps) {
        this.dsType = dsType;
        // A LinkedHashMap keeps the array order, and on a duplicate step type the merge keeps the
        // existing name. For example, dsType "mysql" and a PluginType whose type() is "reader"
        // give "mysql_reader".
        this.steps = Arrays.stream(steps)
                .collect(
                        Collectors.toMap(s -> s, s -> String.format("%s_%s", dsType, s.type()), (k, v) -> k, LinkedHashMap::new)
                );
        this.stepClasses = stepClasses;
        // This runs inside the superclass constructor, so a subclass override of getDBSupportTypes
        // executes before the subclass's own fields are initialized and must not rely on them.
        supportCode = initDBSupportCode();
    }

    @Override
    public String dsType() {
        return dsType;
    }

    @Override
    public String readerStepName() {
        return stepName(PluginType.READER);
    }

    @Override
    public String writerStepName() {
        return stepName(PluginType.WRITER);
    }

    @Override
    public String realtimeReaderStepName() {
        return stepName(PluginType.REALTIME_READER);
    }

    @Override
    public String realtimeWriterStepName() {
        return stepName(PluginType.REALTIME_WRITER);
    }

    private String stepName(PluginType pluginType) {
        // A step type missing from the map fails with UNSUPPORTED_STEP_TYPE instead of returning
        // null.
        return Optional.ofNullable(steps.get(pluginType))
                .orElseThrow(() -> FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_STEP_TYPE,
                        String.format("Datasource[%s]'s %s step is not supported.", dsType, pluginType.type())));
    }

    @Override
    public PluginType[] stepTypes() {
        // The order matches the steps array given to the constructor.
        return steps.keySet().toArray(new PluginType[0]);
    }

    @Override
    public String[] stepClasses() {
        return stepClasses;
    }

    @Override
    public boolean readAvailable() {
        return steps.containsKey(PluginType.READER);
    }

    @Override
    public boolean writeAvailable() {
        return steps.containsKey(PluginType.WRITER);
    }

    @Override
    public boolean realTimeReadAvailable() {
        return steps.containsKey(PluginType.REALTIME_READER);
    }

    @Override
    public boolean realTimeWriteAvailable() {
        return steps.containsKey(PluginType.REALTIME_WRITER);
    }

    @Override
    public boolean available() {
        // Returns false as soon as any listed class cannot be loaded, and an empty array counts as
        // available; Class.forName also initializes each class it loads.
        try {
            for (String stepClass : stepClasses) {
                Class.forName(stepClass);
            }
            return true;
        } catch (ClassNotFoundException ignore) {
            return false;
        }
    }

    protected List<Sample> parseSample(Map<String, Object> conf) {
        // Unchecked cast: the "samples" entry in conf is expected to be a List of Sample, or
        // absent.
        List<Sample> samples = (List<Sample>) conf.get("samples");
        return SampleUtils.parseSampleUtils(samples);
    }

    protected int parseLimit(List<Sample> samples) {
        return SampleUtils.parseLimit(samples);
    }

    @Override
    public int getDBSupportCode() {
        return supportCode;
    }

    private int initDBSupportCode() {
        DBSupportType[] dbSupportTypes = getDBSupportTypes();
        int result = 0;
        for (DBSupportType dbSupportType : dbSupportTypes) {
            // XOR sets bit getType() for each type. For example, types whose getType() is 0 and 3
            // give 1 ^ 8 = 9; listing the same type twice clears its bit again.
            result ^= 1 << dbSupportType.getType();
        }
        return result;
    }

    protected DBSupportType[] getDBSupportTypes() {
        // The default set runs from SELECT through CREATE; subclasses override this method to
        // change the set.
        return new DBSupportType[]{DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE, DBSupportType.CREATE};
    }
}
