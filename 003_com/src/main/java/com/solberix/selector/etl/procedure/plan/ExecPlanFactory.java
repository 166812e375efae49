/*
 * Maps dialect class names to execution plan functions and returns the one for a key. The
 * constructor registers only a DefaultExecPlanFunction, under the key from its getFamily.
 */
package com.solberix.selector.etl.procedure.plan;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ExecPlanFactory {

    private Map<String, ExecPlanFunction> execPlanProcedureMap = new HashMap<>();

    public ExecPlanFactory(){
        initPlanPool();
    }

    private void initPlanPool() {
        DefaultExecPlanFunction defaultExecPlanFunction = new DefaultExecPlanFunction();
        register(defaultExecPlanFunction.getFamily(), defaultExecPlanFunction);
    }

    private void register(String dialectClassKey, ExecPlanFunction procedure){
        execPlanProcedureMap.put(dialectClassKey,procedure);
    }

    public ExecPlanFunction getPlan(String dialectClassKey){
        ExecPlanFunction procedure = execPlanProcedureMap.get(dialectClassKey);
        // An unregistered or null key gets a fresh DefaultExecPlanFunction, so this never returns
        // null.
        return Objects.isNull(procedure) ? new DefaultExecPlanFunction() : procedure;
    }
}
