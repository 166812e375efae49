/*
 * Runs a registered list of connection check executors, filtered by check type. Every instance
 * starts with the connectivity check, and subclasses append more executors with
 * addConnectionExecutor. check runs each matching executor in registration order against one
 * parameter and collects each result keyed by its executor.
 */
package com.fr.dp.realtime.check.application.service;

import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.dataobject.ConnectivityCheckExecutor;
import com.fr.dp.realtime.check.valueobject.CheckType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractConnectionChecker implements ConnectionChecker {

    private final List<ConnectionCheckExecutor> connectionCheckExecutors = new ArrayList<>();


    public AbstractConnectionChecker() {
        connectionCheckExecutors.add(new ConnectivityCheckExecutor());
    }

    protected void addConnectionExecutor(ConnectionCheckExecutor executor) {
        connectionCheckExecutors.add(executor);
    }


    public List<ConnectionCheckExecutor> getCheckItems(CheckType checkType) {
        // Keeps registration order; an executor is chosen when its getCheckTypes list contains the
        // requested type, so a type no executor declares gives an empty list and check then
        // returns an empty map.
        return connectionCheckExecutors.stream().filter(executor -> executor.getCheckTypes().contains(checkType))
                .collect(Collectors.toList());
    }


    public Map<ConnectionCheckExecutor, ConnectionCheckExecutorResult> check(ConnectionCheckParameter parameter,
                                                                             CheckType checkType) {
        // A HashMap keeps no run order, and its keys rely on each executor's equals and hashCode.
        Map<ConnectionCheckExecutor, ConnectionCheckExecutorResult> resultMap = new HashMap<>();
        List<ConnectionCheckExecutor> checkItems = getCheckItems(checkType);
        for (ConnectionCheckExecutor checkItem : checkItems) {
            ConnectionCheckExecutorResult checkResult = checkItem.check(parameter);
            resultMap.put(checkItem, checkResult);
        }
        return resultMap;
    }
}
