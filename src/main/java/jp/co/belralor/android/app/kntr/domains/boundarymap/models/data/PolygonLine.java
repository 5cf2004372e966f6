/*
 * Persists the vertices of one line in Realm as two comma-separated strings, one of latitudes and
 * one of longitudes. getGeoPoints parses them into GeoPoint values on every call, pairing the two
 * lists by position.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.models.data;

import app.core.GeoPoint;

import io.realm.RealmObject;

public class PolygonLine extends RealmObject
{

	public PolygonLine()
	{
	}

	private String latitudeStr;
	private String longitudeStr;

	/**
	 * The point count follows the latitude list: "35.1,35.2" with "139.5,139.6" gives two points,
	 * (35.1, 139.5) and (35.2, 139.6). A shorter longitude list throws an index exception, and
	 * text that is not a number throws NumberFormatException.
	 */
	public GeoPoint[] getGeoPoints()
	{
		String[]  latitude  = this.latitudeStr.split(",");
		String[]  longitude = this.longitudeStr.split(",");
		GeoPoint[] geoPoint = new GeoPoint[latitude.length];

		for(int i = 0; i < geoPoint.length; i++)
		{
			geoPoint[i] = new GeoPoint(Double.valueOf(latitude[i]), Double.valueOf(longitude[i]));
		}

		return geoPoint;
	}

	public String getLatitudeStr()
	{
		return this.latitudeStr;
	}

	public void setLatitudeStr(String latitudeStr)
	{
		this.latitudeStr = latitudeStr;
	}

	public String getLongitudeStr()
	{
		return this.longitudeStr;
	}

	public void setLongitudeStr(String longitudeStr)
	{
		this.longitudeStr = longitudeStr;
	}

}
