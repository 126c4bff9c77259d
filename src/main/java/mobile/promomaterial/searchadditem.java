package mobile.promomaterial;

/**
 * One promo material item found by a search.
 */
public class searchadditem {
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
