/*
 * Gives the workflow module its data access. Each get...Controller returns a
 * WorkflowDataController that converts between a workflow bean and its table entity and runs add,
 * update, remove, getById and find on one shared DAO session over the platform database. Every
 * controller call goes through inTransaction: the first call on a thread opens a DML action, and
 * calls made inside it join that action through a thread-local flag. The session is built on first
 * use and then shared by all threads. The static to... methods hold the field mappings, except the
 * write side of tasks and task instances, whose beans build their own entities.
 */
package com.fr.decision.workflow.util;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.workflow.bean.Workflow;
import com.fr.decision.workflow.bean.WorkflowLog;
import com.fr.decision.workflow.bean.WorkflowNode;
import com.fr.decision.workflow.bean.WorkflowTask;
import com.fr.decision.workflow.bean.WorkflowTaskImpl;
import com.fr.decision.workflow.bean.entity.WorkflowEntity;
import com.fr.decision.workflow.bean.entity.WorkflowLogEntity;
import com.fr.decision.workflow.bean.entity.WorkflowNodeEntity;
import com.fr.decision.workflow.bean.entity.WorkflowStashEntity;
import com.fr.decision.workflow.bean.entity.WorkflowTaskEntity;
import com.fr.decision.workflow.bean.entity.WorkflowTaskImplEntity;
import com.fr.stable.StringUtils;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * 流程数据的上下文: 在平台业务库上存取流程、节点、流程任务、任务实例、日志和暂存数据。
 * 每次调用在一个事务中执行(已在事务中时加入该事务)
 */
public class WorkflowContext {

    /**
     * 需要登记到平台业务库的表实体
     */
    public static final Class<?>[] ENTITY_CLASSES = {
            WorkflowEntity.class, WorkflowNodeEntity.class, WorkflowTaskEntity.class,
            WorkflowTaskImplEntity.class, WorkflowLogEntity.class, WorkflowStashEntity.class
    };

    /**
     * Created when the class loads; the database session inside it is built only on first data
     * access.
     */
    private static final WorkflowContext INSTANCE = new WorkflowContext();

    /**
     * Per-thread marker that an outer call is already running inside runDMLAction; it starts false
     * for each thread.
     */
    private static final ThreadLocal<Boolean> IN_TRANSACTION = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * volatile, so a Session published by one thread in session() is seen fully built by the
     * others without locking.
     */
    private volatile Session session;

    private WorkflowContext() {
    }

    public static WorkflowContext getInstance() {
        return INSTANCE;
    }

    public WorkflowDataController<Workflow> getReportProcessController() {
        // Each getter returns a new controller that holds only its entity class and converters, so
        // callers may create them freely; data state lives in the shared session.
        return new EntityController<>(WorkflowEntity.class, WorkflowContext::toEntity, WorkflowContext::toWorkflow);
    }

    public WorkflowDataController<WorkflowNode> getProcessNodeController() {
        return new EntityController<>(WorkflowNodeEntity.class, WorkflowContext::toEntity, WorkflowContext::toNode);
    }

    public WorkflowDataController<WorkflowTask> getProcessTaskController() {
        // Tasks and task instances write through the beans' own createEntity and read through
        // toTask and toTaskImpl here.
        return new EntityController<>(WorkflowTaskEntity.class, WorkflowTask::createEntity, WorkflowContext::toTask);
    }

    public WorkflowDataController<WorkflowTaskImpl> getProcessTaskImplController() {
        return new EntityController<>(WorkflowTaskImplEntity.class, WorkflowTaskImpl::createEntity, WorkflowContext::toTaskImpl);
    }

    public WorkflowDataController<WorkflowLog> getProcessLogController() {
        return new EntityController<>(WorkflowLogEntity.class, WorkflowContext::toEntity, WorkflowContext::toLog);
    }

    /**
     * 暂存数据直接以表实体存取
     */
    public WorkflowDataController<WorkflowStashEntity> getStashController() {
        // Identity functions: the stash entity serves as both bean and row.
        return new EntityController<>(WorkflowStashEntity.class, e -> e, e -> e);
    }

    /**
     * Double-checked creation: the unlocked read serves the common case, and the second read under
     * the lock keeps two threads from each building a Session.
     */
    private Session session() {
        Session current = session;
        if (current == null) {
            synchronized (this) {
                current = session;
                if (current == null) {
                    current = new Session();
                    session = current;
                }
            }
        }
        return current;
    }

