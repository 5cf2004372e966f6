/*
 * Lists thirteen regions with ids 1 to 13. As an AreaGroup, each region's id is matched against
 * the level2Id column, and each region has a zoom level at which its label is hidden. fromDaimyoId
 * maps a stored id back to its constant.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data;

public enum DaimyoChiho implements AreaGroup
{
	蝦夷地(1, 9.0),
	奥羽(2),
	関八州(3, 11.0),
	東海道(4),
	東山道(5),
	北陸道(6),
	畿内(7),
	山陰道(8),
	山陽道(9),
	南海道(10),
	西海道(11),
	琉球国(12),
	蓬莱島(13);

	private int    daimyoId;
	/**
	 * The default of 10 stays in place for every constant built with the one-argument constructor.
	 */
	private double zoomLevelToHideLabel = 10;

	DaimyoChiho(int daimyoId)
	{
		this.daimyoId = daimyoId;
	}

	DaimyoChiho(int daimyoId, double zoomLevelToHideLabel)
	{
		this.daimyoId = daimyoId;
		this.zoomLevelToHideLabel = zoomLevelToHideLabel;
	}

	/**
	 * Scans all values in order and returns null when no id matches, so callers must handle null.
	 */
	public static DaimyoChiho fromDaimyoId(short daimyoId)
	{
		for(DaimyoChiho daimyoChiho : values())
		{
			if(daimyoChiho.daimyoId == daimyoId)
			{
				return daimyoChiho;
			}
		}
		return null;
	}

	public int daimyoId()
	{
		return this.daimyoId;
	}

	@Override
	public int areaGroupId()
	{
		return this.daimyoId;
	}

	@Override
	public String columnName()
	{
		return "level2Id";
	}

	@Override
	public double getZoomLevelToHideLabel()
	{
		return this.zoomLevelToHideLabel;
	}

}
