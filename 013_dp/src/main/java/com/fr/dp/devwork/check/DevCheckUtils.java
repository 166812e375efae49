/*
 * Static validation helpers for data development nodes and their database configs. The check
 * overloads treat null as invalid, and for strings also empty. The field checks use them to append
 * localized failures to a result list that the caller owns and reads afterwards. checkComponents
 * runs each component's own check and sends support failures to the build log. checkDuplicateLines
 * and checkLoop validate the lines of a data flow: the first flags repeated start and end pairs,
 * and the second uses a topological sort to find cycles.
 */
package com.fr.dp.devwork.check;

import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.facade.DatasourceFacades;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class DevCheckUtils {
    /**
     * The overload is chosen at compile time, so a String typed as Object only gets the null test
     * here, not the empty test.
     */
    public static boolean check(Object value) {
        return value != null;
    }

    public static boolean check(String value) {
        return StringUtils.isNotEmpty(value);
    }

    /**
     * Every element must be non-null and non-empty. A call with no arguments returns true.
     */
    public static boolean check(String...value) {
        for (String v : value) {
            if (!check(v)) {
                return false;
            }
        }
        return true;
    }
    /**
     * The formats are passed to the locale provider as arguments for the text looked up by key.
     */
    public static String getLocal(String key, String... formats){
        return InterProviderFactory.getProvider().getLocText(key, formats);
    }
    /**
     * 数据开发节点，执行check
     */
    public static void checkComponents(BuildLog buildLog, List<ICoordinateComponent> components) {
        // The support check comes first. An unsupported component is reported to buildLog and
        // skipped. A disabled one is only logged, so executeCheck runs only for supported, enabled
        // components.
        for (ICoordinateComponent component : components) {
            //支持性检查
            if (!checkSupport(component, buildLog)) {
                continue;
            }

            //不应该出现的情况
            if (component.getComponent().isDisabled()) {
                DPLogger.getLogger().error(String.format("The node has been disabled and should not enter the check phase:%s", component.getId()));
                continue;
            }

            component.getComponent().executeCheck(buildLog);
        }
    }

    /**
     * 检查该类型是否支持
     *
     * @param component 组件
     * @param buildLog  buildLog
     * @return 是否支持
     */
    private static boolean checkSupport(ICoordinateComponent component, BuildLog buildLog) {
        try {
            // checkSupport signals lack of support by throwing, and the exception message becomes
            // the failure text recorded under the component's name.
            component.getType().checkSupport();
            return true;
        } catch (Exception ex) {
            //信息回传
            buildLog.subNodeFail(component.getComponent().getName(), ex.getMessage());
            return false;
        }
    }

    /**
     * 组件Id校验，id不合法说明前端传数据出了问题
     *
     * @param id          组件id
     * @param results     校验结果对象
     */
    public static  void idCheck(String id, List<ValidityResult> results) {
        if (!check(id)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Id")));
        }
    }

    /**
     * 数据源检查
     *
     * @param dsType  数据源类型
     * @param dbName  数据源名称
     * @param results 校验结果对象
     */
    public static  void dataSourcesCheck(String dsType, String dbName, List<ValidityResult> results) {
        // The two checks run independently, so an empty type and an empty name add two results.
        dbTypeCheck(dsType, results);
        dbNameCheck(dbName, results);
    }

    /**
     * 数据源检查
     *
     * @param dsType  数据源类型
     * @param results 校验结果对象
     */
    public static  void dbTypeCheck(String dsType, List<ValidityResult> results) {
        if (!check(dsType)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_DataSourceType")));
            // 数据源类型不存在直接返回
            return;
        }

        try {
            //检测类型是否支持
            DatasourceFacade datasourceFacade = DatasourceFacades.getInstance().getFacade(dsType);
            // Turning a missing facade into an exception routes it through the same catch, so it
            // is reported like an unsupported type.
            if (datasourceFacade == null) {
                throw FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE);
            }
            datasourceFacade.checkSupport();
        } catch (Exception ex) {
            //错误信息后附数据源类型，如 xxx(ORACLE)
            results.add(ValidityResult.ofFalse(String.format("%s(%s)", ex.getMessage(), dsType)));
        }
    }

    /**
     * 数据库名检查
     *
     * @param dbName      数据库名
     * @param results     校验结果对象
     */
    public static  void dbNameCheck(String dbName, List<ValidityResult> results) {
        //检查数据库名
        if (!check(dbName)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_DbName")));
        }
    }

    /**
     * 检查是否存在重复的line
     * 当2个line的起始节点和终止节点都相同就说明有重复
     */
    public static <T extends Line> List<ValidityResult> checkDuplicateLines(Map<String, String> treeMap, List<T> lines) {
        // The key is from followed by to. The first line with a key is recorded, and each later
        // line with the same key adds one failure, so three identical lines give two results. Node
        // names come from treeMap by id.
        Set<String> distinctSet = new HashSet<>();
        List<ValidityResult> result = new ArrayList<>();
        for (Line line : lines) {
            if (distinctSet.contains(line.getFrom() + line.getTo())) {
                //同一条数据流上，不允许存在重复的line
                result.add(ValidityResult.of(false, InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Check_Component_Duplicate_line", treeMap.get(line.getFrom()), treeMap.get(line.getTo()))));
            } else {
                distinctSet.add(line.getFrom() + line.getTo());
            }
        }
        return result;
    }

    /**
     * 检测数据流是否有环 从入度为0的点出发遍历所有相连结点如果没有形成环点的数量应该为总数
     *
     * @param graph     图 记录点单向流动信息
     * @param inDegree  各个节点的入度
     * @param results   校验结果对象
     */
    public static void checkLoop(Integer[][] graph, Integer[] inDegree, List<ValidityResult> results) {
        // Nodes are indexes 0 to graph.length - 1, graph[i] lists the targets of i's edges, and
        // inDegree must be the same length. inDegree is decremented in place, so pass a copy if it
        // is needed afterwards.
        Queue<Integer> queue = new LinkedList<>();
        for (int i = 0; i < inDegree.length; i++) {
            if (inDegree[i] == 0) {
                queue.offer(i);
            }
        }
        int count = 0;
        // Example: edges 0→1, 1→2 and 2→1 give inDegree [0,2,1]. Only 0 is dequeued, which drops
        // inDegree[1] to 1, so count stays 1 against 3 nodes.
        while (!queue.isEmpty()) {
            int curr = queue.poll();
            count++;
            for (int neighbor : graph[curr]) {
                inDegree[neighbor]--;
                if (inDegree[neighbor] == 0) {
                    queue.offer(neighbor);
                }
            }
        }
        // Nodes on a cycle, or reachable only through one, never reach in-degree zero, so count
        // falls short. One result is added however many cycles exist.
        if (count != graph.length) {
            results.add(ValidityResult.ofFalseLocal("Dec-Plugin_Prep_Executor_Check_Component_Loop"));
        }
    }

}
