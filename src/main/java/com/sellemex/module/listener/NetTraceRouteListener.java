/*
 * Trace-route callbacks: an update carrying an id, then completion.
 */
package com.sellemex.module.listener;

public interface NetTraceRouteListener {
    void onTraceRouteFinished();
    void onTraceRouteUpdated(String businessId);
}
