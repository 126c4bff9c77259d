/*
 * One line item of an invoice, filled from the server reply: code, name, big- and small-unit
 * quantities, a general quantity, sell price and discount price. The numeric getters return
 * default-locale text for display, while getSellPriceNormalFormat returns the unformatted price.
 * Every field starts at "" or 0.
 */
package mobile.sellhistorydetail;

import java.text.NumberFormat;

public class searchresults{
	
	private String code = "";
	private String name = "";
	private double qtybig = 0;
	private double qtysmall = 0;
	private double generalqty = 0;
	private double sellprice = 0;
	private double discprice = 0;
	
	public void setCode(String code){
		this.code = code;
	}
	public String getCode(){
		return this.code;
	}
	
	
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
	

	
	public void setQtyBig(double qtybig){
		this.qtybig = qtybig;
	}
	public String getQtyBig(){
		// Under an English locale, 12 formats as "12" and 1234.5678 as "1,234.568", because
		// NumberFormat keeps at most three fraction digits by default.
		return NumberFormat.getNumberInstance().format(this.qtybig);
	}
	
	public void setQtySmall(double qtysmall){
		this.qtysmall = qtysmall;
	}
	public String getQtySmall(){
		return NumberFormat.getNumberInstance().format(this.qtysmall);
	}
	
	public void setGeneralQty(double generalqty){
		this.generalqty = generalqty;
	}
	public String getGeneralQty(){
		return NumberFormat.getNumberInstance().format(this.generalqty);
	}
	
	public void setSellPrice(double sellprice){
		this.sellprice = sellprice;
	}
	public String getSellPrice(){
		return NumberFormat.getNumberInstance().format(this.sellprice);
	}
	/**
	 * Unformatted value for arithmetic; the display string depends on locale and grouping.
	 */
	public double getSellPriceNormalFormat(){
		return this.sellprice;
	}
	
	public void setDiscPrice(double discprice){
		this.discprice = discprice;
	}
	public String getDiscPrice(){
		// Discount is formatted the same way as the sell price.
		return NumberFormat.getNumberInstance().format(this.discprice);
	}
}
