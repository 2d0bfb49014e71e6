/*
 * Performs the HTTP request for HttpProcess with HttpURLConnection in five steps: parse the URL,
 * open the connection, set headers and method, write the body, and read the response. The steps
 * are joined with &&, so each runs only if the previous one returned true, and any failure makes
 * OnProcess return false. Each step reports errors by returning false and prints the stack trace
 * only when debug is true. The url and conn fields carry state between steps, so one instance
 * serves one request at a time. The response is reset and the timers are set on every call.
 */
package br.com.norrorix.internet;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpProcessGoogle extends HttpProcess {

    /**
     * Set only here, to false, so exceptions in the steps are dropped without output.
     */
    private boolean debug = false;

    // Variaveis http
    private URL url;
    private HttpURLConnection conn = null;

    @Override
    protected boolean OnProcess(HttpConstants.Method method, String url, String postData) {
        super.OnProcess(method, url, postData);

        // A new builder on every call, so getResponse never returns an earlier request's body.
        response = new StringBuilder();

        timerStart = System.currentTimeMillis();

        // Realiza o processo
        if (OnUrl(url) &&
                OnConnection() &&
                OnHeader(method) &&
                OnSendParameters(postData) &&
                OnReceiveResponse()) {
            conn.disconnect();
        } else {
            // conn is null only when this instance has never opened a connection.
            if (conn != null) conn.disconnect();
            timerStop = System.currentTimeMillis();
            return false;
        }

        timerStop = System.currentTimeMillis();
        return true;
    }

    private boolean OnUrl(String urlStr) {
        try {
            url = new URL(urlStr);
            return true;
        } catch (MalformedURLException e) {
            if (debug) e.printStackTrace();
            return false;
        }
    }

    private boolean OnConnection() {
        try {
            // Open connection
            conn = (HttpURLConnection) url.openConnection();

            return true;
        } catch (IOException e) {
            if (debug) e.printStackTrace();
            return false;
        }
    }

    private boolean OnHeader(HttpConstants.Method method) {
        // Initialize default header workout
        conn.setDoInput(true);
        // Output is enabled for every method but GET, which the connection would turn into POST.
        conn.setDoOutput(method != HttpConstants.Method.GET);

        conn.setUseCaches(false);

        // Connect and read timeout
        conn.setConnectTimeout(getTimeoutConnection());
        // The Integer timeouts are unboxed here and are in milliseconds, 6000 and 15000 by
        // default.
        conn.setReadTimeout(getTimeoutRead());

        // We Do not want redirect
        conn.setInstanceFollowRedirects(false);

        // Close connection
        conn.setRequestProperty("connection", "close");

        // ContentType
        switch (getHeaderContentType()) {
            case NONE:
                break;
            case APPLICATION_JSON:
                conn.setRequestProperty("Content-Type", "application/json");
                break;
            case APPLICATION_XML:
                conn.setRequestProperty("Content-Type", "application/xml");
                break;
            case TEXT_HTML:
                conn.setRequestProperty("Content-Type", "text/html");
                break;
        }

        // Charset
        switch (getHeaderCharSet()) {
            // The charset is sent as its own "charset" request header, not as a parameter of
            // Content-Type.
            case NONE:
                break;
            case ASCII:
                conn.setRequestProperty("charset", "ASCII");
                break;
            case ISO_8859_1:
                conn.setRequestProperty("charset", "ISO_8859_1");
                break;
            case UTF_8:
                conn.setRequestProperty("charset", "UTF-8");
                break;
        }

        // AcceptEncodingGZIP
        if (getHeaderAcceptEncodingGZIP()) {
            // OnReceiveResponse decompresses only gzip, so deflate is not offered.
            conn.setRequestProperty("Accept-Encoding", "gzip");
        } else {
            // identity asks the server for an uncompressed body.
            conn.setRequestProperty("Accept-Encoding", "identity");
        }

        // Authenticate Basic
        if (getHeaderBasicAuthentication() != null) {
            // The credentials are joined as username:password, encoded with the platform default
            // charset, then Base64-encoded with NO_WRAP so no line break enters the header; "u:p"
            // gives "Basic dTpw".
            String userpassStr = getHeaderBasicAuthentication().username + ':' + getHeaderBasicAuthentication().password;
            String basicAuth = "Basic " + Base64.encodeToString(userpassStr.getBytes(), Base64.NO_WRAP);
            conn.setRequestProperty ("Authorization", basicAuth);
        }

        // Define method
        try {
            // The method is set after all the headers; a ProtocolException here disconnects and
            // fails the request.
            switch (method) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case POST:
                    conn.setRequestMethod("POST");
                    break;
                case PUT:
                    conn.setRequestMethod("PUT");
                    break;
                case DELETE:
                    conn.setRequestMethod("DELETE");
                    break;
            }
            return true;
        } catch (ProtocolException e) {
            if (debug) e.printStackTrace();
            conn.disconnect();
            return false;
        }
    }

    /**
     * postData must be non-null; an empty string sends no body, so the no-body overloads write
     * nothing.
     */
    private boolean OnSendParameters(String postData) {
        if (postData.length() > 0) {
            try {
                conn.setDoOutput(true);
                // The body is gzipped only when a Content-Encoding request property containing
                // gzip is present on conn; otherwise it is written as text in the platform default
                // charset.
                if ((conn.getRequestProperties().get("Content-Encoding") != null) &&
                        (conn.getRequestProperties().get("Content-Encoding").contains("gzip"))) {
                    GZIPOutputStream gzipos = new GZIPOutputStream(conn.getOutputStream());
                    gzipos.write(postData.getBytes());
                    gzipos.flush();
                    gzipos.close();
                    return true;
                } else {
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                    return true;
                }
            } catch (IOException e) {
                if (debug) e.printStackTrace();
                return false;
            }
        }
        // Sem corpo a enviar
        return true;
    }

    /**
     * For an HTTP error status getInputStream throws, so the request returns false and the error
     * body is not read.
     */
    private boolean OnReceiveResponse() {
        InputStream responseStream;
        BufferedReader r;
        String line = "";
        try {
            responseStream = conn.getInputStream();
            // The stream is unzipped only when the server's Content-Encoding header says gzip, in
            // any letter case.
            if ((conn.getHeaderField("Content-Encoding") != null) &&
                    (conn.getHeaderField("Content-Encoding").equalsIgnoreCase("gzip"))) {
                responseStream = new GZIPInputStream(responseStream);
            }
            r = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 16384);
            try {
                // readLine drops line terminators, so a body "a\nb" is stored as "ab"; the text is
                // always decoded as UTF-8.
                while ((line = r.readLine()) != null) {
                    response.append(line);
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            if (debug) e.printStackTrace();
            return false;
        }
        return true;
    }
}
