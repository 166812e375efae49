/*
 * Provides login checks shared by authentication controllers: single-login enforcement,
 * password-error counting with timed lockout, and a mobile BI support check. The websocket store
 * maps a username to tokens, and the login status store maps a token, or a username alias, to
 * LoginClientBean entries. Password errors are kept in one LoginLockBean per user and lock object
 * through DecisionLoginLockServiceProvider. dealWithPasswordError counts a failure and may lock,
 * while dealWithLoginLock refuses while locked or unlocks once the unlock time has passed.
 * setServiceContext must run before any method that looks up a service.
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.record.LockMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.login.DecisionLoginLockServiceProvider;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.login.SingleLoginOfflineException;
import com.fr.decision.webservice.exception.login.UserLoginAlreadyAndCanNotChangePasswordException;
import com.fr.decision.webservice.exception.login.UserLoginAlreadyException;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.event.EventDispatcher;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginLockConfigProvider;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Metrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.web.Device;
import com.fr.third.joda.time.format.DateTimeFormat;
import com.fr.third.joda.time.format.DateTimeFormatter;

import java.util.Date;
import java.util.List;

@EnableMetrics
public abstract class AbstractAuthenticController implements AuthenticController {

    /**
     * 60,000 ms, used to convert between minutes and milliseconds in both directions.
     */
    private static final long ONE_MINUTE = 60 * 1000L;

    /**
     * Static, so one context serves every subclass. Until setServiceContext is called it is null,
     * and every service lookup through it would throw NullPointerException.
     */
    private static ServiceContext serviceContext;

    public static void setServiceContext(ServiceContext sc) {
        serviceContext = sc;
    }

    /**
     * When this returns false, wrong passwords are neither counted nor locked, even if locking is
     * enabled in config.
     */
    public abstract boolean needLock();

    /**
     * Called as the last step when a lock applies, with whole minutes as a string. If an
     * implementation returns normally, the login is not stopped.
     */
    public abstract void throwUserLoginLockException(String minuteStr) throws UserLoginLockException;

    @Override
    public boolean doAuthentication(User user, String password) throws Exception {
        // The device defaults to PC.
        return doAuthentication(user, password, Device.PC);
    }

    @Override
    public void verifySingleLoginStatus(String username, TerminalHandler terminal, String token, String macAddress) throws Exception {
        // The MAC address is ignored.
        verifySingleLoginStatus(username, terminal, token);
    }

    @Override
    public void verifySingleLoginStatus(String username, TerminalHandler terminal, String token) throws Exception {
        // With single login off, nothing is checked and the method returns normally.
        if (PlatformScaffold.getLoginConfigProvider().isSingleLogin()) {
            // The alias entries are login tokens. Each one is resolved through the login status
            // store to its client bean.
            List<Object> socketClients = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().getAlias(username);
            boolean exist = false;
            if (!CollectionUtils.isEmpty(socketClients)) {
                for (Object object : socketClients) {
                    String tokenValue = (String) object;
                    LoginClientBean loginClientBean = (LoginClientBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().get(tokenValue);
                    // A token with no stored bean is skipped. A match needs the same terminal as
                    // the new login.
                    if (loginClientBean != null && terminal.equals(loginClientBean.getTerminal())) {
                        exist = true;
                        break;
                    }
                }
            }
            // Only FORMER_FIRST rejects the new login. Under LATER_FIRST this method lets it
            // through, and the kick-out event in logoutSingleLoginInvalidUser deals with the
            // earlier session.
            if (exist && PlatformScaffold.getLoginConfigProvider().getSingleLoginMode() == SingleLoginMode.FORMER_FIRST) {
                // The exception type depends on passwordChangeable for the stored user; both
                // exceptions refuse the login.
                if (passwordChangeable(serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username))) {
                    //同一终端已有用户登录
                    throw new UserLoginAlreadyException(token);
                }
                //不能修改密码的时候
                throw new UserLoginAlreadyAndCanNotChangePasswordException();
            }
        }
    }

    @Override
    public void logoutSingleLoginInvalidUser(String username, TerminalHandler terminal, String macAddress) throws Exception {
        // The MAC address is ignored.
        logoutSingleLoginInvalidUser(username, terminal);
    }

    @Override
    public void logoutSingleLoginInvalidUser(String username, TerminalHandler terminal) throws Exception {
        if (needLogoutSingleLoginInvalidUser(username, terminal)) {
            // The event carries a SingleLoginOfflineException together with the terminal and
            // username, which identify the session to end.
            EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new SingleLoginOfflineException(), terminal, username));
        }
    }

    @Override
    public void dealWithPasswordError(User user, Device device, String lockObject, String lockObjectValue) throws Exception {
        LoginLockBean bean = null;
        // The global lock setting and the subclass's needLock must both allow locking. Otherwise a
        // wrong password changes nothing here.
        if (PlatformScaffold.getLoginLockConfigProvider().isLock() && needLock()) {
            bean = getLoginLockBean(user, lockObject, lockObjectValue);
            checkLoginLock(bean);
        }
    }

    @Override
    public void dealWithLoginLock(User user, Device device, String lockObject, String lockObjectValue) throws Exception {
        if (PlatformScaffold.getLoginLockConfigProvider().isLock() && needLock()) {
            // Reads the stored record without changing its error count.
            LoginLockBean bean = serviceContext.getService(DecisionLoginLockServiceProvider.class).getLoginLockObject(user.getId(), lockObject, lockObjectValue);
            if (bean != null && bean.isLock()) {
                Date nowDate = new Date();
                // 毫秒值
                long timeInterval = bean.getUnlockTime().getTime() - nowDate.getTime();
                // Once the unlock time is reached, the record is unlocked, an unlock entry is
                // submitted, and the method returns so the login can go on.
                if (timeInterval <= 0) {
                    serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockObject(user.getId(), lockObject, lockObjectValue);
                    // 如果时间到了
                    PlatformScaffold.getMetricProvider().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-Basic_Login", "Dec-System_Login_Lock", "Dec-System_Login_Unlock", user.getUserName()));
                } else {
                    // 被锁，提示用户剩余锁定时间
                    timeInterval = timeInterval / ONE_MINUTE;
                    // 不足1分钟按1分钟计算
                    timeInterval = timeInterval == 0 ? 1 : timeInterval;
                    // With 150,000 ms left, integer division gives 150,000 / 60,000 = 2, so 2
                    // minutes is reported. With 30,000 ms left the result is 0, which is raised to
                    // 1.
                    throwUserLoginLockException(String.valueOf(timeInterval));
                }
            }
        }
    }

    /**
     * Returns true as soon as one entry has the given terminal. A null or empty list gives false,
     * and every element must be a LoginClientBean.
     */
    private boolean checkLoginClientExist(List<Object> loginClientBeans, TerminalHandler terminal) {
        if (loginClientBeans != null && !loginClientBeans.isEmpty()) {
            for (Object o : loginClientBeans) {
                LoginClientBean client = (LoginClientBean) o;
                if (terminal == client.getTerminal()) {
                    return true;
                }
            }
        }
        return false;
    }

    //是否需要 单点登录需要踢出无效用户
    private boolean needLogoutSingleLoginInvalidUser(String username, TerminalHandler terminal) throws Exception {
        if (PlatformScaffold.getLoginConfigProvider().isSingleLogin()) {
            List<Object> loginClientBeans = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().getAlias(username);
            if (checkLoginClientExist(loginClientBeans, terminal)) {
                // True only when single login is on, a session already exists on the same
                // terminal, and the mode is LATER_FIRST.
                return PlatformScaffold.getLoginConfigProvider().getSingleLoginMode() == SingleLoginMode.LATER_FIRST;
            }
        }
        return false;
    }

    @Metrics
    private void checkLoginLock(LoginLockBean bean) throws Exception {
        // The count already includes the current failure, because getLoginLockBean created the
        // record at 1 or added one before this call.
        int errorTime = bean.getErrorTime();
        PlatformScaffoldLoginLockConfigProvider config = PlatformScaffold.getLoginLockConfigProvider();
        // With 5 allowed errors, the fifth wrong password locks; failures 1 to 4 only update the
        // stored count.
        if (errorTime >= config.getPasswordErrorTimes()) {
            //错误次数大于 规定的最大错误次数，做锁定
            Date nowDate = new Date();
            // 锁定时间（分钟）
            int lockTime = config.getLockingTime();
            // int minutes times the long ONE_MINUTE is computed as a long, so 10 minutes gives
            // 600,000 ms.
            long lockTimeMilliSeconds = lockTime * ONE_MINUTE;
            bean.setLockTime(nowDate);
            bean.setUnlockTime(new Date(nowDate.getTime() + lockTimeMilliSeconds));
            bean.setLock(true);
            // The lock is saved before the exception is thrown, so the next attempt finds it in
            // dealWithLoginLock.
            serviceContext.getService(DecisionLoginLockServiceProvider.class).updateLockObject(bean);
            //做锁定
            OperateMessage operateMessage = OperateMessage.build("Dec-Manage_PlatformModule", "Dec-Basic_Login", "Dec-System_Login_Lock", "Dec-Log_Lock");
            // The logged username is the lock object value, which need not be the user name.
            operateMessage.setUsername(bean.getLockObjectValue());
            PlatformScaffold.getMetricProvider().submit(operateMessage);
            //锁定提醒
            createLockMessage(bean.getLockObjectValue(), nowDate, lockTimeMilliSeconds);
            // Reports the full configured lock time, not the remaining time that dealWithLoginLock
            // reports later.
            throwUserLoginLockException(String.valueOf(lockTime));
        }
    }

    private LoginLockBean getLoginLockBean(User user, String lockObject, String lockObjectValue) throws Exception {
        LoginLockBean bean = serviceContext.getService(DecisionLoginLockServiceProvider.class).getLoginLockObject(user.getId(), lockObject, lockObjectValue);
        if (bean == null) {
            // A first failure creates the record with an error count of 1, no lock or unlock time,
            // and unlocked.
            bean = new LoginLockBean(UUIDUtil.generate(), user.getId(), lockObject, lockObjectValue, null, null, 1, false);
            serviceContext.getService(DecisionLoginLockServiceProvider.class).addLockObject(bean);
        } else {
            // Each later failure adds one and saves the record right away.
            bean.setErrorTime(bean.getErrorTime() + 1);
            serviceContext.getService(DecisionLoginLockServiceProvider.class).updateLockObject(bean);
        }
        return bean;
    }

    @Track
    private LockMessage createLockMessage(String lockObject, Date nowDate, long lockTimeMilliSeconds) {
        // Without an explicit zone, Joda formats in the JVM default zone. A lock at 10:00:00 for
        // 600,000 ms shows an auto-unlock time of 10:10:00.
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        String lockTime = format.print(nowDate.getTime());
        String autoUnlockTime = format.print(nowDate.getTime() + lockTimeMilliSeconds);
        return LockMessage.build(lockObject, lockTime, autoUnlockTime);
    }

    @Override
    public boolean checkMobileFunctionPoint(TerminalHandler terminalType) throws Exception {
        // APP 端
        if (terminalType == TerminalHandler.APP && !PlatformScaffold.getBasicConfigProvider().supportMobileBI()) {
            // Only the APP terminal is restricted; every other terminal type returns true.
            throw new FunctionNotSupportException();
        }
        return true;
    }
}
