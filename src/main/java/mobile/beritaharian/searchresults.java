/*
 * Value holder for one news row and whether its list item is checked. Fields start as 0, empty
 * strings and false, so a getter on an unset field returns "" rather than null. kepada and isi can
 * be set but are not read back here.
 */
package mobile.beritaharian;

/**
 * One news item of the daily news list, with the row's selection.
 */
public class searchresults {
	private int id = 0;
	private String dari = "";
	private String kepada = "";
	private String tanggal = "";
	private String judul = "";
	private String isi = "";
	private String isread = "";
	private Boolean isselected = false;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDari(String dari) {
		this.dari = dari;
	}

	public String getDari() {
		return dari;
	}

	public void setKepada(String kepada) {
		this.kepada = kepada;
	}

	public void setTanggal(String tanggal) {
		this.tanggal = tanggal;
	}

	public String getTanggal() {
		return tanggal;
	}

	public void setJudul(String judul) {
		this.judul = judul;
	}

	public String getJudul() {
		return judul;
	}

	public void setIsi(String isi) {
		this.isi = isi;
	}

	/**
	 * The is_read column: "TRUE" or "FALSE".
	 */
	public void setIsRead(String isread) {
		this.isread = isread;
	}

	public String getIsRead() {
		return isread;
	}

	/**
	 * Takes a primitive, so getIsSelected never returns null.
	 */
	public void setIsSelected(boolean isselected) {
		this.isselected = isselected;
	}

	public Boolean getIsSelected() {
		return isselected;
	}
}
