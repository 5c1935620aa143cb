package com.lanvebex.catjwsinfra;

import com.lanvebex.plmserver.PLMServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLM client's service manager: it finds a web service by its URN among the
 * services of the in-process PLM server stand-in, which it starts on first use.
 */
public class CATServiceManager {

    private static CATServiceManager instance;

    private final Map services = new HashMap();

    private CATServiceManager() {
        PLMServer server = new PLMServer();
        services.put("urn:com:lanvebex:ENOPosWS:ENOPosAppliBinder:ENOPosApplicationBinderImpl", server);
        services.put("urn:com:lanvebex:ENOVWSQueryImpl:ENOVWSQueryImpl:ENOVWSQueryCpp", server);
        services.put("urn:com:lanvebex:ENOVWSChgMgmtImpl:ENOVWSChgMgmtImpl:ENOVWSChgMgmtCpp", server);
        services.put("urn:com:lanvebex:ENOVWSProdStructImpl:ENOVWSProdStructImpl:ENOVWSProdStructCpp", server);
        services.put("urn:com:lanvebex:ENOVWSLCMgmtImpl:ENOVWSLCMgmtImpl:ENOVWSLCMgmtCpp", server);
    }

    public static synchronized CATServiceManager getInstance() {
        if (instance == null) {
            instance = new CATServiceManager();
        }
        return instance;
    }

    public Object findService(String urn) {
        return services.get(urn);
    }
}
