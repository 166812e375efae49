/*
 * Holds the map and reduce steps for three query kinds: grouped trees, detail rows, and crosses of
 * an x tree with a y tree. Each map opens a ServiceResource over one section reader, builds a
 * context, runs a booster function and closes the resource. Each reduce merges the per-section
 * results into one; for grouped and cross results it fills formula values only when the criteria
 * has targets.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.impl.PageContextCreator;
import com.solberix.booster.cross.BoosterCross;
import com.solberix.booster.cross.CrossAlgorithm;
import com.solberix.booster.cross.CrossArea;
import com.solberix.booster.cross.XProxySummaryAction;
import com.solberix.booster.cross.YProxySummaryAction;
import com.solberix.booster.map.DetailContext;
import com.solberix.booster.map.DetailSortBoosterFunction;
import com.solberix.booster.map.GroupBoosterConcurrentFunction;
import com.solberix.booster.map.GroupBoosterCrossFunction;
import com.solberix.booster.node.Node;
import com.solberix.booster.reduce.NodeReducer;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.spider.algorithm.SpiderAlgorithm;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.utils.EmptyUtils;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

public class BoosterAlgorithm {
    static class Group {
        /**
         * Builds a page context for one section and computes its group tree. The resource is
         * closed on return, and an IOException is translated by the engine handler.
         */
        public static Node map(BICriteria biCriteria, ColumnRandomReadable reader, SpiderExecContext spiderExecContext) {
            long t = System.currentTimeMillis();
            try (ServiceResource resource = new ServiceResourceImpl(reader)) {
                PageContext context = PageContextCreator.createBoost(biCriteria, resource, spiderExecContext);
                Node node = new GroupBoosterConcurrentFunction().apply(context);
                FineLoggerFactory.getLogger().info("[Spider-Paging] map for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t));
                return node;
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
        }

        /**
         * Merges the per-section trees with collectReduce. Only when targets exist does it then
         * fill formulas, using reduceTargetSize, the number of targets requested before
         * flattening.
         */
        public static Node reduce(BICriteria biCriteria, List<Node> nodes, int reduceTargetSize, TaskContext taskContext) {
            Entity e = biCriteria.getBaseCriteria().getEntity();
            long t = System.currentTimeMillis();
            Node node = NodeReducer.collectReduce(nodes, biCriteria, taskContext);

            if (EmptyUtils.isNotEmpty(biCriteria.getBITargets())) {
                NodeReducer.fillFormulaAndUsePrimitive(biCriteria, node, reduceTargetSize);
            }
            FineLoggerFactory.getLogger().info("[Spider-Paging] reduce for {} finish, cost {}ms", e.getTableName(), (System.currentTimeMillis() - t));
            return node;
        }
    }

    static class Detail {
        /**
         * Builds a detail context for one section and runs the sorting detail function on it. The
         * resource lifetime and IOException handling are the same as in Group.map.
         */
        public static SpiderDataModel map(BICriteria biCriteria, ColumnRandomReadable reader, TaskContext taskContext) {
            long t = System.currentTimeMillis();
            try (ServiceResource resource = new ServiceResourceImpl(reader)) {
                DetailContext context = new DetailContext.Builder(biCriteria, resource, taskContext).build();
                SpiderDataModel spiderDataModel = new DetailSortBoosterFunction().apply(context);
                FineLoggerFactory.getLogger().info("[Spider-Paging] map for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t));
                return spiderDataModel;
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
        }

        /**
         * Creates its own execution context sized by the number of partial models instead of
         * taking the caller's, and closes it after the part reduce. The predicate given to gc
         * accepts every column.
         */
        public static SpiderDataModel reduce(BICriteria biCriteria, List<SpiderDataModel> dataModels) {
            try (SpiderExecContext context = SpiderExecContext.createDefault(dataModels.size())) {
                return SpiderAlgorithm.PartReduce.apply(dataModels, biCriteria.getBaseCriteria(), context).gc(col -> true);
            }
        }
    }

    static class Cross {
        /**
         * Computes the x tree and then the y tree from the same resource. The cross area between
         * them is computed only when targets exist and stays null otherwise. t times each step and
         * t1 the whole map.
         */
        public static BoosterCross map(BICriteria biCriteria, ColumnRandomReadable reader, SpiderExecContext spiderExecContext) {
            long t1 = System.currentTimeMillis();
            try (ServiceResource resource = new ServiceResourceImpl(reader)) {
                long t = System.currentTimeMillis();
                PageContext xContext = PageContextCreator.createXBoost(biCriteria, resource, spiderExecContext);
                Node xNode = new GroupBoosterCrossFunction().apply(xContext);
                FineLoggerFactory.getLogger().info("[Spider-Paging] map xNode for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t));

                t = System.currentTimeMillis();
                PageContext yContext = PageContextCreator.createYBoost(biCriteria, resource, spiderExecContext);
                Node yNode = new GroupBoosterCrossFunction().apply(yContext);
                FineLoggerFactory.getLogger().info("[Spider-Paging] map yNode for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t));

                t = System.currentTimeMillis();
                CrossArea area = null;
                if (EmptyUtils.isNotEmpty(biCriteria.getBITargets())) {
                    area = CrossAlgorithm.calConcurrently(xNode, yNode, xContext.getTargetContainer(), xContext);
                }
                FineLoggerFactory.getLogger().info("[Spider-Paging] map crossArea for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t));
                FineLoggerFactory.getLogger().info("[Spider-Paging] map for {} finish, cost {}ms", reader.toString(), (System.currentTimeMillis() - t1));
                return new BoosterCross(xNode, yNode, area);
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
        }

        /**
         * Splits the partial crosses into three lists kept in the same order, so index i in each
         * list belongs to the same section. The x and y trees are then reduced separately.
         */
        public static BoosterCross reduce(BICriteria biCriteria, List<BoosterCross> crosses, int reduceTargetSize, TaskContext context) {
            List<Node> xNodeList = crosses.stream().map(BoosterCross::getXTree).collect(Collectors.toList());
            List<Node> yNodeList = crosses.stream().map(BoosterCross::getYTree).collect(Collectors.toList());
            List<CrossArea> areaList = crosses.stream().map(BoosterCross::getArea).collect(Collectors.toList());

            Entity e = biCriteria.getBaseCriteria().getEntity();
            long t = System.currentTimeMillis();
            Node xNode = NodeReducer.collectXReduce(xNodeList, biCriteria, context);
            Node yNode = NodeReducer.collectYReduce(yNodeList, biCriteria, context);
            CrossArea area = null;
            // The area is merged and its formulas filled before the two traversals, so each tree's
            // summary action receives the completed area along with the other reduced tree.
            if (EmptyUtils.isNotEmpty(biCriteria.getBITargets())) {
                area = CrossAlgorithm.merge(xNode, yNode, areaList);
                NodeReducer.fillFormulaAndUsePrimitive(biCriteria, area, reduceTargetSize);
                xNode.depthFirstTraversal(new XProxySummaryAction<>(yNode, area));
                yNode.depthFirstTraversal(new YProxySummaryAction<>(xNode, area));

            }
            // With no targets the returned cross carries a null area, as it does in map.
            FineLoggerFactory.getLogger().info("[Spider-Paging] reduce for {} finish, cost {}ms", e.getTableName(), (System.currentTimeMillis() - t));
            return new BoosterCross(xNode, yNode, area);
        }
    }

}
