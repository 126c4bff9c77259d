/*
 * Value holder for one item line with separate big and small quantities; numeric fields start at 0
 * and each is set from a double.
 */
package mobile.salesorderdetail;

import java.text.NumberFormat;

public class searchresults {
	private String code = "";
	private String name ="";
	private double qtybig=0;
	private double qtysmall=0;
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
 
	public void setQtyBig(double newqtybig) {
        qtybig = newqtybig;
   }

	public String getQtyBig() {
		// Getters other than getSellPriceNormalFormat return default-locale text that groups
		// digits and rounds to three decimals, e.g. 2500.12345 shows as "2,500.123" in an English
		// locale, so use getSellPriceNormalFormat where the price must be parsed or posted again.
		return NumberFormat.getNumberInstance().format(qtybig);
	}
	
	public void setQtySmall(double newqtysmall) {
        qtysmall = newqtysmall;
   }

	public String getQtySmall() {
		return NumberFormat.getNumberInstance().format(qtysmall);
	}
	
	 public void setGeneralQty(double newgeneralqty) {
		 generalqty = newgeneralqty;
	 }

	public String getGeneralQty() {
		return NumberFormat.getNumberInstance().format(generalqty);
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
	
}
