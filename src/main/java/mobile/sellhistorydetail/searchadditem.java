/*
 * Holds one item's code, name, quantity, general quantity, sell price and discount price. Numbers
 * are stored as doubles and returned as text in the device default locale;
 * getSellPriceNormalFormat instead returns the raw price for arithmetic. Fields default to "" and
 * 0.
 */
package mobile.sellhistorydetail;

import java.text.NumberFormat;

public class searchadditem{
	
	private String code = "";
	private String name = "";
	private double qty = 0;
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
	

	
	public void setQty(double qty){
		this.qty = qty;
	}
	public String getQty(){
		// Formatting keeps at most three fraction digits; under an English locale 2.5 gives "2.5"
		// and 1000 gives "1,000".
		return NumberFormat.getNumberInstance().format(this.qty);
	}
	
	public void setSellPrice(double sellprice){
		this.sellprice = sellprice;
	}
	public String getSellPrice(){
		return NumberFormat.getNumberInstance().format(this.sellprice);
	}
	/**
	 * Raw double for calculations, since the formatted text may not parse back under every locale.
	 */
	public double getSellPriceNormalFormat(){
		return this.sellprice;
	}
	
	public void setDiscPrice(double discprice){
		this.discprice = discprice;
	}
	public String getDiscPrice(){
		return NumberFormat.getNumberInstance().format(this.discprice);
	}

	public void setGeneralQty(double generalqty){
		this.generalqty = generalqty;
	}
	public String getGeneralQty(){
		return NumberFormat.getNumberInstance().format(this.generalqty);
	}
}
