package mobile.stockoutlet;

/**
 * One item found by a search, with its general quantity.
 */
public class searchadditem {
	private String code = "";
	private String name = "";
	private double generalqty = 0;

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

	public void setGeneralQty(double generalqty) {
		this.generalqty = generalqty;
	}

	/**
	 * Plain, without grouping, because the screen parses the shown text back with
	 * Double.parseDouble.
	 */
	public String getGeneralQty() {
		return String.valueOf(generalqty);
	}
}
