/*
 * The label starts empty and the amount at zero, so an unset row shows an empty name and 0.
 */
package mobile.laporankasharian;

import java.text.NumberFormat;

/**
 * One report row: a label and an amount.
 */
public class searchresults {
	private String name = "";
	private double total = 0;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getTotal() {
		// Default-locale text, e.g. 1500000 gives 1,500,000 under a US locale.
		return NumberFormat.getNumberInstance().format(total);
	}
}
