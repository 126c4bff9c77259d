/*
 * Holds one stock item from a search: code and name as text, and quantity, general quantity and
 * sell price as doubles. The numeric getters return locale-formatted strings, so callers can put
 * them straight into TextViews.
 */
package mobile.stock;

import java.text.NumberFormat;

public class searchresultstock {
	private String code = "";
	private String name = "";
	private double qty = 0;
	private double generalqty = 0;
	private double sellprice = 0;
	
	public void setCode(String code){
    	  this.code = code; 
    }
      
    public String getCode() {
    	  return code;  
    } 
	
    public void setName(String name){
    	  this.name = name; 
    }
      
    public String getName() {
    	  return name;  
    } 
    
    public void setQty(double qty){
    	  this.qty = qty; 
    }
      
    public String getQty() {
    	// NumberFormat uses the default locale, so 1234.5 shows as "1,234.5" in an English locale
    	// and with other separators elsewhere.
    	return NumberFormat.getNumberInstance().format(qty);
    } 
    
    public void setGeneralQty(double generalqty) {
    	this.generalqty = generalqty;
    }
    
    public String getGeneralQty() {
    	return NumberFormat.getNumberInstance().format(generalqty);
    }
    
    public void setSellprice(double sellprice){
  	  this.sellprice = sellprice; 
  }
    
    public String getSellprice() {
		return NumberFormat.getNumberInstance().format(sellprice);
  } 
}
