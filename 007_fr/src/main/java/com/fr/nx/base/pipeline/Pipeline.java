/*
 * Builds a tree of plain tasks, loops and if/else-if/else blocks through chained calls, then walks
 * that tree when run is called. Each builder call appends a node to whatever is on top of
 * execStack: the root list, an open loop, or the newest branch of an open condition. Start calls
 * push a block and end calls pop it. run first requires every block to be closed, then executes
 * the nodes in order. Tasks and conditions keep the hook that was set when they were added.
 */
package com.fr.nx.base.pipeline;

import com.fr.nx.base.pipeline.condition.PipelineCondition;
import com.fr.nx.base.pipeline.context.PipelineContextComposer;
import com.fr.nx.base.pipeline.hook.PipelineHook;
import com.fr.nx.base.pipeline.task.PipelineTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * desc: 支持灵活定义的Pipeline
 * <p>
 *
 *
 */
public class Pipeline<T extends PipelineTask<C, ? extends E>, C, E extends Throwable> {

    /**
     * The global context is ignored, so each loop iteration runs with the iterated item itself as
     * its context, and cleanup does nothing.
     */
    private static class DefaultPipelineContextComposer<C> implements PipelineContextComposer<C> {
        @Override
        public C compose(C global, C partition) {
            return partition;
        }

        @Override
        public void cleanup(C global, C partition) {
        }
    }

    /**
     * Leaf node holding a task and the hook in effect when it was added; a later hook() call does
     * not change it.
     */
    private static class TaskWrapper<T extends PipelineTask<C, ? extends E>, C, E extends Throwable> {
        private T task;
        private PipelineHook<T, C, E> hook;
    }

    /**
     * The loop body lives in tasks. run drains itr with hasNext/next and never resets it.
     */
    private static class LoopTaskWrapper<C> {
        private Iterator<C> itr;
        private PipelineContextComposer<C> composer;
        private List<Object> tasks = new ArrayList<>();
    }

    /**
     * conditions and tasksList are parallel lists: branch i's tasks run when condition i is the
     * first one to accept. closed is set once thenElse has added the final branch.
     */
    private static class ConditionTaskWrapper<T extends PipelineTask<C, ? extends E>, C, E extends Throwable> {
        private List<PipelineCondition<C, E>> conditions = new ArrayList<>();
        private List<List<Object>> tasksList = new ArrayList<>();
        private PipelineHook<T, C, E> hook;
        private boolean closed = false;

        /**
         * Appends to the newest branch, so tasks land under the latest startIf, thenElseIf or
         * thenElse. startIf always creates the first branch, so the list is never empty here.
         */
        private void addTask(Object task) {
            tasksList.get(tasksList.size() - 1).add(task);
        }
    }

    private List<Object> taskList = new ArrayList<>();

    /**
     * Open blocks while building, innermost on top; the bottom entry is always taskList.
     */
    private LinkedList<Object> execStack = new LinkedList<>();

    private PipelineHook<T, C, E> hook;

    private Pipeline() {
        // Pushing the root list first makes top-level tasks go into taskList.
        execStack.push(taskList);
    }

    @SafeVarargs
    public final Pipeline<T, C, E> task(T... tasks) {
        for (T task : tasks) {
            task0(task);
        }
        return this;
    }

    public Pipeline<T, C, E> startLoop(Iterator<C> itr) {
        startLoop(itr, new DefaultPipelineContextComposer<>());
        return this;
    }

    public Pipeline<T, C, E> startLoop(Iterator<C> itr, PipelineContextComposer<C> composer) {
        LoopTaskWrapper<C> task = new LoopTaskWrapper<>();
        task.itr = itr;
        task.composer = composer;
        // The loop is appended to its enclosing block before it is pushed, so later calls fill its
        // body until endLoop.
        append2Stack(task);
        execStack.push(task);
        return this;
    }

    public Pipeline<T, C, E> endLoop() {
        // Pops the innermost block, which must be a loop; any if opened inside it must already
        // have been closed with endIf.
        Object cur = execStack.pop();
        if (!(cur instanceof LoopTaskWrapper)) {
            throw new IllegalStateException("unexpected call for endLoop()");
        }
        return this;
    }

    public Pipeline<T, C, E> startIf(PipelineCondition<C, E> cond) {
        ConditionTaskWrapper<T, C, E> task = new ConditionTaskWrapper<>();
        task.conditions.add(cond);
        task.tasksList.add(new ArrayList<>());
        // The hook is captured now and used for all of this block's condition checks.
        task.hook = this.hook;
        append2Stack(task);
        execStack.push(task);
        return this;
    }

