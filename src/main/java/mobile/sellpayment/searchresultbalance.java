package mobile.sellpayment;

/**
 * A cash or bank account (balance) to pay into: code and name.
 */
public class searchresultbalance {
	private String code = "";
	private String name = "";
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
