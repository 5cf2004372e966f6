/*
 * Persists the boundary geometry of one area in Realm, under the same areaId, prefId and level2Id
 * keys that Area uses. It holds four lists of PolygonLine: borders and fills, plus a light variant
 * of each. inThisPolygon decides whether a point lies inside the area by casting a ray and
 * counting crossings, and it uses the borders list only.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data;

import app.core.GeoPoint;

import io.realm.RealmList;
import io.realm.RealmObject;

public class AreaPolygon extends RealmObject
{

	/**
	 * Starting every list empty means a freshly built object returns an empty list from its
	 * getters, not null, unless a setter later passes null.
	 */
	public AreaPolygon()
	{
		this.borders = new RealmList<>();
		this.lightBorders = new RealmList<>();
		this.fills = new RealmList<>();
		this.lightFills = new RealmList<>();
	}

	private short areaId;
	private byte  prefId;
	private short level2Id;

	private RealmList<PolygonLine> borders;
	private RealmList<PolygonLine> lightBorders;
	private RealmList<PolygonLine> fills;
	private RealmList<PolygonLine> lightFills;

	// 以降　getter, setter   ---------------------------------------

	public short getAreaId()
	{
		return this.areaId;
	}

	public void setAreaId(short areaId)
	{
		this.areaId = areaId;
	}

	public byte getPrefId()
	{
		return this.prefId;
	}

	public void setPrefId(byte prefId)
	{
		this.prefId = prefId;
	}

	public RealmList<PolygonLine> getBorders()
	{
		return this.borders;
	}

	public void setBorders(RealmList<PolygonLine> borders)
	{
		this.borders = borders;
	}

	public RealmList<PolygonLine> getFills()
	{
		return this.fills;
	}

	public void setFills(RealmList<PolygonLine> fills)
	{
		this.fills = fills;
	}

	public short getLevel2Id()
	{
		return level2Id;
	}

	public void setLevel2Id(short level2Id)
	{
		this.level2Id = level2Id;
	}

	public RealmList<PolygonLine> getLightBorders()
	{
		return lightBorders;
	}

	public void setLightBorders(RealmList<PolygonLine> lightBorders)
	{
		this.lightBorders = lightBorders;
	}

	public RealmList<PolygonLine> getLightFills()
	{
		return lightFills;
	}

	public void setLightFills(RealmList<PolygonLine> lightFills)
	{
		this.lightFills = lightFills;
	}

	// 境界線との交差数の偶奇で内外を判定する
	public boolean inThisPolygon(GeoPoint geoPoint)
	{
		// Counts how many border edges a ray crosses when it runs from the point toward larger
		// longitude.
		int  nCrossPoint = 0;
		for(PolygonLine line : getBorders())
		{
			GeoPoint[] geoPoints    = line.getGeoPoints();
			// Edges join consecutive points of each line, and no edge is added from the last point
			// back to the first. A line with zero or one point adds no edges.
			int        nBorderPoint = geoPoints.length - 1;
			for(int i = 0; i < nBorderPoint; i++)
			{
				double s1 = geoPoints[i].latitude();
				double x1 = geoPoints[i].longitude();
				double s2 = geoPoints[i + 1].latitude();
				double x2 = geoPoints[i + 1].longitude();
				// The half-open range counts a vertex shared by two edges only once. It also skips
				// edges whose two latitudes are equal, which keeps the division below from
				// dividing by zero.
				if((s1 <= geoPoint.latitude() && geoPoint.latitude() < s2) || (s2 <= geoPoint
						.latitude() && geoPoint.latitude() < s1))
				{
					// Interpolates the edge's longitude at the point's latitude. For example, an
					// edge from (lat 0, lng 0) to (lat 2, lng 4) with the point at lat 1 gives 0 +
					// (1/2)·4 = 2, so the crossing counts only if the point's longitude is below
					// 2.
					nCrossPoint += (geoPoint.longitude() < (x1 + ((geoPoint
							.latitude() - s1) / (s2 - s1)) * (x2 - x1))) ? 1 : 0;
				}
			}
		}
		// An odd count means inside. An empty borders list leaves the count at zero, so the method
		// returns false.
		return (nCrossPoint % 2 == 1);
	}

}
