package com.fr.dp.devwork.work.builder;

import com.fr.dp.devwork.work.builder.exception.ComponentBuildException;
import com.fr.dp.devwork.work.checker.BuildCheckResult;
import com.fr.dp.devwork.work.exception.DataDevWorkErrorCode;
import com.fr.dp.exception.FineDPException;

/**
 * 进行 日志记录、预览、获取快照等操作的工厂基类
 * <p>
 * （真正的）构造器逻辑分为四步完成：
 * 1. 校验条件是否恰当 {@link #check(CheckFunction, LogAction)}
 * 2. 校验失败，记录日志 {@link #checkFailed(LogAction, Object)}
 * 3. 进行真正的build逻辑（不同功能，该部分逻辑不同） {@link #build(BuilderAction, LogAction)}
 * 4. build失败，记录日志 {@link #buildFailed(LogAction, ComponentBuildException)}
 */
public class ExecutorBuilder<CONF, PARAM, RE> {

    private final CONF conf;
    private final PARAM params;

    protected ExecutorBuilder(CONF conf, PARAM params) {
        this.conf = conf;
        this.params = params;
    }

    /**
     * 构造执行器、快照或其它
     *
     * @param <CHECK>         校验结果的类型
     * @param builderAction   获取结果的逻辑
     * @param checkFunction   检查条件
     * @param buildLogAction 校验、build结果日志输出
     * @return 执行器、快照或其他等结果
     */
    public <CHECK> RE build(BuilderAction<CONF, PARAM, RE> builderAction, CheckFunction<CHECK, CONF> checkFunction,
                            LogAction<CONF, CHECK> buildLogAction) {
        // Steps run in a fixed order: logStart, check, build, logSuccess. logSuccess runs only
        // when neither check nor build threw; failures call logFailed and throw a FineDPException
        // instead.
        buildLogAction.logStart(conf);

        CHECK check = check(checkFunction, buildLogAction);

        RE re = build(builderAction, buildLogAction);

        buildLogAction.logSuccess(conf, check);

        return re;
    }

    protected <CHECK> CHECK check(CheckFunction<CHECK, CONF> checkFunction, LogAction<CONF, CHECK> buildLogAction) {
        BuildCheckResult<CHECK> checkResult;
        // A ComponentBuildException thrown while checking is logged with its exception result and
        // rethrown as WORK_CHECK_ERROR with the original cause.
        try {
            checkResult = checkFunction.check(conf);
        } catch (ComponentBuildException e) {
            checkFailed(buildLogAction, (CHECK) e.getExceptionResult());
            throw FineDPException.asException(DataDevWorkErrorCode.WORK_CHECK_ERROR, e.getCause());
        }
        // A check that returns without success logs its own result and throws WORK_CHECK_ERROR
        // with no cause.
        if (!checkResult.isSuccess()) {
            checkFailed(buildLogAction, checkResult.getResult());
            throw FineDPException.asException(DataDevWorkErrorCode.WORK_CHECK_ERROR);
        }
        return checkResult.getResult();
    }

    protected <CHECK> void checkFailed(LogAction<CONF, CHECK> buildLogAction, CHECK result) {
        buildLogAction.logFailed(conf, result);
    }

    protected <CHECK> RE build(BuilderAction<CONF, PARAM, RE> builderAction, LogAction<CONF, CHECK> buildLogAction) {
        // Stays null only if an override of buildFailed returns instead of throwing; the version
        // here always throws.
        RE re = null;
        try {
            re = builderAction.buildBy(conf, params);
        } catch (ComponentBuildException e) {
            // Only ComponentBuildException is caught. Other runtime exceptions pass through
            // without logFailed being called.
            buildFailed(buildLogAction, e);
        }
        return re;
    }

    protected  <CHECK> void buildFailed(LogAction<CONF, CHECK> buildLogAction, ComponentBuildException e) {
        // The exception result is cast to CHECK without a check, so the log action must accept
        // whatever the failing action stored there.
        buildLogAction.logFailed(conf, (CHECK) e.getExceptionResult());
        throw FineDPException.asException(DataDevWorkErrorCode.WORK_BUILD_ERROR, e.getCause());
    }

    public static <CONF, PARAM, RE> ExecutorBuilder<CONF, PARAM, RE> of(CONF conf, PARAM params) {
        return new ExecutorBuilder<>(conf, params);
    }

    /**
     * 日志输出
     *
     * @param <CONF>  执行器配置类型
     * @param <CHECK> 条件校验结果的类型
     */
    public interface LogAction<CONF, CHECK> {

        /**
         * 开始构造的日志输出
         *
         * @param entity 执行器配置
         */
        void logStart(CONF entity);

        /**
         * 构造成功的日志输出
         *
         * @param entity           执行器配置
         * @param checkExceptionDO 条件校验的结果
         */
        void logSuccess(CONF entity, CHECK checkExceptionDO);


        /**
         * 校验构造条件失败的日志输出
         *
         * @param entity           执行器配置
         * @param checkExceptionDO 失败条件对象
         */
        void logFailed(CONF entity, CHECK checkExceptionDO);
    }


    /**
     * 校验条件合适可以build的逻辑定义
     *
     * @param <CHECK> 校验结果类型
     * @param <CONF>  执行器配置类型
     */
    public interface CheckFunction<CHECK, CONF> {

        /**
         * 校验条件合适可以build
         *
         * @param entity 执行器配置
         * @return 校验的结果
         */
        BuildCheckResult<CHECK> check(CONF entity);
    }

    /**
     * 构造结果的逻辑
     *
     * @param <CONF>     执行器配置类型
     * @param <PARAM>    参数类型
     * @param <RE> 执行器类型
     */
    public interface BuilderAction<CONF, PARAM, RE> {

        /**
         * 在指定配置和参数下，构造好结果
         *
         * @param entity 配置类
         * @param params 参数类
         * @return 结果
         */
        RE buildBy(CONF entity, PARAM params);
    }

    public CONF getConf() {
        return conf;
    }

    public PARAM getParams() {
        return params;
    }
}
