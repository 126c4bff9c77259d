/*
 * Holds one item row from the search query for the spinner: code and name as text, and quantities,
 * prices, tax and stock as doubles. Most getters return the number formatted by the default-locale
 * NumberFormat, so 1234.5 becomes "1,234.5" in an English locale and at most three fraction digits
 * are kept.
 */
package mobile.newcustomerorderdetail;

import java.text.NumberFormat;

public class searchadditem {
	private String code = "";
	private String name = "";
	/**
	 * All numeric fields start at 0, so an unset one formats as "0".
	 */
	private  double qty = 0,generalqty = 0,sellprice = 0,discprice = 0,ppn = 0, nilai_bruto = 0,nilai_netto = 0,curr_qty_ctn=0,curr_qty_pcs=0;

	public void setCurrQtyCtn(double curr_qty_ctn) { this.curr_qty_ctn = curr_qty_ctn; }
	public String getCurrQtyCtn() {
		return NumberFormat.getNumberInstance().format(curr_qty_ctn);		
	}

	public void setCurrQtyPcs(double curr_qty_pcs) { this.curr_qty_pcs = curr_qty_pcs; }
	public String getCurrQtyPcs() {
		return NumberFormat.getNumberInstance().format(curr_qty_pcs);		
	}


	public void setCode(String code) { this.code = code; }
	public String getCode() {
		return code;		
	}

	public void setName(String name) { this.name = name; }
	public String getName() {
		return name;		
	}

	public void setQty(double qty) { this.qty = qty; }
	public String getQty() {
		return NumberFormat.getNumberInstance().format(qty);		
	}

	
	public void setSellPrice(double sellprice) { this.sellprice = sellprice; }
	public String getSellPrice() {
		return NumberFormat.getNumberInstance().format(sellprice);		
	}
	
	/**
	 * Returns the raw double so the activity can show it with String.valueOf and later parse it
	 * back without grouping separators.
	 */
	public double getSellPriceNormalFormat() {
		return sellprice;		
	}

	public void setDiscPrice(double discprice) { this.discprice = discprice; }
	public String getDiscPrice() {
		return NumberFormat.getNumberInstance().format(discprice);		
	}
	
	public void setGeneralQty(double generalqty) { this.generalqty = generalqty; }
	public String getGeneralQty() {
		return NumberFormat.getNumberInstance().format(generalqty);		
	}
	
	public void setPPn(double ppn) { this.ppn = ppn; }
	public String getPPn() {
		return NumberFormat.getNumberInstance().format(ppn);		
	}

	public void setNilaiBruto(double nilai_bruto) { this.nilai_bruto = nilai_bruto; }
	public String getNilaiBruto() {
		return NumberFormat.getNumberInstance().format(nilai_bruto);		
	}
	
	public void setNilaiNetto(double nilai_netto) { this.nilai_netto = nilai_netto; }
	public String getNilaiNetto() {
		return NumberFormat.getNumberInstance().format(nilai_netto);		
	}
}
