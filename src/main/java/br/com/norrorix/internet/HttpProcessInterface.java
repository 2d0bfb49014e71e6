/*
 * Contract for the HTTP clients: header and timeout settings, and four verbs, each with no-body,
 * string-body and object-body forms that return a success flag. It also gives access to the last
 * response as text or as a deserialized object, and to the request's elapsed time in milliseconds.
 */
package br.com.norrorix.internet;

public interface HttpProcessInterface {

    void setHeaderContentType(HttpConstants.HeaderContentType headerContentType);
    void setHeaderCharSet(HttpConstants.HeaderCharSet headerCharSet);
    void setHeaderAcceptEncodingGZIP(boolean headerAcceptEncodingGZIP);
    void setHeaderBasicAuthentication(HttpBasicAuthentication httpBasicAuthentication);

    HttpConstants.HeaderContentType getHeaderContentType();
    HttpConstants.HeaderCharSet getHeaderCharSet();
    Boolean getHeaderAcceptEncodingGZIP();
    HttpBasicAuthentication getHeaderBasicAuthentication();

    void setTimeoutConnection(Integer timeoutConnection);
    void setTimeoutRead(Integer timeoutRead);
    
    Integer getTimeoutConnection();
    Integer getTimeoutRead();
    
    boolean Get(String url);
    boolean Get(String url, String postData);
    boolean Get(String url, Object postData);
    
    boolean Post(String url);
    boolean Post(String url, String postData);
    boolean Post(String url, Object postData);

    boolean Put(String url);
    boolean Put(String url, String postData);
    boolean Put(String url, Object postData);

    boolean Delete(String url);
    boolean Delete(String url, String postData);
    boolean Delete(String url, Object postData);

    /**
     * Returns the body stored by the last verb call; getResponseObject converts that same text
     * into an instance of classOfT.
     */
    String getResponse();
    <T> T getResponseObject(Class<T> classOfT);
    
    long getElapsedTimeMsecs();
}
