/*
 * One background send, submitted by CountlyQueue.push. The fetched rows are POSTed to the report
 * URL and cleared only after a 2xx answer; each listed dump file is then POSTed to the upload URL
 * and the list cleared once all are sent. A failed send leaves its batch in the store, so the
 * next push sends it again.
 */
package yl.util.countly;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CountlyProcessor implements Runnable {
    private final CountlyStore store_;
    private final String reportUrl_;
    private final String uploadUrl_;

    CountlyProcessor(CountlyStore store, String reportUrl, String uploadUrl) {
        this.store_ = store;
        this.reportUrl_ = reportUrl;
        this.uploadUrl_ = uploadUrl;
    }

    @Override
    public void run() {
        try {
            String info = this.store_.fetchInfo();
            if (info.length() > 0) {
                if (!post(this.reportUrl_, info.getBytes("UTF-8"))) {
                    return;
                }
                this.store_.clearInfo();
            }
            String files = this.store_.fetchFile();
            if (files.length() > 0 && this.uploadUrl_ != null) {
                for (String file : files.split(String.valueOf(Countly.ROW_DELIMITER))) {
                    File dump = new File(file);
                    // A dump that is gone can't be sent, so it doesn't hold the list back.
                    if (dump.isFile() && !post(this.uploadUrl_ + "?name=" + URLEncoder.encode(dump.getName(), "UTF-8"), readFile(dump))) {
                        return;
                    }
                }
                this.store_.clearFile();
            }
        } catch (Exception exce) {
            Log.e(Countly.TAG, "send failed", exce);
        }
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /**
     * A URL without a scheme, such as Countly's host/upload, is taken as http.
     */
    private static boolean post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.contains("://") ? url : "http://" + url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            Log.i(Countly.TAG, "POST " + url + " " + code);
            return code >= 200 && code < 300;
        } catch (IOException exce) {
            Log.e(Countly.TAG, "POST " + url + " failed: " + exce);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
