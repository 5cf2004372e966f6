/*
 * Turns an XML location response string into a SpmodeLocationResult by streaming it through an
 * XmlPullParser. parseXml keeps a stack of open tag names. At each end tag it checks the stack
 * depth and the path from the DDF root to decide which result or Feature field receives the
 * element's text. Every Feature start tag appends a new Feature to the result's list, and later
 * Geometry and OptionProperty values go to that most recent one. Any exception during parsing
 * yields null instead of a partial result.
 */
package jp.co.belralor.android.app.kntr.sharedmodels.location.providers.parser;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.belralor.android.app.kntr.traditional.Feature;
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;

import org.xmlpull.v1.XmlPullParser;

public class SpmodeLocationXml {

	/**
	 * Private so the class is used only through the static parseXml.
	 */
	private SpmodeLocationXml() {

	}

	/**
	 * Returns null rather than throwing when the input cannot be parsed, including a Lat or Lon
	 * value whose text after its first character is not a number, so callers must check for null.
	 */
	public static SpmodeLocationResult parseXml(String xmlData) {
		SpmodeLocationResult result = new SpmodeLocationResult();

		// XmlPullParser取得
		XmlPullParser parser = Xml.newPullParser();
		StringReader reader = new StringReader(xmlData);

		try {
			parser.setInput(reader);

			// タグ格納Tree
			List<String> tagTree = new ArrayList<String>();
			// Holds the text of the element being read: cleared at each start tag, so an empty
			// element stores "" rather than the whitespace before it.
			String text = null;
			Feature feature = null;

			// XMLを読み込む
			int eventType = parser.next();
			// Runs until END_DOCUMENT; each pass handles one event and then advances at the bottom
			// of the loop.
			while (true) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					text = "";
					String tagName = parser.getName();
					if (tagName != null && tagName.length() > 0) {
						// タグ格納
						tagTree.add(tagName);

						// Feature
						if ("Feature".equals(tagName)) {
							// The Feature is added to the list before its child elements are read,
							// so it is present even if none of them appear, and its fields then
							// keep their declared defaults.
							feature = new Feature();
							result.getFeatureList().add(feature);
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// テキスト部分
					text = parser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {

					String tagName = parser.getName();

					if (tagName != null && tagName.length() > 0) {

						// Depth is taken before the closing tag is popped, so it counts the
						// closing element itself: closing Lat inside DDF/Feature/Geometry gives 4.
						int end = tagTree.size();
						if (end == 3) {
							if ("DDF".equals(tagTree.get(0))
									&& "ResultInfo".equals(tagTree.get(1))) {
								// ResultCode
								if ("ResultCode".equals(tagName)) {
									result.setResultCode(text);
								}
							}
						} else if (end == 4) {

							if ("DDF".equals(tagTree.get(0))
									&& "ResultInfo".equals(tagTree.get(1))
									&& "Error".equals(tagTree.get(2))) {
								// ErrorMessage
								if ("Message".equals(tagName)) {
									result.setErrorMessage(text);
								}
							} else if ("DDF".equals(tagTree.get(0))
									&& "Feature".equals(tagTree.get(1))
									&& "Geometry".equals(tagTree.get(2))) {
								// 緯度
								if ("Lat".equals(tagName)) {
									// The first character is taken as a hemisphere letter and
									// dropped: "S12.5" parses 12.5 and becomes -12.5, while
									// "N12.5" stays 12.5. A one-character text is skipped, leaving
									// latitude at its default 0.0.
									if (text != null && text.length() > 1) {
										double degree = Double.parseDouble(text
												.substring(1));

										if (text.startsWith("S")) {
											degree = degree * -1;
										}
										// 北：正(+) 南：負(-)
										feature.latitude = degree;
									}
								} else
								// 経度
								if ("Lon".equals(tagName)) {
									if (text != null && text.length() > 1) {
										double degree = Double.parseDouble(text
												.substring(1));

										if (text.startsWith("W")) {
											degree = degree * -1;
										}
										// 東：正(+) 西：負(-)
										feature.longitude = degree;
									}
								}
							} else if ("DDF".equals(tagTree.get(0))
									&& "Feature".equals(tagTree.get(1))
									&& "OptionProperty".equals(tagTree.get(2))) {
								// 局所名称
								if ("AreaName".equals(tagName)) {
									feature.areaName = text;
								} else
								// AreaCode
								if ("AreaCode".equals(tagName)) {
									feature.areaCode = text;
								} else
								// Adr
								if ("Adr".equals(tagName)) {
									feature.adr = text;
								} else
								// AdrCode
								if ("AdrCode".equals(tagName)) {
									feature.adrCode = text;
								} else
								// PostCode
								if ("PostCode".equals(tagName)) {
									feature.postCode = text;
								}
							}
						} else if (end == 5) {
							if ("DDF".equals(tagTree.get(0))
									&& "ResultInfo".equals(tagTree.get(1))
									&& "Error".equals(tagTree.get(2))
									&& "Detail".equals(tagTree.get(3))) {

								if ("Code".equals(tagName)) {
									result.setErrorCode(text);
								}
							}
						}

						// タグ削除
						tagTree.remove(end - 1);
					}

				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}

				eventType = parser.next();
			}

			return result;
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		} finally {
			reader.close();
		}
		// Reached only when parsing threw; the reader has already been closed by the finally
		// block.
		return null;
	}

}