    public Pipeline<T, C, E> thenElseIf(PipelineCondition<C, E> cond) {
        Object cur = execStack.peek();
        if (!(cur instanceof ConditionTaskWrapper)) {
            throw new IllegalStateException("unexpected call for thenElseIf()");
        }
        ConditionTaskWrapper<T, C, E> task = (ConditionTaskWrapper<T, C, E>) cur;
        // A branch added after thenElse could never be reached, because the else condition comes
        // before it.
        if (task.closed) {
            throw new IllegalStateException("unexpected call for thenElseIf(): should not after thenElse()");
        }
        task.conditions.add(cond);
        task.tasksList.add(new ArrayList<>());
        return this;
    }

    public Pipeline<T, C, E> thenElse() {
        Object cur = execStack.peek();
        if (!(cur instanceof ConditionTaskWrapper)) {
            throw new IllegalStateException("unexpected call for thenElse()");
        }
        ConditionTaskWrapper<T, C, E> task = (ConditionTaskWrapper<T, C, E>) cur;
        // else is stored as one more branch whose condition is PipelineCondition.TRUE.
        task.conditions.add(PipelineCondition.TRUE);
        task.tasksList.add(new ArrayList<>());
        task.closed = true;
        return this;
    }

    public Pipeline<T, C, E> endIf() {
        Object cur = execStack.pop();
        if (!(cur instanceof ConditionTaskWrapper)) {
            throw new IllegalStateException("unexpected call for endIf()");
        }
        return this;
    }

    public Pipeline<T, C, E> hook(PipelineHook<T, C, E> hook) {
        this.hook = hook;
        return this;
    }

    public void run(C context) throws E {
        // Throws unless every startLoop and startIf has a matching end call.
        checkStack();
        for (Object task : taskList) {
            runTask(context, task);
        }
    }

    private void task0(T task) {
        TaskWrapper<T, C, E> task0 = new TaskWrapper<>();
        task0.task = task;
        task0.hook = this.hook;
        append2Stack(task0);
    }

    private void append2Stack(Object task) {
        Object cur = execStack.peek();
        if (cur instanceof List) {
            ((List<Object>) cur).add(task);
        } else if (cur instanceof LoopTaskWrapper) {
            ((LoopTaskWrapper<?>) cur).tasks.add(task);
        } else if (cur instanceof ConditionTaskWrapper) {
            ((ConditionTaskWrapper<T, C, E>) cur).addTask(task);
        }
    }

    private void checkStack() {
        // Compares by identity: only the root list itself may remain on the stack.
        if (!(execStack.size() == 1 && execStack.peek() == taskList)) {
            throw new IllegalStateException("process status mismatch");
        }
    }

    private void runTask(C context, Object task) throws E {
        if (task instanceof TaskWrapper) {
            runCommonTask(context, (TaskWrapper<T, C, E>) task);
        } else if (task instanceof LoopTaskWrapper) {
            runLoopTask(context, (LoopTaskWrapper<C>) task);
        } else if (task instanceof ConditionTaskWrapper) {
            runConditionTask(context, (ConditionTaskWrapper<T, C, E>) task);
        } else {
            throw new IllegalStateException("invalid task " + task);
        }
    }

    private void runCommonTask(C context, TaskWrapper<T, C, E> task) throws E {
        // With a hook, the hook receives the task and handles running it; task.run is not called
        // here.
        if (task.hook != null) {
            task.hook.runTask(context, task.task);
        } else {
            task.task.run(context);
        }
    }

    private void runLoopTask(C context, LoopTaskWrapper<C> task) throws E {
        Iterator<C> itr = task.itr;
        while (itr.hasNext()) {
            C next = itr.next();
            // Example: with the default composer and items a, b, the body runs once with context a
            // and once with b. cleanup is called only after the body finishes without throwing.
            C context0 = task.composer.compose(context, next);
            for (Object subTask : task.tasks) {
                runTask(context0, subTask);
            }
            task.composer.cleanup(context, context0);
        }
    }

    private void runConditionTask(C context, ConditionTaskWrapper<T, C, E> task) throws E {
        // Example: conditions [c1, c2, TRUE] with c1 false and c2 true run only branch 1, and the
        // break skips the else. If no condition accepts and there is no else, nothing runs.
        for (int i = 0; i < task.conditions.size(); i++) {
            PipelineCondition<C, E> condition = task.conditions.get(i);

            boolean res;
            if (task.hook != null) {
                res = task.hook.runCondition(context, condition);
            } else {
                res = condition.accept(context);
            }
            if (!res) {
                continue;
            }

            for (Object o : task.tasksList.get(i)) {
                runTask(context, o);
            }
            break;
        }
    }

    /**
     * The constructor is private, so this is the only way to get a Pipeline.
     */
    public static <T extends PipelineTask<C, ? extends E>, C, E extends Throwable> Pipeline<T, C, E> create() {
        return new Pipeline<>();
    }

}
