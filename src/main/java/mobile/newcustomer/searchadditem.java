package mobile.newcustomer;

/**
 * One choice of a new-customer spinner (company, price type, route or group): only its name.
 */
public class searchadditem {
	private String name = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
