/*
 * Enum options for HTTP requests: the verb, the client kind, and the Content-Type and charset
 * headers, where NONE makes HttpProcessGoogle send no header.
 */
package br.com.norrorix.internet;

public class HttpConstants {
    public enum Method {
        GET,
        POST,
        PUT,
        DELETE
    }

    public enum HttpCommunicationMethod {
        APACHE,
        GOOGLE
    }

    public enum HeaderContentType {
        NONE,
        APPLICATION_JSON,
        APPLICATION_XML,
        TEXT_HTML
    }

    public enum HeaderCharSet {
        NONE,
        ASCII,
        ISO_8859_1,
        UTF_8
    }
}
