/*
 * A singleton registry that collects dependency table names from an ETL operator. It runs, in list
 * order, each registered driver whose isMatch accepts the operator, and the drivers add names into
 * the shared set passed in.
 */
package com.solberix.adapt.cache.etl.driver.name.parse;

import com.solberix.adapt.cache.etl.driver.ETLOperatorDriver;
import com.solberix.api.operator.ETLOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public enum EtlNameParsers {
    INSTANCE;

    private List<ETLOperatorDriver<ETLOperator, Void, Set<String>>> drivers = new ArrayList<>();

    EtlNameParsers() {
        // The defaults cover union and select operators; setDrivers replaces this whole list,
        // defaults included.
        drivers.add(new UnionOperatorNameParser());
        drivers.add(new SelectOperatorNameParser());
    }

    public void setDrivers(List<ETLOperatorDriver<ETLOperator, Void, Set<String>>> drivers) {
        this.drivers = drivers;
    }

    public void parse(Set<String> dependNames, ETLOperator etlOperator) {
        drivers.stream().filter(driver -> driver.isMatch(etlOperator))
                .forEach(etlOpera -> {
                    Void v = etlOpera.handle(dependNames, etlOperator);
                });
    }
}
