/*
 * Outcomes MessageBox reports to its listener, one per button it can show.
 */
package br.com.norrorix.genericos;

public enum MessageBoxResult
{
    RESULT_OK, 
    RESULT_YES, 
    RESULT_NO, 
    RESULT_CONFIRM, 
    RESULT_CANCEL
}
