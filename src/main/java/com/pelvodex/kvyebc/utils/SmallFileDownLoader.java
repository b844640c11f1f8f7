/*
 * Downloads one URL with a single GET request and writes the body to a file path, reporting
 * through an optional DownLoadListener. run opens the connection, streams the body in 1 KB chunks,
 * reports percentage progress when the length is known, and ends with onComplete or onFailure.
 * Listener calls happen on whatever thread executes run.
 */
package com.pelvodex.kvyebc.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 根据url下载文件，保存到指定路径
 *
 */
public class SmallFileDownLoader implements Runnable {
    private String loadUrl = "";
    /**
     * Byte counters start at 0 and are kept per object: currLength drives progress, and
     * currPosition drives the final length check.
     */
    private int currPosition;
    private int currLength = 0;
    private int fileLength = 0;
    private String filePath;

    private DownLoadListener mDownLoadListener;

    /**
     * Callback contract; progress receives the share of the declared length written so far, as a
     * percentage.
     */
    public interface DownLoadListener {

        public void progress(final int progress);

        public void onFailure();

        void onComplete();
    }

    public SmallFileDownLoader(String url, String filePath, DownLoadListener listener) {
        loadUrl = url;
        this.filePath = filePath;
        this.mDownLoadListener = listener;
    }

    @Override
    public void run() {
        URL httpurl = null;
        HttpURLConnection connection = null;
        try {
            httpurl = new URL(loadUrl);
            connection = (HttpURLConnection) httpurl.openConnection();
            connection.setRequestMethod("GET");
            // Only connecting has a 10-second limit; reads use the connection's default timeout.
            connection.setConnectTimeout(10 * 1000);
        } catch (Exception e) {
            // If connection setup fails, onFailure fires here once and the download ends.
            e.printStackTrace();
            if (mDownLoadListener != null) {
                mDownLoadListener.onFailure();
            }
            return;
        }
        InputStream inputstream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // getResponseCode sends the request; any status other than 200 reports failure.
            if (connection.getResponseCode() == 200) {

                // -1 when the server sends no length; progress is then not reported and completion
                // is reported at the end of the body.
                fileLength = connection.getContentLength();
                inputstream = connection.getInputStream();
                // Mode rwd writes each chunk's content through to storage synchronously.
                randomAccessFile = new RandomAccessFile(filePath, "rwd");
                // Writes from the start of an emptied file, so a longer existing file keeps no stale
                // trailing bytes.
                randomAccessFile.setLength(0);
                randomAccessFile.seek(0);
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = inputstream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    currLength += length;
                    // Float division avoids integer truncation, so 1024 of 4096 bytes gives 25;
                    // with an unknown length of -1 the value is negative and is not sent.
                    int progress = (int) (currLength / (float) fileLength * 100);
                    if (mDownLoadListener != null && fileLength > 0) {
                        mDownLoadListener.progress(progress);
                    }
                    currPosition += length;
                }
                inputstream.close();
                randomAccessFile.close();
                // onComplete fires when the byte count matches the declared length, or no length was
                // declared; a short body reports failure.
                if (mDownLoadListener != null) {
                    if (currPosition == fileLength || fileLength < 0) {
                        mDownLoadListener.onComplete();
                    } else {
                        mDownLoadListener.onFailure();
                    }
                }
            } else {
                if (mDownLoadListener != null) {
                    mDownLoadListener.onFailure();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mDownLoadListener != null) {
                mDownLoadListener.onFailure();
            }
        } finally {
            try {
                if (inputstream != null)
                    inputstream.close();
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                    // This runs after success as well, so the file is registered for deletion when
                    // the virtual machine exits normally.
                    new File(filePath).deleteOnExit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
