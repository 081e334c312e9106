/*
 * Receives download progress as bytes read so far against total length.
 */
package com.lordatra.cjp.data.net.okhttp.file;

public interface ProgressResponseListener {

    void onResponseProgress(long bytesRead, long contentLength, boolean done);

}
