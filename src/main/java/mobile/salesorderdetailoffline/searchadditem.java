/*
 * Holds one item row found by the search for display in the spinner. Setters take raw numbers.
 * Most getters return text formatted for the device locale through NumberFormat, while sell price
 * and general quantity also have raw getters that are used to fill the edit form.
 */
package mobile.salesorderdetailoffline;

import java.text.NumberFormat;

public class  searchadditem {

	private String code = "";
	private String name = "";
	private double qty = 0;
	private double generalqty = 0;
	private double sellprice = 0;
	private double discprice = 0;
	private double ppn = 0;
	private double nilai_bruto = 0;
	private double nilai_netto = 0;

	/**
	 * Current stock in big and small units, returned by their getters as formatted text.
	 */
	private double curr_qty_ctn = 0;
	private double curr_qty_pcs = 0;
	
	public void setCode(String _Code) { code = _Code;}
	public String getCode() { return code; }
	public void setName(String _Name) { name = _Name;}
	public String getName() { return name; }
	
	public void setCurrQtyCtn(double _QtyCtn) { curr_qty_ctn = _QtyCtn;}
	public String getCurrQtyCtn() { return NumberFormat.getNumberInstance().format(curr_qty_ctn); }
	public void setCurrQtyPcs(double _QtyPcs) { curr_qty_pcs = _QtyPcs;}
	public String getCurrQtyPcs() { return NumberFormat.getNumberInstance().format(curr_qty_pcs); }
	
	public void setQty(double _Qty) { qty = _Qty;}
	public String getQty() {return NumberFormat.getNumberInstance().format(qty); }
	public void setSellPrice(double _SellPrice) { sellprice = _SellPrice;}
	public String getSellPrice() {return NumberFormat.getNumberInstance().format(sellprice); }
	/**
	 * The raw value lets the form's text be parsed back with Double.parseDouble. Formatted text
	 * can hold grouping marks, for example 1234.5 becomes "1,234.5" in an English locale, and
	 * parseDouble rejects that.
	 */
	public double getSellPriceNormalFormat() { return sellprice; }
	public void setDiscPrice (double _DiscPrice) { discprice = _DiscPrice;}
	public String getDiscPrice() {return NumberFormat.getNumberInstance().format(discprice); }	
	public void setGeneralQty(double _GeneralQty) { generalqty = _GeneralQty;}
	public String getGeneralQty() {return NumberFormat.getNumberInstance().format(generalqty); }
	public double getGeneralQtyNormalFormat() {return generalqty; }
	public void setPPn(double _PPn) { ppn = _PPn;}
	public String getPPn() {return NumberFormat.getNumberInstance().format(ppn); }
	public void setNilaiBruto(double _NilaiBruto) { nilai_bruto = _NilaiBruto;}
	public String getNilaiBruto() {return NumberFormat.getNumberInstance().format(nilai_bruto); }
	public void setNilaiNetto(double _NilaiNetto) { nilai_netto = _NilaiNetto;}
	public String getNilaiNetto() {return NumberFormat.getNumberInstance().format(nilai_netto); }
	
	
}
