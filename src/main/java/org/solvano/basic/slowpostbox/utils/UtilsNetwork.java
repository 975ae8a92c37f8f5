/*
 * Makes one blocking HTTP POST of a JSON string and reads the whole reply as text. Because it
 * blocks for up to the two timeouts, callers must run it off the main thread. Every exception is
 * caught inside, so callers only ever see a string.
 */
package org.solvano.basic.slowpostbox.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to a URL and returns the answer's body, or "" on any failure.
 */
public class UtilsNetwork {

    public static String network(String url, String json) {
        StringBuffer mResultStringBuffer = new StringBuffer();
        try {
            URL mNetUrl = new URL(url);
            HttpURLConnection mHttpUrlConnection = (HttpURLConnection)mNetUrl.openConnection();

            mHttpUrlConnection.setDoOutput(true);
            mHttpUrlConnection.setRequestMethod("POST");
            mHttpUrlConnection.setRequestProperty("Content-Type", "application/json");
            mHttpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // Connecting and reading each get 10 000 ms, so a silent server holds the calling
            // thread for at most about 20 s before the catch is reached.
            mHttpUrlConnection.setConnectTimeout(10000);
            mHttpUrlConnection.setReadTimeout(10000);

            OutputStream mOutputStream = mHttpUrlConnection.getOutputStream();
            mOutputStream.write(json.getBytes("UTF-8"));

            mOutputStream.flush();

            // HttpURLConnection throws here on an error status such as 403 or 500, so an error
            // page's body is never returned; control goes to the catch instead.
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mHttpUrlConnection.getInputStream(), "UTF-8"));

            String mJsonValueBufferedReader;
            // readLine drops line breaks, so a reply of several lines comes back joined into one
            // line.
            while((mJsonValueBufferedReader = mBufferedReader.readLine()) != null) {
                mResultStringBuffer.append(mJsonValueBufferedReader);
            }

            mHttpUrlConnection.disconnect();
        }
        catch (Exception e) {

        }
        return mResultStringBuffer.toString();
    }
}
