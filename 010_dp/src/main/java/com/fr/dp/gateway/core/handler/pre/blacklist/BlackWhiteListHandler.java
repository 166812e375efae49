/*
 * Pre-request handler that rejects a request based on the client IP, using either a blocklist or
 * an allowlist chosen by the configured check type. handle reads the IP from the request and runs
 * the blacklist check, then the whitelist check. The first check that fails writes an error
 * response and stops the handler. Each check applies only when the check type equals its own mode,
 * so an empty check type or any other value lets every IP through. List entries may be single IPs
 * or CIDR ranges, and entries that are neither match nothing.
 */
package com.fr.dp.gateway.core.handler.pre.blacklist;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.util.GatewayUtil;
import com.fr.dp.util.IPUtil;
import com.fr.dp.util.StringUtils;

public class BlackWhiteListHandler implements PreHandler<BlackWhiteListConfigEntity> {

    private final BlackWhiteListConfigEntity configEntity;
    /**
     * Compared with String.equals, so the check type must match these values exactly, including
     * case.
     */
    private static final String BLACK_SELECTED = "BLACK";
    private static final String WHITE_SELECTED = "WHITE";
    private final HandlerType<BlackWhiteListConfigEntity, BlackWhiteListHandler> handlerType;

    public BlackWhiteListHandler(BlackWhiteListConfigEntity configEntity,
                                 HandlerType<BlackWhiteListConfigEntity, BlackWhiteListHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }


    @Override
    public void handle(GatewayContext context) {
        String ip = GatewayUtil.getIpFromReq(context.getRequest());
        //检验黑名单
        if (!checkBlacklist(ip)) {
            context.responseError(GatewayRequestError.ClientError.ApplicationError.PERMISSION_DENIED_BLACKLIST);
            return;
        }
        //检验白名单
        if (!checkWhitelist(ip)) {
            context.responseError(GatewayRequestError.ClientError.ApplicationError.PERMISSION_DENIED_WHITELIST);
        }
    }

    @Override
    public HandlerType<BlackWhiteListConfigEntity, BlackWhiteListHandler> getType() {
        return handlerType;
    }

    /**
     * 检验ip不在黑名单中么?
     */
    private boolean checkBlacklist(String ip) {
        // No check type configured means list checking is off.
        if (StringUtils.isEmpty(configEntity.getCheckType())) {
            return true;
        }
        if (BLACK_SELECTED.equals(configEntity.getCheckType())) {
            // When blacklist mode is active, a request without a resolvable IP is rejected rather
            // than treated as unlisted.
            if (StringUtils.isEmpty(ip)) {
                return false;
            }

            return !configEntity.getBlackList().stream().anyMatch(
                    b -> {
                        if (IPUtil.isValidIp(b)) {
                            return b.equals(ip);
                        } else if (IPUtil.isValidCidr(b)) {
                            return IPUtil.isIpInRange(ip, b);
                        } else {
                            return false;
                        }
                    });
        }
        return true;
    }

    /**
     * 检验ip在白名单中么?
     */
    private boolean checkWhitelist(String ip) {
        if (StringUtils.isEmpty(configEntity.getCheckType())) {
            return true;
        }
        if (WHITE_SELECTED.equals(configEntity.getCheckType())) {
            // In whitelist mode a missing IP cannot be matched, so it is rejected.
            if (StringUtils.isEmpty(ip)) {
                return false;
            }
            // Passes only if some entry matches. An empty whitelist in WHITE mode therefore
            // rejects every request.
            return configEntity.getWhiteList().stream().anyMatch(
                    w -> {
                        if (IPUtil.isValidIp(w)) {
                            return w.equals(ip);
                        } else if (IPUtil.isValidCidr(w)) {
                            return IPUtil.isIpInRange(ip, w);
                        } else {
                            return false;
                        }
                    });
        }
        return true;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }

}
