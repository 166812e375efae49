/*
 * Sends each SQL template request to the generator registered for the request's type. Spring
 * injects every SQLGenerator bean as a list, and the constructor indexes them by type once.
 */
package com.fr.dp.datacenter.dbtool.application.services;

import com.fr.dp.datacenter.dbtool.application.generator.SQLGenerator;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateResult;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;
import com.fr.dp.datacenter.dbtool.interfaces.dto.SQLGenerateDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service
public class DataCenterSQLGenerateService {

    private final Map<SQLGenerateType, SQLGenerator> generatorMap = new ConcurrentHashMap<>();

    @Autowired
    public DataCenterSQLGenerateService(List<SQLGenerator> generators) {
        generators.forEach(gen -> {
            // put replaces any earlier generator with the same type, so with duplicate types the
            // last one in the list wins.
            SQLGenerator generator = generatorMap.put(gen.type(), gen);
        });
    }

    public SQLGenerateResult generateSQL(SQLGenerateDTO config) {
        // A null type makes ConcurrentHashMap.get throw NullPointerException before this check is
        // reached.
        SQLGenerator gen = generatorMap.get(config.getType());
        if (gen == null) {
            throw new UnsupportedOperationException("[SQLGenerateService] sql generator not found with type: " + config.getType());
        }
        return gen.generate(config.toRequest());
    }
}