    private <R> R inTransaction(Work<R> work) throws Exception {
        Session s = session();
        // A nested call, such as a controller used inside another controller's work, runs directly
        // on the session, so it becomes part of the outer action instead of opening its own.
        if (IN_TRANSACTION.get()) {
            return work.run(s.daoSession);
        }
        // Set before the action starts, so any call made from within work sees it.
        IN_TRANSACTION.set(Boolean.TRUE);
        try {
            return s.accessor.runDMLAction(context -> work.run(s.daoSession));
        } finally {
            // Reset in finally, so an exception does not leave the thread marked and make its
            // later calls skip runDMLAction.
            IN_TRANSACTION.set(Boolean.FALSE);
        }
    }

    /**
     * Like Function, but able to throw the checked exceptions that the DAO calls need.
     */
    private interface Work<R> {
        R run(DAOSession session) throws Exception;
    }

    /**
     * Built once: one DAOSessionStore on the decision database context supplies both the accessor
     * that runs DML actions and the single DAOSession that every work item uses.
     */
    private static class Session {
        private final DBAccessor accessor;
        private final DAOSession daoSession;

        Session() {
            DAOSessionStore store = new DAOSessionStore(DecisionDBEnv.getDBContext());
            accessor = new DBAccessorImpl(store, new DAOContext() {
                @Override
                public <T> T getDAO(Class<T> daoClass) {
                    // Returns null for every class; the controllers work through DAOSession
                    // methods and never ask for a DAO.
                    return null;
                }
            });
            daoSession = store.getDAOSession();
        }
    }

    /**
     * An inner class, not static, because every method calls the enclosing instance's
     * inTransaction; T is the bean type and E the stored entity.
     */
    private class EntityController<T, E extends BaseEntity> implements WorkflowDataController<T> {

        private final Class<E> entityClass;
        private final Function<T, E> toEntity;
        private final Function<E, T> toBean;

        EntityController(Class<E> entityClass, Function<T, E> toEntity, Function<E, T> toBean) {
            this.entityClass = entityClass;
            this.toEntity = toEntity;
            this.toBean = toBean;
        }

        @Override
        public void add(T record) throws Exception {
            inTransaction(s -> {
                // The bean is converted on each write; update stores the converted entity in place
                // of the existing row.
                s.add(toEntity.apply(record));
                return null;
            });
        }

        @Override
        public void update(T record) throws Exception {
            inTransaction(s -> {
                s.update(toEntity.apply(record));
                return null;
            });
        }

        @Override
        public void remove(String id) throws Exception {
            inTransaction(s -> {
                // Removing an unknown id does nothing rather than raising an error.
                E entity = s.findById(id, entityClass);
                if (entity != null) {
                    s.remove(entity);
                }
                return null;
            });
        }

        @Override
        public T getById(String id) throws Exception {
            // Null or empty ids return null before any transaction is opened.
            if (StringUtils.isEmpty(id)) {
                return null;
            }
            return inTransaction(s -> {
                E entity = s.findById(id, entityClass);
                return entity == null ? null : toBean.apply(entity);
            });
        }

        @Override
        public List<T> find(QueryCondition condition) throws Exception {
            return inTransaction(s -> {
                List<T> result = new ArrayList<>();
                // Every matching entity is converted; no match gives an empty list, not null.
                for (E entity : s.find(condition, entityClass)) {
                    result.add(toBean.apply(entity));
                }
                return result;
            });
        }
    }

    private static WorkflowEntity toEntity(Workflow workflow) {
        WorkflowEntity entity = new WorkflowEntity();
        entity.setId(workflow.getId());
        entity.setName(workflow.getName());
        entity.setCreatorId(workflow.getCreatorId());
        entity.setCreateTime(workflow.getCreateTime());
        entity.setDescription(workflow.getDescription());
        // Node ids are stored as one comma-joined string, so [n1, n2] becomes "n1,n2". toWorkflow
        // splits it back, so the round trip holds only while no node id contains a comma.
        entity.setNodes(String.join(",", workflow.getNodesArr()));
        return entity;
    }

    private static Workflow toWorkflow(WorkflowEntity entity) {
        Workflow workflow = new Workflow();
        workflow.setId(entity.getId());
        workflow.setName(entity.getName());
        workflow.setCreatorId(entity.getCreatorId());
        workflow.setCreateTime(entity.getCreateTime());
        workflow.setDescription(entity.getDescription());
        // An empty or null column maps to an empty array, matching what String.join writes for an
        // empty array.
        workflow.setNodesArr(StringUtils.isEmpty(entity.getNodes()) ? new String[0] : entity.getNodes().split(","));
        return workflow;
    }

