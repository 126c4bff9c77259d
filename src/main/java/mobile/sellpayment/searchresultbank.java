package mobile.sellpayment;

/**
 * A bank of a cheque or giro: code and name.
 */
public class searchresultbank {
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
