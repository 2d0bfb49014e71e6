/*
 * Identifies which scale protocol a reading was parsed from.
 */
package br.com.norrorix.bluetooth;

public enum BluetoothBalancaFabricante {
   none, filizola, toledo
}
