/*
 * Holds one payment row read from the local database and renders its amounts with the device's
 * default-locale number format; every field starts empty or zero, so getters for unset fields
 * return those defaults.
 */
package mobile.sellpayment;

import java.text.NumberFormat;

public class searchresults {

	private int id = 0;
	private String code = "";
	private String bank = "";
	/**
	 * These are boxed, so a setter may store null; formatting a null amount then throws
	 * IllegalArgumentException from NumberFormat.
	 */
	private Double value = 0.0, cost_value = 0.0;
	private String vdate = "";
	private String emp_id = "";
	private String check_no = "";
	private String check_liquid_date = "";

	public void setId(int val) {
		id = val;
	}
	
	public int getId() {
		return id;
	}
	
	public void setCode(String val) {
		code = val;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setBank(String val) {
		bank = val;
	}
	
	public String getBank() {
		return bank;
	}
	
	
	public void setValue(Double val) {
		value = val;
	}
	
	public Double getValue() {
		return value;
	}
	
	public String getValueFormat() {
		return NumberFormat.getNumberInstance().format(value);
	}

	public void setCostValue(Double val) {
		cost_value = val;
	}
	
	public Double getCostValue() {
		return cost_value;
	}
	
	public String getCostValueFormat() {
		return NumberFormat.getNumberInstance().format(cost_value);
	}
	
	public String getTotalValueFormat() {
		// Formats the same field as getValueFormat, and the list adapter uses this one for the
		// payment column; for example, 1500.5 in an English locale gives "1,500.5".
		return NumberFormat.getNumberInstance().format(value);
	}
	
	public void setVdate(String val) {
		vdate = val;
	}
	
	public String getVdate() {
		return vdate;
	}
	
	public void setEmp_Id(String val) {
		emp_id = val;
	}
	
	public String getEmp_Id() {
		return emp_id;
	}
	
	public void setCheck_No(String val) {
		check_no = val;
	}
	
	public String getCheck_No() {
		return check_no;
	}
	
	public void setCheck_Liquid_Date(String val) {
		check_liquid_date = val;
	}
	
	public String getCheck_Liquid_Date() {
		return check_liquid_date;
	}
	
}
