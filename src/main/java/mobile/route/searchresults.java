/*
 * Plain holder for one route search row: each field has a setter and a getter, strings default to
 * "" and amounts to zero, so unset fields read as empty or 0. Two derived getters format the
 * amounts with the default locale's number format, and two others strip the date from timestamp
 * strings.
 */
package mobile.route;

import java.text.NumberFormat;

public class searchresults {
	
	private String route_date = "";
	private String sales_id = "";
	private String cust_code = "";
	private String cust_name = "";
	private String check_in = "";
	
	private String order_time = "";
	/**
	 * Both amounts start at boxed zero, so the numeric getters format "0" until a value is set.
	 */
	private Double total_tagihan = Double.valueOf(0);
	private String alamat = "";
	private Double omzet = Double.valueOf(0);
	private String tipe_harga = "";
	
	public void setRouteDate(String routedate) 
	{
		this.route_date = routedate;
	}
	
	public String getRouteDate() {
		return this.route_date;
	}
	
	public void setTipeHarga(String tipeharga) 
	{
		this.tipe_harga = tipeharga;
	}
	
	public String getTipeHarga() {
		return this.tipe_harga;
	}
	
	public void setAlamat(String alamat) 
	{
		this.alamat = alamat;
	}
	
	public String getAlamat() {
		return this.alamat;
	}

	
	public void setTotalTagihan(Double total_tagihan) 
	{
		this.total_tagihan = total_tagihan;
	}
	
	public Double getTotalTagihan() {
		return this.total_tagihan;
	}
	
	public String getTotalTagihanNumeric() {
		// Uses the default locale's grouping and at most three fraction digits, e.g. 1234567.5
		// gives "1,234,567.5" in an English locale.
		return NumberFormat.getNumberInstance().format(this.total_tagihan);
	}
	
	public void setOmzet(Double omzet) 
	{
		this.omzet = omzet;
	}
	
	public Double getOmzet() {
		return this.omzet;
	}
	/**
	 * Formatted the same way as getTotalTagihanNumeric.
	 */
	public String getOmzetNumeric() {
		return NumberFormat.getNumberInstance().format(this.omzet);
	}

	
	
	public void setSalesID(String sales_id) 
	{
		this.sales_id = sales_id;
	}
	
	public String getSalesID() {
		return this.sales_id;
	}
	
	public void setCustCode(String cust_code) 
	{
		this.cust_code = cust_code;
	}
	
	public String getCustCode() {
		return this.cust_code;
	}
	
	public void setCustName(String cust_name) 
	{
		this.cust_name = cust_name;
	}
	
	public String getCustName() {
		return this.cust_name;
	}
	
	public void setCheckIn(String check_in) 
	{
		this.check_in = check_in;
	}
	
	public String getCheckIn() {
		return this.check_in;
	}
	/**
	 * Strings of 10 or more characters with a space are cut at the first space, and the space is
	 * kept. A "yyyy-MM-dd HH:mm:ss" value gives " HH:mm:ss".
	 */
	public String getCheckInTimeOnly() {
		// The check reads check_in directly, so a value set to null through setCheckIn makes
		// length() throw here.
		if (check_in.length() >= 10 && check_in.contains(" ")) {
			int cut = this.check_in.indexOf(" ");
			String time = this.check_in.substring(cut); 
			return time;
		}
		// Values shorter than 10 characters, such as a bare "HH:mm:ss", and longer ones without a
		// space come back unchanged.
		return this.check_in;
	}
	public void setOrderTime(String order_time) 
	{
		this.order_time = order_time;
	}
	
	public String getOrderTime() {
		return this.order_time;
	}
	/**
	 * Same cut as getCheckInTimeOnly. A value of 10 or more characters with a space keeps
	 * everything from its first space onward.
	 */
	public String getOrderTimeTimeOnly() {
		if (order_time.length() >= 10 && order_time.contains(" ")) {
			int cut = this.order_time.indexOf(" ");
			String time = this.order_time.substring(cut); 
			return time;
		}
		// Short or space-free values are returned as stored.
		return this.order_time;
	}
}
