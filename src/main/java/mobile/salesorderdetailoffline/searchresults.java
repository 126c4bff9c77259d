/*
 * Holds one item row with its code, name, quantities, prices, discounts and an integer id. Each
 * setter stores the raw value. The getters for the numeric fields return text formatted with the
 * device's default-locale number format. Separate NormalFormat getters return the raw doubles for
 * the general quantity and the sell price.
 */
package mobile.salesorderdetailoffline;

import java.text.NumberFormat;

public class searchresults {
	private String code= "";
	private String name = "";
	private double qtybig=0;
	private double qtysmall=0;
	private double generalqty=0;
	private double curr_qty_big=0;
	private double curr_qty_small=0;
	private double sellprice=0;
	private double discprice=0;
	private double discpercent=0;
	/**
	 * Boxed id starting at 0; setID accepts null, and getID then returns null.
	 */
	private Integer id = 0;
	
	public void setID(Integer val) {
		id = val;
	}
	
	public Integer getID() {
		return id;
	}
	
	public void setCode(String val) {
		code = val;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setName(String val) {
		name = val;
	}
	
	public String getName() {
		return name;
	}
	
	public void setQtyBig(double val) {
		qtybig = val;
	}
	
	/**
	 * With a US locale, 1234.5 gives "1,234.5". The default number instance keeps at most three
	 * fraction digits, so 0.12345 shows as "0.123".
	 */
	public String getQtyBig() {
		return NumberFormat.getNumberInstance().format(qtybig);
	}
	
	public void setQtySmall(double val) {
		qtysmall = val;
	}
	
	public String getQtySmall() {
		return NumberFormat.getNumberInstance().format(qtysmall);
	}
	
	public void setCurrQtyBig(double val) {
		curr_qty_big = val;
	}
	
	public String getCurrQtyBig() {
		return NumberFormat.getNumberInstance().format(curr_qty_big);
	}
	
	public void setCurrQtySmall(double val) {
		curr_qty_small = val;
	}
	
	public String getCurrQtySmall() {
		return NumberFormat.getNumberInstance().format(curr_qty_small);
	}
	
	public void setGeneralQty(double val) {
		generalqty = val;
	}
	
	public String getGeneralQty() {
		return NumberFormat.getNumberInstance().format(generalqty);
	}
	
	/**
	 * Raw value for arithmetic, because the formatted text may contain grouping separators that
	 * Double.parseDouble rejects.
	 */
	public double getGeneralQtyNormalFormat() {
		return generalqty;
	}
	
	public void setSellPrice(double val) {
		sellprice = val;
	}
	
	public String getSellPrice() {
		return NumberFormat.getNumberInstance().format(sellprice);
	}
	
	/**
	 * Unformatted price, for the same reason as getGeneralQtyNormalFormat.
	 */
	public double getSellPriceNormalFormat() {
		return sellprice;
	}
	

	public void setDiscPrice(double val) {
		discprice = val;
	}
	
	public String getDiscPrice() {
		return NumberFormat.getNumberInstance().format(discprice);
	}
	
	public void setDiscPercent(double val) {
		discpercent = val;
	}
	
	public String getDiscPercent() {
		return NumberFormat.getNumberInstance().format(discpercent);
	}
}
