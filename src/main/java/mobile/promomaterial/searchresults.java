/*
 * Holds a line's id, history number, item name and quantity; the id and the quantity both start at
 * zero.
 */
package mobile.promomaterial;

import java.text.NumberFormat;

/**
 * One promo material line of a customer's list.
 */
public class searchresults {
	private Integer id = 0;
	private String historyno = "";
	private String name = "";
	private double qty = 0;

	public void setID(Integer id) {
		this.id = id;
	}

	public Integer getID() {
		return id;
	}

	public void setHistoryNo(String historyno) {
		this.historyno = historyno;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	/**
	 * Whole numbers lose the fraction, e.g. 3.0 shows as 3.
	 */
	public String getQty() {
		return NumberFormat.getNumberInstance().format(qty);
	}
}
