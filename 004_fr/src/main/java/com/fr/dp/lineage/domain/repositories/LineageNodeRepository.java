package com.fr.dp.lineage.domain.repositories;

import com.fr.dp.lineage.domain.repositories.po.LineageNodePO;

import java.util.List;
import java.util.Set;

/**
 * 血缘节点仓库
 */
public interface LineageNodeRepository {
	/**
	 * 查节点 根据 id
	 *
	 * @param id 节点 id
	 */
	LineageNodePO findById(String id);
	
	/**
	 * Looks up by resource id, not node id. The node stores both.
	 */
	LineageNodePO findByResourceId(String resourceId);
	
	List<LineageNodePO> findByResourceIds(Set<String> resourceIds);
	
	/**
	 * 创建节点
	 *
	 * @param nodeVO 新建节点
	 */
	void addNode(LineageNodePO nodeVO);
	
	/**
	 * 更新节点信息
	 *
	 * @param nodeVO 要更新的节点信息
	 */
	void updateNode(LineageNodePO nodeVO);
	
	/**
	 * 删除节点
	 *
	 * @param id 删除的节点 id
	 * @return 删除的节点
	 */
	LineageNodePO removeNode(String id);
	
	void removeAllNode();
	
	LineageNodePO removeByResourceId(String resourceId);
	
	/**
	 * Returns the removed nodes, as removeNode returns the one it removed.
	 */
	List<LineageNodePO> removeByGroupId(String groupId);
	
	void removeByGraphId(String graphId);
	
	List<LineageNodePO> findByGraphId(String graphId);
	
	List<LineageNodePO> findByGroupId(String groupId);
	
	/**
	 * Of the given ids, only nodes that also belong to graphId are returned.
	 */
	List<LineageNodePO> findByIdsAndGraphId(Set<String> ids, String graphId);
	
	void updateGraphId(String oldGraphId, String newGraphId);
	
	/**
	 * Moves one node by id. updateGraphId renames a whole graph.
	 */
	void updateGraphIdById(String id, String graphId);
	
	/**
	 * 获取节点出度
	 *
	 * @param nodeId 节点 id
	 */
	long getOutDegree(String nodeId);
	
	/**
	 * 获取节点入度
	 *
	 * @param nodeId 节点 id
	 */
	long getInDegree(String nodeId);
}
