/*
 * Records why a session ID stopped being valid, in three in-memory sets (lifecycle end, low-memory
 * release, admin delete), each behind its own lock, and mirrors every recorded ID to a shared
 * state-hub store tagged with the recording cluster node. When a client hits an expired session,
 * getErrorText picks an exception type from the sets, logs it and returns it; an ID in none of
 * them gets the default type. removeSession drops one ID from the local sets only, while
 * removeTimeoutSessionOnTime clears both the local sets and the shared store. start and stop
 * switch the shared-store service between the hub-backed one and a no-op.
 */
package com.fr.web.session;

import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.core.SessionShareInfo;
import com.fr.web.core.cluster.ClusterStatusHelper;
import com.fr.web.utils.WebUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TimeoutSessionRecorder {
	private static final Object LIFECYCLE_LOCK = new Object();
	private static final Object ADMIN_DELETE_LOCK = new Object();
	/**
	 * Set to the hub-backed service when the class initializes, so syncing works before start is
	 * called; stop swaps in EMPTY, whose methods do nothing and whose lookup returns null.
	 */
	private static TimeoutSessionStateService timeoutSessionService = TimeoutSessionStateService.TIMEOUT_STATE_SERVICE;
	/*
	 * 	会话超时原因
	 * 	1.lifecycleSet,session创建新一代的时候或者JS关闭的时候
	 * 	2.releaseSet,服务器内存不足时释放的session
	 * 	3.adminDeleteSet,当控制台手动删除session的时候
	 *  4.以上1~3都没有匹配到的,那么就是session正常失效的
	 */
	private static Set<String> lifecycleSet = new HashSet<String>();
	/**
	 * Only this set uses the read-write lock, because isReleased and getErrorText read it; the
	 * other two sets use plain monitors.
	 */
	private static Set<String> releaseSet = new HashSet<String>();
	private static Set<String> adminDeleteSet = new HashSet<String>();

	//releaseSet的读写锁
	private static ReadWriteLock rwLock = new ReentrantReadWriteLock();

	private TimeoutSessionRecorder() {
	}
	
	public static void start() {
		timeoutSessionService = TimeoutSessionStateService.TIMEOUT_STATE_SERVICE;
	}
	
	public static void stop() {
		timeoutSessionService = TimeoutSessionStateService.EMPTY;
	}
    
	/**
	 * 添加生命周期结束时间的会话,如session创建新一代或者jsession关闭
	 * @param session 被释放的session的id
	 */
    public static void addLifecycleEndSession(String session){
		synchronized (LIFECYCLE_LOCK) {
			lifecycleSet.add(session);
		}
		
		// The sync runs after the monitor is released, so a slow shared store does not hold
		// LIFECYCLE_LOCK.
		timeoutSessionService.syncTimeoutSession(session);
    }
    
	/**
	 * 因内存不足智能释放的会话
	 * @param session 被释放的session的id
	 */
    public static void addIntelliReleaseSession(String session){
    	rwLock.writeLock().lock();
    	try {
			releaseSet.add(session);
		} catch (Exception e) {
			// An exception from the add is logged, not rethrown, and the sync below still runs.
			FineLoggerFactory.getLogger().error(e.getMessage(), e);;
		}finally {
			rwLock.writeLock().unlock();
		}
		timeoutSessionService.syncTimeoutSession(session);
    }
    
	/**
	 * 添加在管理员控制台删除过的会话 
	 * @param session 被释放的session的id
	 */
    public static void addAdminDeleteSession(String session){
    	synchronized (ADMIN_DELETE_LOCK) {
    		adminDeleteSet.add(session);
		}
		timeoutSessionService.syncTimeoutSession(session);
    }
    
    /**
     * 删除id对应的被释放session
     * @param session 被删除session的id
     */
    public static void removeSession(String session){
		// Only the local sets are touched; the shared-store entry remains until clearAll.
		synchronized (LIFECYCLE_LOCK) {
			lifecycleSet.remove(session);
		}
		rwLock.writeLock().lock();
		try {
			releaseSet.remove(session);
		}finally {
			rwLock.writeLock().unlock();
		}
    	
		synchronized (ADMIN_DELETE_LOCK) {
			adminDeleteSet.remove(session);
		}
    }

    /**
     * 定时清空会话超时记录
     */
    public static void removeTimeoutSessionOnTime(){
		synchronized (LIFECYCLE_LOCK) {
			lifecycleSet.clear();
		}
    	rwLock.writeLock().lock();
    	try {
			releaseSet.clear();
		}finally {
			rwLock.writeLock().unlock();
		}
		synchronized (ADMIN_DELETE_LOCK) {
			adminDeleteSet.clear();
		}
		// When stopped, this does nothing and the shared store keeps its entries.
		timeoutSessionService.clearAll();
    }
    
	/**
	 * 网页最终的提示文字,以异常形式抛出.
	 * @param request 请求
	 * @param response 响应
	 * @throws Exception 抛出异常
	 */
    public static void writeSessionTimeout(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Always throws and never returns normally.
    	throw getErrorText(WebUtils.getHTTPRequestParameter(request, "sessionID"), WebUtils.getIpAddr(request));
    }
    
    public static TimeoutSessionException getErrorText(String sessionId, String ip){
    	TimeoutSessionInfoReminder sessionInfoReminder = TimeoutSessionInfoProvider.getTimeoutSessionInfoReminder();
    	TimeoutSessionException errorText = sessionInfoReminder.getErrorTextByType(TimeoutSessionType.DEFAULT);
    	// The checks run admin delete, then lifecycle, then release, each overwriting the last, so
    	// an ID in several sets gets the later type: one in both adminDeleteSet and releaseSet
    	// reports INTELLI_RELEASE.
    	synchronized (ADMIN_DELETE_LOCK) {
    		if (adminDeleteSet.contains(sessionId)) {
    			errorText = sessionInfoReminder.getErrorTextByType(TimeoutSessionType.ADMIN_DELETE);
    		}
		}
		synchronized (LIFECYCLE_LOCK) {
			if (lifecycleSet.contains(sessionId)) {
				errorText = sessionInfoReminder.getErrorTextByType(TimeoutSessionType.LIFECYCLE_END);
			}
		}
    	rwLock.readLock().lock();
    	try {
    		if (releaseSet.contains(sessionId)) {
				errorText = sessionInfoReminder.getErrorTextByType(TimeoutSessionType.INTELLI_RELEASE);
    		}
		}finally {
			rwLock.readLock().unlock();
		}

    	//不要栈里的东西
    	errorText.setStackTrace(new StackTraceElement[0]);
    	// Every timeout hit is logged at error level with the localized code and reason and the
    	// client IP; the stack trace was emptied just before this.
    	FineLoggerFactory.getLogger().error("ErrorCode: {}, Reason: {}, ClientIP: {}",
				InterProviderFactory.getProvider().getLocText(errorText.errorCode()),
				InterProviderFactory.getProvider().getLocText(errorText.errorReason()),
				ip);
    	return errorText;
    }

	/**
	 * 获取超时sessionId的超时信息
	 * @param sessionId sessionId
	 * @return SessionShareInfo
	 */
	public static SessionShareInfo getTimeoutSessionShareInfo(String sessionId) {
		// Null when stopped, when the ID is absent, or when the store lookup fails.
		return timeoutSessionService.getTimeoutSessionShareInfo(sessionId);
	}

	public static boolean isReleased(String sessionId){
		rwLock.readLock().lock();
		try {
			// Checks releaseSet only; IDs ended by lifecycle or admin delete return false.
			if (releaseSet.contains(sessionId)) {
				return true;
			}
		}finally {
			rwLock.readLock().unlock();
		}
		return false;
	}

	abstract static class TimeoutSessionStateService {

		public abstract void syncTimeoutSession(String sessionId);

		public abstract SessionShareInfo getTimeoutSessionShareInfo(String sessionId);

		public abstract void clearAll();

		static TimeoutSessionStateService EMPTY = new TimeoutSessionStateService() {

			@Override
			public void syncTimeoutSession(String sessionId) {
				//为关闭集群服务用
			}

			@Override
			public SessionShareInfo getTimeoutSessionShareInfo(String sessionId) {
				//为关闭集群服务用
				return null;
			}

			@Override
			public void clearAll() {
				//为关闭集群服务用
			}
		};

		static TimeoutSessionStateService TIMEOUT_STATE_SERVICE = new TimeoutSessionStateService() {

			// The store is requested under the "timeout-session" key when this instance is
			// created.
			private StateHubService timeoutService = StateHubManager.applyForService("timeout-session");

			@Override
			public void syncTimeoutSession(String sessionId) {
				try {
					// Stores the ID with the current cluster node ID. Store failures are
					// swallowed, so local recording never fails because of the store.
					timeoutService.put(sessionId, new SessionShareInfo().sessionId(sessionId).clusterNodeId(ClusterStatusHelper.getCurrentNodeId()));
				} catch (Exception e) {
				}
			}

			@Override
			public SessionShareInfo getTimeoutSessionShareInfo(String sessionId) {
				try {
					Object temp = timeoutService.get(sessionId);
					// A stored value of another type makes the cast throw; that is caught and null
					// is returned.
					return (SessionShareInfo) temp;
				}catch (Exception e){
				}
				return null;
			}

			@Override
			public void clearAll() {
				// There is no catch here, so a store failure reaches the caller of
				// removeTimeoutSessionOnTime after the local sets are already cleared.
				timeoutService.clearAll();
			}
		};
	}
}
