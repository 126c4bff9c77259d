/*
 * Holds one order row filled through setters; each String field starts as "" and both numbers as
 * 0, so any getter that was never set returns "" or "0" rather than null. The remark, status and
 * cash texts are returned exactly as stored, with no conversion.
 */
package mobile.salesorderoffline;

import java.text.NumberFormat;

/**
 * One order of the order list. Quantity and total are kept as double and returned as
 * default-locale number text. The cash flag is the order's is_cash text.
 */
public class searchresults {
	private String no = "";
	private String name = "";
	private String code = "";
	private double qty = 0;
	private String tanggal = "";
	private double total = 0;
	private String paymentdue = "";
	private String remark = "";
	private String status = "";
	private String cash = "";
	
	public void setNo(String no) {
		this.no = no;
	}
	
	public String getNo() {
		return no;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setQty(double qty) {
		this.qty = qty;
	}
	
	/**
	 * Default-locale grouping with at most three fraction digits: 2500 in a US-English locale
	 * gives "2,500", and 0.12345 gives "0.123".
	 */
	public String getQty() {
		return NumberFormat.getNumberInstance().format(qty);
	}
	
	public void setTanggal(String tanggal) {
		this.tanggal = tanggal;
	}
	
	public String getTanggal() {
		return tanggal;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}
	
	public String getTotal() {
		// Formatted like the quantity, so a total of 1500000 in a US-English locale reads
		// "1,500,000"; the text is for display and may not parse back as a double.
		return NumberFormat.getNumberInstance().format(total);
	}
	
	public void setPaymentDue(String paymentdue) {
		this.paymentdue = paymentdue;
	}
	
	public String getPaymentDue() {
		return paymentdue;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setCash(String cash) {
		this.cash = cash;
	}
	
	public String getCash() {
		return cash;
	}
}
