/*
 * Stand-in for the monitoring agent's marker annotation, which is not served.
 */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
