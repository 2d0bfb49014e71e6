/*
 * Holds one scale reading as a mutable bean: manufacturer, weight, price and total are set one by
 * one, and only the weight can be read back here.
 */
package br.com.norrorix.bluetooth;

/**
 * Leitura de uma balanca Bluetooth, preenchida por BluetoothBalanca.get(): fabricante pelo protocolo
 * da resposta, peso, preco e total.
 */
public class BluetoothBalancaRetorno {
	/**
	 * Starts at none, so a reading whose manufacturer is never set never holds null.
	 */
	private BluetoothBalancaFabricante fabricante = BluetoothBalancaFabricante.none;
	private double peso;
	private double preco;
	private double total;

	public void setFabricante(BluetoothBalancaFabricante fabricante) {
		this.fabricante = fabricante;
	}

	public double getPeso() {
		return peso;
	}

	public void setPeso(double peso) {
		this.peso = peso;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
