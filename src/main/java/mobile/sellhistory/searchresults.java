/*
 * Holds one sell-history row. Text fields are kept exactly as given, and two amounts are stored as
 * doubles but handed out as formatted text. Every field starts as an empty string or zero, so an
 * unset value shows blank or "0".
 */
package mobile.sellhistory;

import java.text.NumberFormat;
import java.util.Locale;

public class searchresults{
	
	private String no = "";
	private String name = "";
	private String code = "";
	private double qty = 0;
	private String tanggal = "";
	private double total = 0;
	private String paymentdue = "";
	private String tanggalpaymentdue = "";
	
	public void setNo(String no){
		this.no = no;
	}
	public String getNo(){
		return this.no;
	}
	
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
	/**
	 * Uses the device default locale, so separators vary; for example, 1234.5 shows as "1,234.5"
	 * under English but "1.234,5" under German.
	 */
	public String getQty(){
		return NumberFormat.getNumberInstance().format(this.qty);
	}
	
	public void setTanggal(String tanggal){
		this.tanggal = tanggal;
	}
	public String getTanggal(){
		return this.tanggal;
	}
	
	public void setTanggalPaymentDue(String tanggalpaymentdue){
		this.tanggalpaymentdue = tanggalpaymentdue;
	}
	public String getTanggalPaymentDue(){
		return this.tanggalpaymentdue;
	}
	
	public void setTotal(double total){
		this.total = total;
	}
	public String getTotal(){
		// Unlike getQty, this is pinned to English grouping. NumberFormat keeps at most three
		// fraction digits, so 1234567.891 becomes "1,234,567.891".
		return NumberFormat.getInstance(Locale.ENGLISH).format(this.total);
	}
	
	
	public void setPaymentDue(String paymentdue){
		this.paymentdue = paymentdue;
	}
	public String getPaymentDue(){
		return this.paymentdue;
	}
	
}
