/*
 * Callback interface that receives a MessageBoxResult through onEvent.
 */
package br.com.norrorix.genericos;

public interface OnMessageEventListener 
{
    public void onEvent( MessageBoxResult result );
}
