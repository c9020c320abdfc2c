/*
 * Stand-in for the H5 container's cross-process server: what the main process answers for a page
 * running in another process.
 */
package com.alipay.mobile.nebula.process;

public interface H5IpcServer {
    String getVideoPathById(String videoId);

    String decodeToPath(String localId);
}
