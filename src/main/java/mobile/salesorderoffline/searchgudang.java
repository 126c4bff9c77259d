package mobile.salesorderoffline;

/**
 * A warehouse choice: its id and the one-letter mask ("D" or "A") shown for it.
 */
public class searchgudang {
	private String gdg = "";
	private String maskgdg = "";
	
	public void setGdg(String gdg) {
		this.gdg = gdg;
	}
	
	public String getGdg() {
		return gdg;
	}
	
	public void setMaskGdg(String maskgdg) {
		this.maskgdg = maskgdg;
	}
}
