package com.fr.stable.db.entity.converter;

import com.fr.third.javax.persistence.AttributeConverter;

/**
 * Converts an entity attribute to the value of its column and back.
 */
public abstract class BaseConverter<X, Y> implements AttributeConverter<X, Y> {

    @Override
    public abstract Y convertToDatabaseColumn(X attribute);

    @Override
    public abstract X convertToEntityAttribute(Y dbData);
}
