/*
 * Holds one outlet stock entry: an id, a name, a history number, and big and small quantities. The
 * id and text getters return the stored values, which default to zero and empty strings. The
 * quantity getters return the doubles as locale-formatted strings through NumberFormat, so 12.0
 * gives "12".
 */
package mobile.stockoutlet;

import java.text.NumberFormat;

public class searchresults {
	private String name = "";
	private double qtybig = 0;
	private double qtysmall = 0;
	private String historyno  = "";
	private Integer id = 0;
	

	public void setID(Integer id) {
		this.id = id;
	}

	public Integer getID() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setHistoryNo(String historyno) {
		this.historyno =historyno ;
	}

	public String getHistoryNo() {
		return historyno;
	}

	public void setQtyBig(double qtybig) {
		this.qtybig = qtybig;
	}

	public String getQtyBig() {
		return NumberFormat.getNumberInstance().format(qtybig);
	}

	public void setQtySmall(double qtysmall) {
		this.qtysmall = qtysmall;
	}

	public String getQtySmall() {
		return NumberFormat.getNumberInstance().format(qtysmall);
	}

}
