/*
 * Receives upload progress as bytes written so far against total length.
 */
package com.lordatra.cjp.data.net.okhttp.file;

public interface ProgressRequestListener {

    void onRequestProgress(long bytesWrite, long contentLength, boolean done);

}
