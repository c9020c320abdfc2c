/*
 * Stand-in for MPNebula's update callback.
 */
package com.mpaas.nebula.adapter.api;

public interface MpaasNebulaUpdateCallback {
    void onResult(boolean success, boolean isLimit);
}
