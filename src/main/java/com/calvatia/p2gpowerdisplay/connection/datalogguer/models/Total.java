package com.calvatia.p2gpowerdisplay.connection.datalogguer.models;

/**
 * <P>
 * class to set the total energy of a period
 * </p>
 *
 */
public class Total {

	/**
	 * Total energy. periodo holds the month, 1 to 12, taken from the total's date.
	 */
	private float valor;
	private int periodo;

	public Total(){
		
	}
	public Total(float valor, int periodo){
		this.valor = valor;
		this.periodo= periodo;
	}
	
	public int getPeriodo() {
		return periodo;
	}
	public float getValor() {
		return valor;
	}
}
