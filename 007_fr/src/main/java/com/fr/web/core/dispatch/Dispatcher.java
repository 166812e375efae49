/*
 * Forwards a request to another path inside the web application through one shared instance,
 * taking the target dispatcher from the container's ServletContext.
 */
package com.fr.web.core.dispatch;

import com.fr.web.J2EEContainer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * 在web应用内把请求转交给另一个路径处理
 */
public class Dispatcher {

    private static final Dispatcher APPLICATION = new Dispatcher();

    private Dispatcher() {
    }

    /**
     * @return 以整个web应用为范围的转发
     */
    public static Dispatcher application() {
        return APPLICATION;
    }

    /**
     * @param path 应用内的路径，以/开头
     */
    public void forward(HttpServletRequest req, HttpServletResponse res, String path) throws ServletException, IOException {
        // Prefers the context stored by J2EEContainer.init and falls back to the request's own
        // context when init has not run.
        ServletContext context = J2EEContainer.getServletContext();
        if (context == null) {
            context = req.getServletContext();
        }
        RequestDispatcher dispatcher = context.getRequestDispatcher(path);
        // getRequestDispatcher returns null when the container cannot resolve the path; that case
        // becomes a ServletException instead of a NullPointerException.
        if (dispatcher == null) {
            throw new ServletException("No dispatcher for " + path);
        }
        dispatcher.forward(req, res);
    }
}
