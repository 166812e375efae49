/*
 * Serves dashboard query requests over gRPC. Each execute method Java-deserializes the request
 * bytes into a HyperCriteriaTask and hands it to TaskFutureManager.INSTANCE.submitAndGet with a
 * lambda. The lambda runs the task's plan on the processor that SpiderExecutorRouter returns for
 * that query kind. The returned TaskExecResult is Kryo-serialized into the single reply message.
 * Tree and cross results that are not ProcessOutput are repaged as one page holding all data
 * before they are returned. The task id also lets callers cancel a task or read its current memory
 * use through the same TaskFutureManager.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.ProcessOutput;
import com.solberix.api.model.Tree;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.HyperCriteriaTask;
import com.solberix.spider.impl.router.SpiderExecutorRouter;
import com.solberix.spider.impl.tree.page.cross.PageCrossBuilder;
import com.solberix.spider.impl.tree.page.group.PageTreeBuildHelper;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.DashboardProto;
import com.solberix.spider.rpc.generated.DashboardServiceGrpc;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.fr.log.FineLoggerFactory;

public class DashboardServiceImpl extends DashboardServiceGrpc.DashboardServiceImplBase {

    @Override
    public void executeGroup(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<Tree> resultTree = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            // Group, min-max, text and tree-controller queries all share this shape and all pass
            // their Tree through checkProcessTreeOutput.
            Tree tree = (Tree) SpiderExecutorRouter.getGroup().process(hyperCriteriaTask.getPlan());
            return checkProcessTreeOutput(tree);
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(resultTree))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void executeDetail(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<DataModel> result = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            // Detail results are DataModel rather than Tree, so they are returned as the processor
            // produced them, with no repaging step.
            return (DataModel) SpiderExecutorRouter.getDetail().process(hyperCriteriaTask.getPlan());
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void executeCross(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<Cross<? extends Tree>> result = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            // The cast is unchecked; a processor returning another type fails here with
            // ClassCastException inside the lambda passed to submitAndGet.
            Cross<? extends Tree> execute = (Cross<? extends Tree>)SpiderExecutorRouter.getCross().process(hyperCriteriaTask.getPlan());
            return checkProcessCrossOutput(execute);
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void executeMinMax(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<Tree> result = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            Tree tree = (Tree) SpiderExecutorRouter.getMinMax().process(hyperCriteriaTask.getPlan());
            return checkProcessTreeOutput(tree);
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void executeText(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<Tree> result = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            Tree tree = (Tree) SpiderExecutorRouter.getText().process(hyperCriteriaTask.getPlan());
            return checkProcessTreeOutput(tree);
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void executeTreeController(DashboardProto.BICriteriaTaskStruct req, StreamObserver<TaskExecResultStruct> responseObserver) {
        HyperCriteriaTask hyperCriteriaTask = (HyperCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        TaskExecResult<Tree> result = TaskFutureManager.INSTANCE.submitAndGet(hyperCriteriaTask, () -> {
            Tree tree = (Tree) SpiderExecutorRouter.getTreeController().process(hyperCriteriaTask.getPlan());
            return checkProcessTreeOutput(tree);
        });
        TaskExecResultStruct reply = TaskExecResultStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    /**
     * 非 ProcessOutput 的 Tree 按全量数据（一页包含全部数据）重新分页
     */
    private Tree checkProcessTreeOutput(Tree tree) {
        // A ProcessOutput tree is returned unchanged; any other tree is rebuilt by
        // PageTreeBuildHelper with an AllExpander and a page size of Integer.MAX_VALUE, so every
        // node lands on the first page.
        if (tree instanceof ProcessOutput) {
            // 处理会内部自己分页，所以不再做分页，否则会和内部分页冲突
            return tree;
        }
        GroupPageInfo pageInfo = getAllDataPageInfo();
        return new PageTreeBuildHelper(pageInfo, new AllExpander()).buildPage(tree);
    }

    /**
     * Builds a new GroupPageInfo on each call with the page size set to Integer.MAX_VALUE, so a
     * single page holds all rows; only the page size is set here.
     */
    private GroupPageInfo getAllDataPageInfo() {
        GroupPageInfo pageInfo = new GroupPageInfo();
        pageInfo.setPageSize(Integer.MAX_VALUE);
        return pageInfo;
    }

    private Cross<? extends Tree> checkProcessCrossOutput(Cross<? extends Tree> cross) {
        if (cross instanceof ProcessOutput) {
            // 处理会内部自己分页，所以不再做分页，否则会和内部分页冲突
            return cross;
        }
        // PageCrossBuilder takes two page infos and two expanders; each gets its own fresh
        // all-data GroupPageInfo and its own AllExpander instead of sharing one object.
        return new PageCrossBuilder(getAllDataPageInfo(), getAllDataPageInfo(), new AllExpander(), new AllExpander()).getPageCross(cross);
    }

    @Override
    public void cancel(LongInfo request, StreamObserver<BoolInfo> responseObserver) {
        long id = request.getData();
        FineLoggerFactory.getLogger().info("DashBoard Service Cancel task {}", id);
        // The reply carries the boolean that TaskFutureManager.cancel returns for this id,
        // unchanged.
        boolean result = TaskFutureManager.INSTANCE.cancel(id);
        responseObserver.onNext(BoolInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }

    @Override
    public void getCurrentMemory(LongInfo request, StreamObserver<LongInfo> responseObserver) {
        long id = request.getData();
        // The memory figure for the id comes straight from TaskFutureManager and is sent back as
        // given.
        long result = TaskFutureManager.INSTANCE.getTaskCurrentUsedMemory(id);
        responseObserver.onNext(LongInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }
}
