/*
 * Checks that EvriRiaDefaultEventListener turns the positional list of the EvriRiaEventListener
 * callback into a map keyed by Param and hands it to the subclass's map overload. A list with
 * fewer than two params is expected to throw.
 */
package com.evriria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EvriRiaDefaultEventListenerTest {
    private EvriRiaEvent received;
    private final Map<EvriRiaDefaultEventListener.Param, Object> params = new HashMap<>();
    /**
     * The anonymous subclass records the last event and merges each params map into one shared
     * map.
     */
    private final EvriRiaEventListener listener = new EvriRiaDefaultEventListener() {
        @Override
        public void onEvriRiaEvent(EvriRiaEvent event, Map<Param, Object> eventParams) {
            received = event;
            params.putAll(eventParams);
        }
    };

    @Test
    public void eachEventReachesTheSubclassWithItsParamsByName() {
        Object reason = "no fill";
        Object placement = new Object();
        listener.onEvriRiaEvent(EvriRiaEvent.AD_FAILED, Arrays.asList(reason, placement));
        assertSame(EvriRiaEvent.AD_FAILED, received);
        assertSame(reason, params.get(EvriRiaDefaultEventListener.Param.AD_FAILURE_REASON));
        assertSame(placement, params.get(EvriRiaDefaultEventListener.Param.PLC));

        // Cleared so that the size check below counts only the VC_REWARDED params.
        params.clear();
        Object currency = new Object();
        listener.onEvriRiaEvent(EvriRiaEvent.VC_REWARDED, Arrays.asList(currency, placement));
        // The two-element list is expected to yield exactly two entries.
        assertEquals(2, params.size());
        assertSame(currency, params.get(EvriRiaDefaultEventListener.Param.VC));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void fewerThanTwoParamsThrow() {
        listener.onEvriRiaEvent(EvriRiaEvent.VC_READY, Collections.<Object>singletonList("gold"));
    }
}
