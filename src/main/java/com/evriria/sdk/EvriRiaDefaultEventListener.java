package com.evriria.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base listener that receives all events through the final onEvriRiaEvent method.
 */
public abstract class EvriRiaDefaultEventListener implements EvriRiaEventListener {
    public static enum Param {
        /**
         * Message describing the reason an ad failed.  This param accompanies AD_FAILED events.
         */
        AD_FAILURE_REASON,

        /**
         * Virtual currency object. This param accompanies
         * the VC_READY and VC_REWARDED events
         */
        VC,

        /**
         * Placement object. This param accompanies
         * the AD_FAILED, VC_READY, and VC_REWARDED events
         */
        PLC;
    }
    /**
     * Parameters are positional: for AD_FAILED, index 0 is the failure reason and index 1 the
     * placement; for VC_READY and VC_REWARDED, index 0 is the virtual currency and index 1 the
     * placement. Other events leave the map empty, and fewer than two params throws
     * IndexOutOfBoundsException.
     */
    @Override
    public final void onEvriRiaEvent(EvriRiaEvent event, List<Object> params) {
        // unmarshal params
        Map<Param,Object> paramMap = new HashMap<>();
        if (event==EvriRiaEvent.AD_FAILED) {
            paramMap.put(Param.AD_FAILURE_REASON, params.get(0));
            paramMap.put(Param.PLC, params.get(1));
        } else if (event==EvriRiaEvent.VC_REWARDED || event==EvriRiaEvent.VC_READY) {
            paramMap.put(Param.VC, params.get(0));
            paramMap.put(Param.PLC, params.get(1));
        }
        onEvriRiaEvent(event, paramMap);
    }

    /**
     * Receives each event with its params by name.
     */
    public abstract void onEvriRiaEvent(EvriRiaEvent event, Map<Param, Object> params);
}
