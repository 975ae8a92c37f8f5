/*
 * Sends files to a server as one multipart/form-data body through Volley. The boundary is fixed
 * when the request is built, and it is used both in the Content-Type header and between the parts.
 * A subclass supplies the files by overriding getByteData. The raw NetworkResponse is handed
 * unchanged to the listener.
 */
package org.solvano.basic.slowpostbox.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request that sends multipart/form-data: the file parts of getByteData(), which a
 * subclass overrides.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Built from the clock at construction, so each request has its own marker. The same value
     * must appear in the header and in the body, which is why it is a field and not recomputed.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, DataPart> data = getByteData();
            // With getByteData not overridden, no parts are written and the body holds only the
            // closing boundary.
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // Each map key becomes the form field name. Every part is sent as
                    // application/octet-stream, whatever the file is.
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    bos.write(part.getContent());
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }

            // The closing delimiter is the boundary with a trailing "--". Without it the server
            // cannot tell that the last part has ended.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * The file parts, by field name. None by default.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // No parsing is done: the listener gets the status, headers and bytes as received, with
        // cache headers read from the reply.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and its bytes.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
