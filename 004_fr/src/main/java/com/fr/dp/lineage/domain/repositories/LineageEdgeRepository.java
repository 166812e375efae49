package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 血缘关系仓库
 */
public interface LineageEdgeRepository {
	/**
	 * 添加依赖关系
	 *
	 * @param sourceId    上游节点 ID
	 * @param targetId    下游节点 ID
	 * @param graphId     图 Id
	 */
	LineageEdgePO addRelation(String sourceId, String targetId, String graphId);

	/**
	 * 删除依赖关系
	 *
	 * @param nodeId 根据节点 id 删除边数据
	 */
	void removeByNodeId(String nodeId);
	
	/**
	 * Deletes edges of every graph, not just one.
	 */
	void removeAllEdge();

	/**
	 * 查询图内所有边
	 *
	 * @param graphId 图 Id
	 * @return 所有边
	 */
	List<LineageEdgePO> findByGraphId(String graphId);

	/**
	 * 根据起点和终点唯一确定一条边(边不存在返回 null)
	 *
	 * @param sourceId 起点
	 * @param targetId 终点
	 * @param graphId 图 Id
	 * @return 该边或 null
	 */
	LineageEdgePO findBySourceIdAndTargetId(String sourceId, String targetId, String graphId);
	
	/**
	 * 查图内所有相关边
	 *
	 * @param nodeIdA id 作为起点的节点
	 * @param nodeIdB id 作为终点的节点
	 * @param graphId 图 Id
	 * @return 输入节点 id 作为首位节点或结尾节点的边
	 */
	List<LineageEdgePO> findBySourceIdOrTargetId(String nodeIdA, String nodeIdB, String graphId);
	
	/**
	 * 更新 graph id
	 *
	 * @param oldGraphId 旧 graph id
	 * @param newGraphId 新 graph id
	 */
	void updateGraphId(String oldGraphId, String newGraphId);
	
	/**
	 * Moves one edge, chosen by its own id, to graphId. updateGraphId moves every edge of a graph
	 * at once.
	 */
	void updateGraphIdById(String id, String graphId);

	/**
	 * 根据目标节点 id 计数
	 *
	 * @param targetIds (下游) 节点 id
	 * @return Map<节点 id, 指向该节点的边的数量>
	 */
	Map<String, Integer> countByTargetIds(Set<String> targetIds);
	
	/**
	 * 根据源头节点 id 计数
	 *
	 * @param sourceIds (上游) 节点 id
	 * @return Map<节点 id, 以该节点为起点的边的数量>
	 */
	Map<String, Integer> countBySourceIds(Set<String> sourceIds);
}
