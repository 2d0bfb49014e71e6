/*
 * Base HTTP client that stores header and timeout settings and routes every verb call to one
 * OnProcess hook. Each of the four verbs comes in three forms: no body (sent as ""), a string
 * body, and an object serialized to JSON by Gson. The base OnProcess does nothing and returns
 * true. A subclass such as HttpProcessGoogle overrides it to perform the request, fill response
 * and set timerStart and timerStop. After a request, the result is read back as text or as an
 * object deserialized from that text.
 */
package br.com.norrorix.internet;

import com.google.gson.Gson;

public class HttpProcess implements HttpProcessInterface {
    protected HttpConstants.HeaderContentType headerContentType;
    protected HttpConstants.HeaderCharSet headerCharSet;
    protected Boolean headerAcceptEncodingGZIP;
    protected HttpBasicAuthentication headerHttpBasicAuthentication;

    protected Integer timeoutConnection;
    protected Integer timeoutRead;

    /**
     * Null until a subclass's OnProcess creates it, so getResponse and getResponseObject must only
     * be called after a request.
     */
    protected StringBuilder response;

    /**
     * Millisecond timestamps from System.currentTimeMillis around the last request; both are 0
     * before any request.
     */
    protected long timerStart;
    protected long timerStop;

    protected Gson gson = new Gson();

    /**
     * Defaults are a JSON content type, the UTF-8 charset, no gzip, no credentials, 6000 ms to
     * connect and 15000 ms to read.
     */
    public HttpProcess() {
        // Default HeaderContent JSON UTF-8
        setHeaderContentType(HttpConstants.HeaderContentType.APPLICATION_JSON);
        setHeaderCharSet(HttpConstants.HeaderCharSet.UTF_8);
        setHeaderAcceptEncodingGZIP(false);

        setTimeoutConnection(6000);
        setTimeoutRead(15000);
    }

    public HttpConstants.HeaderContentType getHeaderContentType() {
        return headerContentType;
    }

    public void setHeaderContentType(HttpConstants.HeaderContentType headerContentType) {
        this.headerContentType = headerContentType;
    }

    public HttpConstants.HeaderCharSet getHeaderCharSet() {
        return headerCharSet;
    }

    public void setHeaderCharSet(HttpConstants.HeaderCharSet headerCharSet) {
        this.headerCharSet = headerCharSet;
    }

    public Boolean getHeaderAcceptEncodingGZIP() {
        return headerAcceptEncodingGZIP;
    }

    public void setHeaderAcceptEncodingGZIP(boolean headerAcceptEncodingGZIP) {
        this.headerAcceptEncodingGZIP = headerAcceptEncodingGZIP;
    }

    public HttpBasicAuthentication getHeaderBasicAuthentication() {
        return headerHttpBasicAuthentication;
    }

    public void setHeaderBasicAuthentication(HttpBasicAuthentication headerHttpBasicAuthentication) {
        this.headerHttpBasicAuthentication = headerHttpBasicAuthentication;
    }

    public Integer getTimeoutConnection() {
        return timeoutConnection;
    }

    public void setTimeoutConnection(Integer timeoutConnection) {
        this.timeoutConnection = timeoutConnection;
    }

    public Integer getTimeoutRead() {
        return timeoutRead;
    }

    public void setTimeoutRead(Integer timeoutRead) {
        this.timeoutRead = timeoutRead;
    }

    public boolean Get(String url) {
        return OnProcess(HttpConstants.Method.GET, url, "");
    }

    public boolean Get(String url, String postData) {
        return OnProcess(HttpConstants.Method.GET, url, postData);
    }

    /**
     * Gson serializes postData to JSON, so an object whose field id is 5 is sent as {"id":5}.
     */
    @Override
    public boolean Get(String url, Object postData) {
        return OnProcess(HttpConstants.Method.GET, url, gson.toJson(postData));
    }

    public boolean Post(String url) {
        return OnProcess(HttpConstants.Method.POST, url, "");
    }

    public boolean Post(String url, String postData) {
        return OnProcess(HttpConstants.Method.POST, url, postData);
    }

    @Override
    public boolean Post(String url, Object postData) {
        return OnProcess(HttpConstants.Method.POST, url, gson.toJson(postData));
    }

    public boolean Put(String url) {
        return OnProcess(HttpConstants.Method.PUT, url, "");
    }

    public boolean Put(String url, String postData) {
        return OnProcess(HttpConstants.Method.PUT, url, postData);
    }

    @Override
    public boolean Put(String url, Object postData) {
        return OnProcess(HttpConstants.Method.PUT, url, gson.toJson(postData));
    }

    public boolean Delete(String url) {
        return OnProcess(HttpConstants.Method.DELETE, url, "");
    }

    public boolean Delete(String url, String postData) {
        return OnProcess(HttpConstants.Method.DELETE, url, postData);
    }

    @Override
    public boolean Delete(String url, Object postData) {
        return OnProcess(HttpConstants.Method.DELETE, url, gson.toJson(postData));
    }

    public String getResponse() {
        return response.toString();
    }

    /**
     * Parses the text response with the shared Gson instance; text that is not valid JSON for
     * classOfT makes Gson throw.
     */
    public <T> T getResponseObject(Class<T> classOfT) {
        String json = getResponse();
        return gson.fromJson(json, classOfT);
    }

    /**
     * In HttpProcessGoogle this spans the whole last OnProcess call, whether it succeeded or
     * failed.
     */
    public long getElapsedTimeMsecs(){
        return timerStop - timerStart;
    }

    // Implementado pelas subclasses
    protected boolean OnProcess(HttpConstants.Method method, String url, String postData) {
        return true;
    }

}
