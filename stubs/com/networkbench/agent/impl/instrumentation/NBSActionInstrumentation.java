/*
 * Stand-in for the monitoring agent's click instrumentation, which is not served: it records
 * nothing, so instrumented click handlers run as they are.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public final class NBSActionInstrumentation {

    private NBSActionInstrumentation() {
    }

    public static void onClickEventEnter(View view, Object handler) {
    }

    public static void onClickEventExit() {
    }
}
