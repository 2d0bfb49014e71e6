/*
 * Holds the credentials HttpProcessGoogle sends as a Basic Authorization header.
 */
package br.com.norrorix.internet;

public class HttpBasicAuthentication {
    public String username;
    public String password;

}
