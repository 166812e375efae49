/*
 * Works out which Java application server the process runs in and exposes that as an enum value,
 * with one convenience check per supported server. Detection walks the SERVER constants in
 * declaration order and takes the first one whose marker system property is set or whose marker
 * class or resource can be found. The result is cached with double-checked locking on a volatile
 * field, but only once it is not UNKNOWN. getCurrentServerInfo builds a ServerInfo from that
 * result once and caches it, using Tomcat or WebLogic specific info and a default otherwise.
 */
package com.fr.stable.core;

import com.fr.stable.impl.server.DefaultServerInfo;
import com.fr.stable.impl.server.TomcatInfo;
import com.fr.stable.impl.server.WebLogicInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 获得当前服务器版本
 */
public class ServerDetector {

    /**
     * Volatile so a thread that skips the lock in getCurrentServer still sees the value another
     * thread stored.
     */
    private static volatile SERVER serverType = SERVER.UNKNOWN;

    /**
     * Read and written only inside the synchronized getCurrentServerInfo.
     */
    private static ServerInfo serviceInfo = null;

    public static SERVER getCurrentServer() {
        // UNKNOWN 为第一次需要去获取当前服务器表示
        if (serverType == SERVER.UNKNOWN) {
            synchronized (ServerDetector.class) {
                // Re-checked under the lock so two racing threads run detection only once. Because
                // fetchServerType can itself return UNKNOWN, detection repeats on every later call
                // until some server matches.
                if (serverType == SERVER.UNKNOWN) {
                    serverType = fetchServerType();
                }
            }
        }
        return serverType;
    }

    /**
     * 通过系统配置或者当前类是否存在等方法获取当前服务类型
     *
     * @return 在列表中服务类型或UNKNOWN
     */
    @NotNull
    private static SERVER fetchServerType() {
        // Declaration order decides ties: JBOSS comes before WILDFLY and both test
        // "jboss.home.dir", so a process with that property resolves to JBOSS.
        for (SERVER server : SERVER.values()) {
            if (server.detect()) {
                return server;
            }
        }
        return SERVER.UNKNOWN;
    }

    private ServerDetector() {
    }

    /**
     * 获得当前服务器的信息.
     * @return 当前服务器的信息
     */
    public static synchronized ServerInfo getCurrentServerInfo() {
        // Computed once; later calls return the same instance even if detection would now give
        // another answer.
        if (serviceInfo == null) {
            if (isTomcat()) {
                serviceInfo = new TomcatInfo();
            } else if (isWebLogic()) {
                serviceInfo = new WebLogicInfo();
            }
            // Covers every server other than Tomcat and WebLogic, including UNKNOWN.
            if (serviceInfo == null) {
                serviceInfo = new DefaultServerInfo();
            }
        }
        return serviceInfo;
    }

    public static boolean isTongweb() {
        return getCurrentServer() == SERVER.TONGWEB;
    }

    public static boolean isGeronimo() {
        return getCurrentServer() == SERVER.GERONIMO;
    }

    public static boolean isGlassfish() {
        return getCurrentServer() == SERVER.GLASSFISH;
    }

    public static boolean isJBoss() {
        return getCurrentServer() == SERVER.JBOSS;
    }

    public static boolean isJetty() {
        return getCurrentServer() == SERVER.JETTY;
    }

    public static boolean isJOnAS() {
        return getCurrentServer() == SERVER.JONAS;
    }

    public static boolean isOC4J() {
        return getCurrentServer() == SERVER.OC4J;
    }

    public static boolean isResin() {
        return getCurrentServer() == SERVER.RESIN;
    }

    public static boolean isTomcat() {
        return getCurrentServer() == SERVER.TOMCAT;
    }

    public static boolean isWebLogic() {
        return getCurrentServer() == SERVER.WEBLOGIC;
    }

    public static boolean isWebSphere() {
        return getCurrentServer() == SERVER.WEBSPHERE;
    }

    public static boolean isWildfly() {
        return getCurrentServer() == SERVER.WILDFLY;
    }

    public static boolean isBes() {
        return getCurrentServer() == SERVER.BES;
    }

    private static boolean hasSystemProperty(String key) {
        return System.getProperty(key) != null;
    }

    /**
     * 通过类名或者类路劲尝试去获取对应的相关的类
     *
     * @param clsName 类或者类的路劲
     * @return 是否存在
     */
    private static boolean tryLoadClass(String clsName) {
        try {
            // Names such as "oracle.oc4j.util.ClassUtils" load as binary class names through the
            // system class loader.
            ClassLoader.getSystemClassLoader().loadClass(clsName);
            return true;
        } catch (ClassNotFoundException e) {
            // Path-style marks such as "/weblogic/Server.class" are not valid class names, so
            // loading throws and the lookup falls back to a resource search; a leading slash
            // resolves it from the classpath root.
            return ServerDetector.class.getResource(clsName) != null;
        }
    }

    /**
     * 服务器类型
     * 增加服务器时，则应该加到当前枚举
     * 前面为服务器Name，中间为当前服务器判别的System属性值，后面为服务器的类路劲
     */
    public enum SERVER {
        GERONIMO("geronimo", null, "/org/apache/geronimo/system/main/Daemon.class"),
        PAS("pas", "pas.version"),
        AAS("aas", "com.apusic.home"),
        GLASSFISH("glassfish", "com.sun.aas.instanceRoot"),
        JBOSS("jboss", "jboss.home.dir"),
        JONAS("jonas", "jonas.base"),
        OC4J("oc4j", null, "oracle.oc4j.util.ClassUtils"),
        RESIN("resin", "resin.home"),
        WEBLOGIC("weblogic", null, "/weblogic/Server.class"),
        WEBSPHERE("websphere", null, "/com/ibm/websphere/product/VersionInfo.class"),
        WILDFLY("wildfly", "jboss.home.dir"),
        TAS("tas", "tas.version"),
        JETTY("jetty", "jetty.home"),
        BES("bes", "bes.home"),
        TONGWEB("tongweb", "tongweb.home"),
        INFORSUITEAS("inforsuiteas", "com.cvicse.inforsuite.base.dir"),
        TOMCAT("tomcat", "catalina.base"),
        /**
         * UNKNOWN has neither a property nor a class mark, so its detect always returns false.
         */
        UNKNOWN("unknown");

        private String name;
        /**
         * Null for constants declared without a property, such as GERONIMO; detect then skips the
         * property test.
         */
        private String systemPropertyMark;
        private String classMark;

        SERVER(String name) {
            this.name = name;
        }

        SERVER(String name, String systemPropertyMark) {
            this.name = name;
            this.systemPropertyMark = systemPropertyMark;
        }

        SERVER(String name, String systemPropertyMark, String classMark) {
            this.name = name;
            this.systemPropertyMark = systemPropertyMark;
            this.classMark = classMark;
        }

        public String getName() {
            return name;
        }

        /**
         * 尝试去区获取当前的服务器信息
         * 1、通过SystemProperty(System.getProperty(systemPropertyMark))信息设置System.getProperty判断
         * 2、通过尝试加载类（tryLoadClass(classMark)），按类名或者资源地址加载
         *
         * @return 是否为当前服务器
         */
        public boolean detect() {
            // The property test runs first; the class or resource lookup runs only when no
            // property mark matches.
            if (systemPropertyMark != null && hasSystemProperty(systemPropertyMark)) {
                return true;
            }
            if (classMark != null && tryLoadClass(classMark)) {
                return true;
            }
            return false;
        }
    }
}
