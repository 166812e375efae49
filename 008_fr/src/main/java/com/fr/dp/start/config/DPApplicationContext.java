/*
 * Servlet web server application context for the standalone server that reports a fixed
 * application name instead of the default.
 */
package com.fr.dp.start.config;

import org.jetbrains.annotations.NotNull;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;

public class DPApplicationContext extends AnnotationConfigServletWebServerApplicationContext {



    @NotNull
    @Override
    public String getApplicationName() {
        return "DPSpringbootApplication";
    }
}
