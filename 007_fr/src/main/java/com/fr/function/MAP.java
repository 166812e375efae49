/*
 * Looks up the value paired with a given key in a named table dataset, and returns an empty string
 * when nothing matches. run opens the dataset's data model only to turn the optional key and value
 * column arguments into 0-based indices; each may be a column name or a 1-based number. It
 * releases that model unless a shared live model is in use. It then gets or builds a dictionary
 * for the table and index pair from a cache held as a calculator attribute, so repeated calls
 * through one calculator reuse it.
 */
package com.fr.function;

import com.fr.base.BaseUtils;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.Utils;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TableDataDictionaryCacheMap;
import com.fr.general.data.DataModel;
import com.fr.script.AbstractFunction;
import com.fr.script.Calculator;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Arrays;
import java.util.List;

/**
 * 映射函数
 * MAP(A,NAME*,KEY,VALUE)MAP(A,NAME,KEY,VALUE)
 * 说明:映射名称为 NAME 的数据集。返回数据集中第一个key列的值为A的value列的值。
 * key,value可以用列名或列序号标识。如果没有列名称或者序号数当做1处理。
 * 返回值:返回数据集中第一个key列的值为A的value列的值。
 */
public class MAP extends AbstractFunction {

    /**
     * 返回结果
     *
     * @param obj 函数参数
     * @return 返回结果
     */
    public Object run(Object[] obj) {
        if (obj.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object key = obj[0];// 映射关键字字段
        String tableName = Utils.objectToString(obj[1]);

        // Both indices default to 0, the first column. They keep that value when the third or
        // fourth argument is absent or is neither a String nor an Integer, for example a Double.
        int keyIndex = 0;
        int valueIndex = 0;

        Calculator calculator = (Calculator) this.getCalculatorProvider();
        // The model opened below is released only when no shared live data model exists for this
        // calculator.
        boolean isLocalData = !SynchronizedLiveDataModelUtils.liveDataModel4ShareExists(calculator);

        DataModel dataModel = BaseUtils.getDataModelFromTableDataName(calculator, tableName);
        // A table that yields no model falls back to the empty model, so the index resolution
        // below still has a model to query.
        if (dataModel == null) {
            dataModel = DataModel.EMPTY_DATAMODEL;
        }

        try {
            if (obj.length > 2) {
                keyIndex = updateKeyIndex(obj[2], dataModel, keyIndex);
            }
            if (obj.length > 3) {
                valueIndex = updateValueIndex(obj, dataModel, valueIndex);
            }
        } finally {
            // Release sits in finally so the model is freed even if resolving a column name
            // throws; a failure while releasing is only logged.
            if (isLocalData) {
                try {
                    dataModel.release();
                } catch (Exception ex) {
                    this.log(ex.getMessage(), ex);
                }
            }
        }

        // The cache is stored on the calculator, so it is created on first use and then shared by
        // later MAP calls made through that calculator.
        TableDataDictionaryCacheMap tableDataDictionaryCacheMap = (TableDataDictionaryCacheMap) calculator.getAttribute(TableDataDictionaryCacheMap.KEY);
        if (tableDataDictionaryCacheMap == null) {
            tableDataDictionaryCacheMap = new TableDataDictionaryCacheMap();
            calculator.setAttribute(TableDataDictionaryCacheMap.KEY, tableDataDictionaryCacheMap);
        }
        // The cache key combines table name, key index and value index, so the same table mapped
        // on different columns gets separate dictionaries.
        Dictionary map = tableDataDictionaryCacheMap.computeIfAbsent(new TableDataDictionaryCacheMap.Key(tableName, keyIndex, valueIndex),
                x -> new TableDataDictionary(new NameTableData(x.getDsName()), x.getKeyColumnIndex(), x.getValueColumnIndex()));
        Object returnValue = map.get(key, calculator);
        // A key with no matching row gives null, which is returned as an empty string.
        return returnValue == null ? "" : returnValue;
    }

    private int updateValueIndex(Object[] obj, DataModel dataModel, int valueIndex) {
        if (obj[3] instanceof String) {
            valueIndex = DataCoreUtils.getColumnIndics(dataModel,
                    new String[]{(obj[3].toString())})[0];
        } else if (obj[3] instanceof Integer) {
            // Converts the 1-based number to a 0-based index, so 3 selects index 2.
            valueIndex = Utils.objectToNumber(obj[3], false).intValue() - 1;
        }
        return valueIndex;
    }

    private int updateKeyIndex(Object key, DataModel dataModel, int keyIndex) {
        if (key instanceof String) {
            // A column name is resolved against the data model, and the first entry of the
            // returned indices is used; the same conversion in updateValueIndex turns 1-based
            // numbers into 0-based indices.
            keyIndex = DataCoreUtils.getColumnIndics(dataModel,
                    new String[]{(key.toString())})[0];
        } else if (key instanceof Integer) {
            keyIndex = Utils.objectToNumber(key, false).intValue() - 1;
        }
        return keyIndex;
    }


    public Function.Type getType() {
        return Function.REPORT;
    }
    
    @Override
    public List<FunctionRule> getFunctionRules() {
        // Four accepted signatures, covering each mix of number or string for the key column and
        // the value column after two leading arguments of any type.
        return Arrays.asList(
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.ANY, FunctionParameterType.ANY, FunctionParameterType.NUMBER, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.ANY, FunctionParameterType.ANY, FunctionParameterType.STRING, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.ANY, FunctionParameterType.ANY, FunctionParameterType.NUMBER, FunctionParameterType.NUMBER)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.ANY, FunctionParameterType.ANY, FunctionParameterType.STRING, FunctionParameterType.NUMBER)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.ANY;
    }
}
