package com.solberix.common.impl.datasource;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.solberix.common.api.vo.table.parameter.ParameterVO;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Converts the parts of a data source between their engine and view forms.
 */
public class DataSourceVOConvertHelper {

    private DataSourceVOConvertHelper() {
    }

    /**
     * Each element converted, in order; null stays null.
     */
    public static <A, B> List<B> list(List<A> list, Function<A, B> convert) {
        return null == list ? null : list.stream().map(convert).collect(Collectors.toList());
    }

    public static ParameterVO toVO(ParameterInfo info) {
        return null == info ? null : new ParameterVO(info.getName(), info.getType(), info.getValue());
    }

    public static ParameterInfo toInfo(ParameterVO vo) {
        return null == vo ? null : new ParameterInfo(vo.getName(), vo.getType(), vo.getValue());
    }

    /**
     * The engine form of a basic data source whose view carries ETL steps. The steps stay with
     * the table bean, which the steps are run from, so the data source is the basic one.
     */
    public static DataSourceInfo parseConfAnalysisDataSourceInfo(DataSourceInfo info, List<OperatorBean> operatorBeans) {
        return info;
    }
}
