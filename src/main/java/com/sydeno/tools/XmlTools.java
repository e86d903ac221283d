/*
 * Turns the DOM of an area document into MyListItem lists: all province elements, or the city
 * elements under one province. getNodeListByProvinceId finds a province by its code so that its
 * element can go to parseCityXMLDom. items does the shared copying of the name and code
 * attributes, in document order.
 */
package com.sydeno.tools;

import com.sydeno.framework.ui.MyListItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads ChinaArea.xml: province elements with name and code, each holding its city elements.
 */
public class XmlTools {

	/**
	 * 所有省份
	 */
	public static List<MyListItem> parseXMLDom(Document document) {
		return items(document.getElementsByTagName("province"));
	}

	/**
	 * The province element with the code, or null.
	 */
	public static Element getNodeListByProvinceId(Document document, String provinceId) {
		NodeList provinces = document.getElementsByTagName("province");
		for (int i = 0; i < provinces.getLength(); i++) {
			Element province = (Element) provinces.item(i);
			// A linear scan that returns the first province whose code equals provinceId exactly,
			// with no trimming; with no match the result is null.
			if (province.getAttribute("code").equals(provinceId)) {
				return province;
			}
		}
		return null;
	}

	/**
	 * 省份的城市
	 */
	public static List<MyListItem> parseCityXMLDom(Element province) {
		// getElementsByTagName searches all descendants, so city elements at any depth below the
		// province are included.
		return items(province.getElementsByTagName("city"));
	}

	private static List<MyListItem> items(NodeList nodes) {
		List<MyListItem> result = new ArrayList<MyListItem>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			MyListItem item = new MyListItem();
			item.setName(element.getAttribute("name"));
			item.setPcode(element.getAttribute("code"));
			result.add(item);
		}
		return result;
	}
}
