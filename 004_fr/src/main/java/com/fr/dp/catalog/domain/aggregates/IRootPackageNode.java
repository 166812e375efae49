package com.fr.dp.catalog.domain.aggregates;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.entities.event.INodeEvent;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;

import java.util.List;
import java.util.Set;

/**
 * Catalog tree aggregate: packages and entity nodes under a single root. Operations that change
 * sibling order return INodeEvent lists holding the node itself and the neighbours whose links
 * changed.
 */
public interface IRootPackageNode {
    /**
     * 查看目录节点
     *
     * @param packagePath 目录的父节点路径
     * @param packageId   目录节点id
     * @return 目录节点下的所有子节点信息
     */
    List<INode> findPackageList(NodePath packagePath, String packageId);

    List<INode> findPackageAndEntityList(NodePath packagePath, String packageId);

    /**
     * 创建目录节点
     *
     * @param parentPath  父目录路径
     * @param parentId    父目录id
     * @param packageId   目录id
     * @param packageName 目录名称
     * @param user        操作用户
     * @return
     */
    List<INodeEvent> createPackage(NodePath parentPath, String parentId, String packageId, String packageName, String afterPackageId, DPUser user);

    /**
     * 移动目录
     *
     * @param fromPath    原父目录路径
     * @param fromId      原父目录id
     * @param toPath      现父目录路径
     * @param toId        现父目录id
     * @param movedNodeId 被移动的目录id
     * @return
     */
    PackageNode movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String movedNodeId);

    /**
     * Ordered move: afterNodeId picks the slot in the target package. A package cannot be moved
     * into itself (packageId equal to toId). If insertion fails, the package goes back to its old
     * slot in the source package and the error is rethrown.
     */
    List<INodeEvent> movePackage(NodePath fromPath, String fromId, NodePath toPath, String toId, String afterNodeId, String packageId);

    /**
     * 删除目录
     *
     * @param parentPath 父目录路径
     * @param parentId   父目录id
     * @param packageId  目录id
     * @return
     */
    PackageNode deletePackage(NodePath parentPath, String parentId, String packageId);

    /**
     * 创建实体节点
     *
     * @param parentPath   父目录路径
     * @param parentId     父目录id
     * @param afterNodeId  插入位置的下一个节点id
     * @param entityId     实体id
     * @param entityName   实体名称
     * @param desc         描述
     * @param dpUser       最新操作用户
     * @param checkState   审核状态
     * @param publishState 发布状态
     * @param createTime   创建时间
     * @param versions     版本信息
     * @return
     */
    List<INodeEvent> createEntity(NodePath parentPath, String parentId, String afterNodeId, String entityId, String entityName, String desc, DPUser dpUser, CheckState checkState, PublishState publishState, DPTime createTime, List<PublishInfo> versions);

    /**
     * 创建实体节点
     *
     * @param parentPath 父目录路径
     * @param entityNode 新建的实体节点
     * @return List<INodeEvent>
     */
    List<INodeEvent> createEntity(NodePath parentPath, EntityNode entityNode);

    /**
     * 创建临时的实体节点
     * @param parentPath
     * @param parentId
     * @param entityId
     * @param mainUser
     * @return
     */
    TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, DPUser mainUser);

    /**
     * @param parentPath
     * @param parentId
     * @param entityId
     * @param entityName
     * @return
     */
    TempEntityNode createTempEntity(NodePath parentPath, String parentId, String entityId, String entityName, DPUser user);

    /**
     * 把临时节点变成正式节点
     * @param entityId
     * @param newEntity
     * @return
     */
    List<INodeEvent> ratifyTempEntity(String entityId, String newEntity, DPUser user );

    /**
     * 新建实体节点
     *
     * @param parentPath   父目录路径
     * @param parentId     父目录id
     * @param entityId     实体id
     * @param entityName   实体名称
     * @param desc         描述
     * @param dpUser       最新操作用户
     * @return
     */
    List<INodeEvent> createNewEntity(NodePath parentPath, String parentId, String entityId, String entityName, String desc, DPUser dpUser);

    /**
     * 导入实体节点
     *
     * @param parentPath 父目录路径
     * @param dpUser     最新操作用户
     * @param importDTO  导入实体dto
     * @return
     */
    List<INodeEvent> importEntityNode(NodePath parentPath, DPUser dpUser, NodeImportDTO importDTO);

    /**
     * 新建目录节点
     *
     * @param parentPath  父目录路径
     * @param parentId    父目录id
     * @param packageId   目录id
     * @param packageName 目录名称
     * @param dpUser      最新操作用户
     * @return
     */
    List<INodeEvent> createNewPackage(NodePath parentPath, String parentId, String packageId, String packageName, DPUser dpUser);

    /**
     * 移动实体
     *
     * @param fromPath    源目录路径
     * @param fromId      源目录id
     * @param toPath      目标的目录路径
     * @param toId        目标的目录id
     * @param movedNodeId 被移动的实体id
     * @return
     */
    EntityNode moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String movedNodeId);

    /**
     * 移动实体
     *
     * @param fromPath     源目录路径
     * @param fromId       源目录id
     * @param toPath       目标的目录路径
     * @param toId         目标的目录id
     * @param toNextNodeId 目标位置的下一个节点id
     * @param entityId     被移动的实体id
     * @return
     */
    List<INodeEvent> moveEntity(NodePath fromPath, String fromId, NodePath toPath, String toId, String toNextNodeId, String entityId);

    /**
     * 删除实体
     *
     * @param parentPath 父目录路径
     * @param parentId   父目录id
     * @param entityId   被删除的实体id
     * @return
     */
    List<INodeEvent> deleteEntity(NodePath parentPath, String parentId, String entityId);

    /**
     * 软删除实体
     */
    List<INodeEvent> softDeleteEntity(NodePath parentPath, String parentId, String entityId);

    /**
     * 获取根节点
     *
     * @return
     */
    PackageNode getRootPackage();

    /**
     * 通过路径找到目录
     *
     * @param packagePath 要找到的package的父亲路径path
     * @param id          要找到的package id
     * @return
     */
    PackageNode findPackage(NodePath packagePath, String id);

    /**
     * Resolves a list of package names, not ids, starting below the root. An empty list yields the
     * root. A missing name yields null rather than an exception. The NodePath overload walks the
     * same names to the package itself, then requires that package's id to equal id.
     */
    PackageNode findPackage(List<String> packagePath);

    /**
     * 获取新的节点路径名称
     *
     * @return
     */
    String getNewPackageName();

    String getNewEntityName(String parentId);

    /**
     * 寻找一个唯一的 实体名字
     *
     * @return
     */
    String getNewEntityName();

    List<String> getAllPackageNames();
    List<String> getAllEntityNames();

    /**
     * 重命名目录节点
     *
     * @param parentPath 父目录路径
     * @param parentId   父目录id
     * @param packageId  当前节点id
     * @param name       新目录名称
     * @return
     */
    PackageNode renamePackage(NodePath parentPath, String parentId, String packageId, String name);

    /**
     * 重命名实体节点
     *
     * @param parentPath 父目录路径
     * @param parentId   父目录id
     * @param entityId   当前节点id
     * @param name       新实体名称
     * @return
     */
    default EntityNode renameEntity(NodePath parentPath, String parentId, String entityId, String name) {
        // Renaming is changeEntity with a null description, so it passes the same name-uniqueness
        // check under the same lock.
        return changeEntity(parentPath, parentId, entityId, name, null);
    }

    /**
     * 修改实体节点信息
     *
     * @param parentPath 父目录路径
     * @param parentId   父目录id
     * @param entityId   当前节点id
     * @param name       新实体名称
     * @param describe   新实体描述
     * @return
     */
    EntityNode changeEntity(NodePath parentPath, String parentId, String entityId, String name, String describe);

    boolean isContainsEntityInPackage(NodePath parentPath, String parentId, String entityId);

    /**
     * 根据id查找节点
     *
     * @param id id
     * @return INode
     */
    INode findNodeById(String id);

    /**
     * 根据名称查找节点
     *
     * @param name
     *
     * @return INode
     */
    INode findNodeByName(String name);

    /**
     * 获取整棵树中的实体节点
     *
     * @return
     */
    List<EntityNode> getFlatEntityNodes();

    /**
     * 获取整棵树中的目录节点
     *
     * @return
     */
    List<PackageNode> getFlatPackageNodes();

    /**
     * 复制实体节点
     *
     * @param id
     * @param toPath
     * @param name
     * @param parentId
     * @param dpUser
     * @return
     */
    List<INodeEvent> copyEntity(String id, NodePath toPath, String name, String parentId, DPUser dpUser);

    /**
     * 更新实体节点状态
     * @param entityId
     * @param updateDTO
     * @return
     */
    EntityNode updateWorkState(String entityId, NodeUpdateDTO updateDTO);

    /**
     * 合并目录树变更
     * @param event
     */
    void merge(NodeChangeEvent event);

    /**
     * Callers pass the id of the node being named together with the candidate name. In both
     * callers, true raises ENTITY_NAME_DUPLICATE_ERROR.
     */
    boolean entityNameExist(String entityId, String entityName);

    /**
     * 获取整棵树中的临时实体节点
     */
    List<TempEntityNode> getFlatTempEntityNodes();

    /**
     * 获取所有的实体ID
     * @return
     */
    Set<String> getAllEntityIds();

    /**
     * packagePath must lead to the package itself and packageId must be its id. The children of
     * that package, not its siblings, get their sort indexes rebuilt.
     */
    void rebuildPackageSortIndex(NodePath packagePath, String packageId);
}
