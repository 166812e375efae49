/*
 * Lets the persistence layer store an AuthorityType field as an Integer column, using the type's
 * own toInteger and fromInteger mappings.
 */
package com.fr.decision.authority.entity.converter;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.third.javax.persistence.AttributeConverter;
import com.fr.third.javax.persistence.Converter;

/**
 * 权限类型按整数存储
 */
@Converter
public class AuthorityTypeConverter implements AttributeConverter<AuthorityType, Integer> {

    @Override
    public Integer convertToDatabaseColumn(AuthorityType attribute) {
        // A null attribute is written as a null column instead of being passed to toInteger.
        return attribute == null ? null : attribute.toInteger();
    }

    @Override
    public AuthorityType convertToEntityAttribute(Integer dbData) {
        return dbData == null ? null : AuthorityType.fromInteger(dbData);
    }
}
