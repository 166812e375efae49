/*
 * Supplies a named servlet filter that blocks the resources it is mapped to. Implementations must
 * give the name and can keep the default filter, which answers 404 to every request.
 */
package com.fr.startup.resource.key;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * 资源过滤器：映射到的资源不直接对外提供
 */
public interface ResourceFilterProvider {

    String getFilterName();

    /**
     * @return 对映射到的请求一律返回404的过滤器
     */
    default Filter getFilter() {
        return new Filter() {
            @Override
            public void init(FilterConfig filterConfig) {
            }

            // The chain is never called, so the request stops here. The response is cast to
            // HttpServletResponse, which assumes HTTP requests.
            @Override
            public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND);
            }

            @Override
            public void destroy() {
            }
        };
    }
}
