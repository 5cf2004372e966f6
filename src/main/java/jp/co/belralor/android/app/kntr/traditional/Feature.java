package jp.co.belralor.android.app.kntr.traditional;

/**
 * Latitude is positive north and longitude positive east. areaName and areaCode stay null when
 * absent; the other strings default to "".
 */
public class Feature {

	public String provider = "基地局位置情報" ;
	
	/** 緯度 */
	public double latitude;

	/** 経度 */
	public double longitude;

	/** 精度 */
	public String accuracy = "";

	/** 標高 */
	public double altitude;

	/** 局所名称 */
	public String areaName;

	/** 局コード */
	public String areaCode;

	/** 住所名称 */
	public String adr = "";

	/** 住所コード */
	public String adrCode = "";

	/** 郵便番号 */
	public String postCode = "";
}
