/*
 * Bundles what a published data service needs: its service type string, request parameters,
 * returned fields, the input it reads from and a paging map. Each field is set once in the
 * constructor and handed back as the same reference, so the lists and map stay shared with whoever
 * passed them in.
 */
package com.fr.dp.property.publish;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.domain.valueobject.DataServiceReturnField;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.param.DataServiceParam;

import java.util.List;
import java.util.Map;

/**
 * @Description: 数据服务发布属性
 **/
public class PublishProperty implements Property {

    private final String dsType;
    private final List<DataServiceParam> params;
    private final List<DataServiceReturnField> fields;
    /**
     * Takes any InputProperty subclass, such as database input or public dataset input.
     */
    private final InputProperty inputProperty;
    private final Map<String, Long> paging;

    public PublishProperty(String dsType, List<DataServiceParam> params, List<DataServiceReturnField> fields, InputProperty inputProperty, Map<String, Long> paging) {
        this.dsType = dsType;
        this.params = params;
        this.fields = fields;
        this.inputProperty = inputProperty;
        this.paging = paging;
    }

    public String getDsType() {
        return dsType;
    }

    public List<DataServiceParam> getParams() {
        return params;
    }

    public InputProperty getInputProperty() {
        return inputProperty;
    }

    public Map<String, Long> getPaging() {
        return paging;
    }

    @Override
    public String getType() {
        return PropertyTypes.Publish.getName();
    }

    public List<DataServiceReturnField> getFields() {
        return fields;
    }
}
