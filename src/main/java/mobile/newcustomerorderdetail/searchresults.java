/*
 * Holds one product row for a search result list: an integer id, a code, a name, big and small
 * unit quantities, a general quantity, a sell price and a discount given both as a price and as a
 * percent. The setters store raw values. The quantity, price and discount getters return text
 * built by the default-locale number format, and getSellPriceNormalFormat returns the raw sell
 * price for arithmetic.
 */
package mobile.newcustomerorderdetail;

import java.text.NumberFormat;

public class searchresults {
	private Integer id;
	private String code;
	private String name;
	private double qtybig;
	private double qtysmall;
	private double generalqty;
	private double sellprice;
	private double discprice;
	private double discpercent;
	
	/**
	 * Starts every field at an empty string or zero, so getters return those values and not null
	 * until a setter runs; a setter given null still stores null.
	 */
	public searchresults(){
		this.code = "";
		this.name = "";
		this.qtybig = 0;
		this.qtysmall = 0;
		this.generalqty = 0;
		this.sellprice = 0;
		this.discprice = 0;
		this.discpercent = 0;
		this.id = 0;
	}
	
	public void setID(Integer id){
		this.id = id;
	}
	
	public Integer getID(){
		return id;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public String getCode(){
		return code;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public void setQtyBig(double qtybig){
		this.qtybig = qtybig;
	}
	
	/**
	 * Formats with the device's default locale on each call, so separators follow device settings;
	 * for example, 1234.5 reads "1,234.5" in an English locale. The result is display text and is
	 * not meant to be parsed back.
	 */
	public String getQtyBig(){
		return NumberFormat.getNumberInstance().format(qtybig);
	}
	
	public void setQtySmall(double qtysmall){
		this.qtysmall = qtysmall;
	}
	
	public String getQtySmall(){
		return NumberFormat.getNumberInstance().format(qtysmall);
	}
	
	public void setGeneralQty(double generalqty){
		this.generalqty = generalqty;
	}
	
	public String getGeneralQty(){
		return NumberFormat.getNumberInstance().format(generalqty);
	}
	
	public void setSellPrice(double sellprice){
		this.sellprice = sellprice;
	}
	
	public String getSellPrice(){
		return NumberFormat.getNumberInstance().format(sellprice);
	}
	
	public double getSellPriceNormalFormat(){
		return sellprice;
	}
	
	public void setDiscPrice(double discprice){
		this.discprice = discprice;
	}
	
	public String getDiscPrice(){
		return NumberFormat.getNumberInstance().format(discprice);
	}
	
	public void setDiscPercent(double discpercent){
		this.discpercent = discpercent;
	}
	
	public String getDiscPercent(){
		return NumberFormat.getNumberInstance().format(discpercent);
	}
}
