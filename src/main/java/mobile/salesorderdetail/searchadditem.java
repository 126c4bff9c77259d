/*
 * Holds one item found by the search in salesorderdetailedit; the spinner there reads its code,
 * name, raw sell price and general quantity.
 */
package mobile.salesorderdetail;

import java.text.NumberFormat;

public class searchadditem {
	private String code = "";
	private String name ="";
	private double qty=0;
	private double generalqty=0;
	private double sellprice=0;
	private double discprice=0;

    public void setCode(String newcode) {
           code = newcode;
    }

    public String getCode() {
           return code;
    }
    
    public void setName(String newname) {
        name = newname;
   }

	public String getName() {
        return name;
   }
 
	public void setQty(double newqty) {
        qty = newqty;
   }

	public String getQty() {
		// The numeric getters return text from the default-locale number format, e.g. 1234.5 gives
		// "1,234.5" in an English locale; getSellPriceNormalFormat is the only getter returning
		// the raw double.
		return NumberFormat.getNumberInstance().format(qty);
	}
	
	 public void setSellPrice(double newsellprice) {
		 sellprice = newsellprice;
	}

	public String getSellPrice() {
		return NumberFormat.getNumberInstance().format(sellprice);
	}
	
	public double getSellPriceNormalFormat() {
		return sellprice;
	}
	
	public void setDiscPrice(double newdiscprice) {
		discprice = newdiscprice;
	}

	public String getDiscPrice() {
		return NumberFormat.getNumberInstance().format(discprice);
	}
	
	public void setGeneralQty(double newgeneralqty) {
		generalqty = newgeneralqty;
	}

	public String getGeneralQty() {
		return NumberFormat.getNumberInstance().format(generalqty);
	}
	
	
}
