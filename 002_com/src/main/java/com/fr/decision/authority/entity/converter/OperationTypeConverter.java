/*
 * Converts OperationType fields, such as creationType and lastOperationType in the user and post
 * entities, to and from an Integer column through toInteger and fromInteger.
 */
package com.fr.decision.authority.entity.converter;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.third.javax.persistence.AttributeConverter;
import com.fr.third.javax.persistence.Converter;

/**
 * 数据来源按整数存储
 */
@Converter
public class OperationTypeConverter implements AttributeConverter<OperationType, Integer> {

    @Override
    public Integer convertToDatabaseColumn(OperationType attribute) {
        return attribute == null ? null : attribute.toInteger();
    }

    @Override
    public OperationType convertToEntityAttribute(Integer dbData) {
        // A null column reads back as null without calling fromInteger.
        return dbData == null ? null : OperationType.fromInteger(dbData);
    }
}