    private static WorkflowNodeEntity toEntity(WorkflowNode node) {
        WorkflowNodeEntity entity = new WorkflowNodeEntity();
        entity.setId(node.getId());
        entity.setName(node.getName());
        entity.setReportControl(node.getReportControl());
        entity.setAlertControl(node.getAlertControl());
        entity.setAuthority(node.getAuthority());
        entity.setNeedAllComplete(node.isNeedAllComplete());
        entity.setNeedOfflineReport(node.isNeedOfflineReport());
        return entity;
    }

    private static WorkflowNode toNode(WorkflowNodeEntity entity) {
        WorkflowNode node = new WorkflowNode();
        node.setId(entity.getId());
        node.setName(entity.getName());
        node.setReportControl(entity.getReportControl());
        node.setAlertControl(entity.getAlertControl());
        node.setAuthority(entity.getAuthority());
        node.setNeedAllComplete(entity.isNeedAllComplete());
        node.setNeedOfflineReport(entity.isNeedOfflineReport());
        return node;
    }

    private static WorkflowLogEntity toEntity(WorkflowLog log) {
        WorkflowLogEntity entity = new WorkflowLogEntity();
        // A log without an id gets a fresh UUID on write; the WorkflowLog object itself keeps its
        // null id.
        entity.setId(log.getId() == null ? UUIDUtil.generate() : log.getId());
        entity.setUserId(log.getUserId());
        entity.setProcessId(log.getProcessId());
        entity.setTaskId(log.getTaskId());
        entity.setText(log.getText());
        entity.setTime(log.getTime());
        return entity;
    }

    private static WorkflowLog toLog(WorkflowLogEntity entity) {
        // Id and time are copied from the row after construction.
        WorkflowLog log = new WorkflowLog(entity.getUserId(), entity.getProcessId(), entity.getTaskId(), entity.getText());
        log.setId(entity.getId());
        log.setTime(entity.getTime());
        return log;
    }

    private static WorkflowTask toTask(WorkflowTaskEntity entity) {
        // Copies every column shown here onto a new bean; the write direction is
        // WorkflowTask.createEntity.
        WorkflowTask task = new WorkflowTask();
        task.setId(entity.getId());
        task.setName(entity.getName());
        task.setProcessId(entity.getProcessId());
        task.setParentId(entity.getParentId());
        task.setCreatorId(entity.getCreatorId());
        task.setCreatorName(entity.getCreatorName());
        task.setCreateTime(entity.getCreateTime());
        task.setIssueControl(entity.getIssueControl());
        task.setDeadLineDate(entity.getDeadLineDate());
        task.setDeadLineType(entity.getDeadLineType());
        task.setRemindControl(entity.getRemindControl());
        task.setIssueOver(entity.isIssueOver());
        task.setLeapfrogBack(entity.isLeapfrogBack());
        task.setTaskNameCalculateOnce(entity.isTaskNameCalculateOnce());
        return task;
    }

    private static WorkflowTaskImpl toTaskImpl(WorkflowTaskImplEntity entity) {
        // Field-by-field copy of the stored instance, including its node position, operator
        // offsets and operation JSON, into a new bean.
        WorkflowTaskImpl impl = new WorkflowTaskImpl();
        impl.setId(entity.getId());
        impl.setTaskId(entity.getTaskId());
        impl.setProcessId(entity.getProcessId());
        impl.setFrTaskId(entity.getFrTaskId());
        impl.setName(entity.getName());
        impl.setCurrentNodeIdx(entity.getCurrentNodeIdx());
        impl.setOperatorOffset(entity.getOperatorOffset());
        impl.setOperatorOffsetName(entity.getOperatorOffsetName());
        impl.setOperatorJSON(entity.getOperatorJSON());
        impl.setReportOffset(entity.getReportOffset());
        impl.setNeedAllComplete(entity.isNeedAllComplete());
        impl.setCompleteState(entity.getCompleteState());
        impl.setNote(entity.getNote());
        impl.setNodeRoute(entity.getNodeRoute());
        impl.setParentId(entity.getParentId());
        impl.setState(entity.getState());
        impl.setSonTaskId(entity.getSonTaskId());
        impl.setSenderId(entity.getSenderId());
        impl.setSender(entity.getSender());
        impl.setSendTime(entity.getSendTime());
        impl.setCreateTime(entity.getCreateTime());
        impl.setDeadLine(entity.getDeadLine());
        impl.setAlerted(entity.isAlerted());
        impl.setTaskBackTarget(entity.getTaskBackTarget());
        return impl;
    }
}
