/*
 * Holds one cash entry's id, description and amount for display. getJumlah returns the amount
 * formatted with the default locale's number grouping, not the raw double.
 */
package mobile.manajemenkas;

import java.text.NumberFormat;

public class searchresults {

	private String deskripsi="";
	private double jumlah=0;
	private Integer id =0;

	   
	public void setID(Integer uid) {
		id = uid;
	}
	
	public Integer getID(){
		return id;
	}
	
	public void setDeskripsi(String deskripsi) {
		this.deskripsi = deskripsi;
	}

	public String getDeskripsi() {
		return deskripsi;
	}

	public void setJumlah(double jumlah) {
		this.jumlah = jumlah;
	}

	public String getJumlah() {
		return NumberFormat.getNumberInstance().format(jumlah);

	}

	




}
