/*
 * Works out the application's home directories once, when the class is initialised, from
 * environment variables and system properties, and resolves relative paths against them. It also
 * holds a set of name constants and an optional supervisor port.
 */
package com.weldezo.is.spring;

import java.io.File;

public final class PSConfig {

    private static final String ENV_IS_HOME = "IMAGESERVER_HOME";
    private static final String KEY_IS_HOME = "com.weldezo.isHome";

    private static final String KEY_CATALINA_BASE = "catalina.base";

    private static final String KEY_IR_HOME = "com.weldezo.irHome";
    private static final String DEFAULT_IR_HOME = "../ImageRendering";
    /**
     * Static fields initialise in declaration order, so both homes are fixed when the class loads
     * and later property changes have no effect; getIrHome derives the first home again itself.
     */
    public static final String IS_HOME = deriveIsHome();
    public static final String IR_HOME = getIrHome();

    public static final String CACHE = "cache";
    public static final String IMAGE_SERVER = "imageServer";
    public static final String REQUEST_CONTEXT = "requestContext";
    public static final String PLATFORM_SERVER = "platformServer";
    public static final String REQUEST_TRACKER = "requestTracker";
    public static final String IMAGE_RENDERING = "imageRendering";
    public static final String IMAGE_RENDERING_SERVER = "imageRenderingServer";
    public static final String ERROR_INTERCEPTOR = "errorInterceptor";
    public static final String ERROR_CONFIG = "errorConfig";
    public static final String ERROR_REDIRECT = "errorRedirect";
    public static final String AGM_SERVER = "agmServer";
    public static final String IMAGE_DIRECTORY = "imageDirectory";

    private static final String KEY_SUPERVISOR_PORT = "com.weldezo.isSupervisorPort";
    /**
     * -1 when com.weldezo.isSupervisorPort is unset or not a valid integer.
     */
    public static final int SUPERVISOR_PORT = deriveSupervisorPort();

    public static int getSupervisorPort() {
        return SUPERVISOR_PORT;
    }

    public static String getIsHome() {
        return IS_HOME;
    }

    /**
     * With IS_HOME "/opt/is", "logs/a.txt" becomes "/opt/is/logs/a.txt"; an absolute path is
     * returned unchanged.
     */
    public static String resolvePath(String path) {
        //todo use com.weldezo.baseDir ant hence add AbsoluteDir switch to ApplicationDirectory
        if (new File(path).isAbsolute()) {
            return path;
        } else {
            return new File(IS_HOME, path).getPath();
        }
    }

    public static File resolveToFile(String path) {
        //todo use com.weldezo.baseDir ant hence add AbsoluteDir switch to ApplicationDirectory
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        } else {
            return new File(IS_HOME, path);
        }
    }

    /**
     * Same rule as resolveToFile, but relative paths resolve against IR_HOME.
     */
    public static File resolveToIRFile(String path) {
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        } else {
            return new File(IR_HOME, path);
        }
    }

    /**
     * Later sources win: IMAGESERVER_HOME or else the working directory, then catalina.base, then
     * com.weldezo.isHome.
     */
    private static String deriveIsHome() {
        // For example, with the variable unset, catalina.base "/srv/tomcat" and com.weldezo.isHome
        // unset, the result is "/srv/tomcat".
        String isHome = System.getenv(ENV_IS_HOME);
        if (isHome == null) {
            isHome = System.getProperty("user.dir");
        }
        isHome = System.getProperty(KEY_CATALINA_BASE, isHome);
        isHome = System.getProperty(KEY_IS_HOME, isHome);
        return isHome;
    }

    private static String getIrHome() {
        String isHome = deriveIsHome();
        // A relative value is joined to the home without normalising, so the default with home
        // "/opt/is" gives "/opt/is/../ImageRendering".
        String relIrHome = System.getProperty(KEY_IR_HOME, DEFAULT_IR_HOME);

        if (new File(relIrHome).isAbsolute()) {
            return relIrHome;
        } else {
            return new File(isHome, relIrHome).getPath();
        }
    }

    private static int deriveSupervisorPort() {
        return Integer.getInteger(KEY_SUPERVISOR_PORT, -1);
    }

    /**
     * Holds only static members and cannot be instantiated.
     */
    private PSConfig() {
    }
}
