package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data;

/**
 * The prefectures that group the Sora areas, by their prefecture id (the "prefId" column).
 */
public enum Prefecture implements AreaGroup
{
	北海道(1, 10.0),
	青森県(2),
	岩手県(3),
	宮城県(4),
	秋田県(5),
	山形県(6),
	福島県(7),
	茨城県(8),
	栃木県(9),
	群馬県(10),
	埼玉県(11),
	千葉県(12),
	東京都(13),
	神奈川県(14),
	新潟県(15),
	富山県(16),
	石川県(17),
	福井県(18),
	山梨県(19),
	長野県(20),
	岐阜県(21),
	静岡県(22),
	愛知県(23),
	三重県(24),
	滋賀県(25),
	京都府(26),
	大阪府(27),
	兵庫県(28),
	奈良県(29),
	和歌山県(30),
	鳥取県(31),
	島根県(32),
	岡山県(33),
	広島県(34),
	山口県(35),
	徳島県(36),
	香川県(37),
	愛媛県(38),
	高知県(39),
	福岡県(40),
	佐賀県(41),
	長崎県(42),
	熊本県(43),
	大分県(44),
	宮崎県(45),
	鹿児島県(46),
	沖縄県(47);

	private int    prefId;
	/**
	 * Sora areas are smaller than Kuni areas, so their labels need one zoom level more; 北海道 uses
	 * 10.0.
	 */
	private double zoomLevelToHideLabel = 11;

	Prefecture(int prefId)
	{
		this.prefId = prefId;
	}

	Prefecture(int prefId, double zoomLevelToHideLabel)
	{
		this.prefId = prefId;
		this.zoomLevelToHideLabel = zoomLevelToHideLabel;
	}

	/**
	 * Returns null for an unknown id, such as 0 or 48.
	 */
	public static Prefecture fromPrefId(byte prefId)
	{
		for(Prefecture prefecture : values())
		{
			if(prefecture.prefId == prefId)
			{
				return prefecture;
			}
		}
		return null;
	}

	@Override
	public int areaGroupId()
	{
		return this.prefId;
	}

	@Override
	public String columnName()
	{
		return "prefId";
	}

	@Override
	public double getZoomLevelToHideLabel()
	{
		return this.zoomLevelToHideLabel;
	}

}
