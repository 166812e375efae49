package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

/**
 * Static metamodel of AbstractMessage, filled by the persistence provider at startup.
 */
@StaticMetamodel(AbstractMessage.class)
public abstract class AbstractMessage_ {
    public static volatile SingularAttribute<AbstractMessage, String> uuid;
    public static volatile SingularAttribute<AbstractMessage, Date> time;
}
