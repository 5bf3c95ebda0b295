package com.calvatia.p2gpowerdisplay.connection.datalogguer.models;

/**
 * <P>
 * class to set the energy value of a period
 * </p>
 *
 */
public class Energy {

	/**
	 * Energy of one period. periodo holds the id attribute of the period node.
	 */
	private float valor;
	private int periodo;

	public Energy() {

	}

	public Energy(float valor, int periodo) {
		this.valor = valor;
		this.periodo = periodo;
	}

	public int getPeriodo() {
		return periodo;
	}
	public float getValor() {
		return valor;
	}


}
