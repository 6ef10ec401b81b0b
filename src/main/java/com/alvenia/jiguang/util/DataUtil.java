/*
 * Builds fixed category menus for six top-level groups, each returned as a list of string-keyed
 * maps. Every init method replaces the shared static list with a new ArrayList, fills it and
 * returns that same object, so the field always holds the menu built last, while a list returned
 * earlier stays as it was. The first map of each list is the group's catch-all entry: it alone
 * carries name and name1 besides info and TypeID, and its TypeID is the bare group id (guid1 to
 * guid6). Each later entry carries only info and a TypeID formed as group id, underscore, then its
 * position counting from 1.
 */
package com.alvenia.jiguang.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataUtil {

	/**
	 * Public and static, assigned by every init method; it is null until one of them has run and
	 * afterwards refers to whichever list was built most recently.
	 */
	public static List<HashMap<String, Object>> list;

	/**
	 * Returns nine entries: the catch-all entry with TypeID guid1, then eight sub-entries guid1_1
	 * to guid1_8, in that order.
	 */
	public static List<HashMap<String, Object>> initFoodData() {
		// A fresh list on each call, so calling twice gives two separate nine-entry lists instead
		// of one list of eighteen.
		list = new ArrayList<HashMap<String, Object>>();
		// Each entry gets its own new HashMap before being filled; refilling one map would leave
		// every list slot pointing at the same map holding only the last values.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid1");
		hm.put("name", "餐饮");
		hm.put("name1", "全部分类");
		list.add(hm);
		// From here on, entries omit name and name1, so looking up those keys on any map but the
		// first returns null.
		hm = new HashMap<String, Object>();
		hm.put("info", "自助");
		hm.put("TypeID", "guid1_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "火锅");
		hm.put("TypeID", "guid1_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "烤肉");
		hm.put("TypeID", "guid1_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "西餐");
		hm.put("TypeID", "guid1_4");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "海鲜");
		hm.put("TypeID", "guid1_5");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "炒菜");
		hm.put("TypeID", "guid1_6");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "快餐");
		hm.put("TypeID", "guid1_7");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "甜品");
		hm.put("TypeID", "guid1_8");
		list.add(hm);
		// The returned list is the same object as the static field, so changes made through either
		// are seen by both until the next init call replaces the field.
		return list;
	}

	/**
	 * Returns six entries: catch-all guid2, then guid2_1 to guid2_5.
	 */
	public static List<HashMap<String, Object>> initFunData() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid2");
		hm.put("name", "娱乐");
		hm.put("name1", "全部分类");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "KTV");
		hm.put("TypeID", "guid2_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "酒吧");
		hm.put("TypeID", "guid2_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "洗浴");
		hm.put("TypeID", "guid2_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "演绎");
		hm.put("TypeID", "guid2_4");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "其他");
		hm.put("TypeID", "guid2_5");
		list.add(hm);
		return list;
	}

	/**
	 * Returns eight entries: catch-all guid3, then guid3_1 to guid3_7.
	 */
	public static List<HashMap<String, Object>> initHotelData() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid3");
		hm.put("name", "酒店");
		hm.put("name1", "全部分类");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "钟点");
		hm.put("TypeID", "guid3_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "情趣");
		hm.put("TypeID", "guid3_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "经济");
		hm.put("TypeID", "guid3_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "商务");
		hm.put("TypeID", "guid3_4");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "度假");
		hm.put("TypeID", "guid3_5");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "日租");
		hm.put("TypeID", "guid3_6");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "其他");
		hm.put("TypeID", "guid3_7");
		list.add(hm);
		return list;
	}

	/**
	 * Returns five entries: catch-all guid4, then guid4_1 to guid4_4.
	 */
	public static List<HashMap<String, Object>> initBeautifulData() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid4");
		hm.put("name", "丽人");
		hm.put("name1", "全部分类");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "美发");
		hm.put("TypeID", "guid4_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "美容");
		hm.put("TypeID", "guid4_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "美甲");
		hm.put("TypeID", "guid4_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "塑形");
		hm.put("TypeID", "guid4_4");
		list.add(hm);
		return list;
	}

	/**
	 * Returns eleven entries: catch-all guid5, then guid5_1 to guid5_10.
	 */
	public static List<HashMap<String, Object>> initServiceData() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid5");
		hm.put("name", "服务");
		hm.put("name1", "全部分类");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "摄影");
		hm.put("TypeID", "guid5_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "培训");
		hm.put("TypeID", "guid5_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "汽车");
		hm.put("TypeID", "guid5_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "房产");
		hm.put("TypeID", "guid5_4");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "商品");
		hm.put("TypeID", "guid5_5");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "生活");
		hm.put("TypeID", "guid5_6");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "其他");
		hm.put("TypeID", "guid5_7");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "装修");
		hm.put("TypeID", "guid5_8");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "教育");
		hm.put("TypeID", "guid5_9");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "孕婴");
		// The suffix reaches two digits here, so String comparison puts guid5_10 before guid5_2;
		// the shown order comes from list position, not from TypeID order.
		hm.put("TypeID", "guid5_10");
		list.add(hm);
		return list;
	}

	/**
	 * Returns seven entries: catch-all guid6, then guid6_1 to guid6_6.
	 */
	public static List<HashMap<String, Object>> initTourData() {
		list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("info", "全部分类");
		hm.put("TypeID", "guid6");
		hm.put("name", "旅游");
		hm.put("name1", "全部分类");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "门票");
		hm.put("TypeID", "guid6_1");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "自驾");
		hm.put("TypeID", "guid6_2");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "短途");
		hm.put("TypeID", "guid6_3");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "长途");
		hm.put("TypeID", "guid6_4");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "境外");
		hm.put("TypeID", "guid6_5");
		list.add(hm);
		hm = new HashMap<String, Object>();
		hm.put("info", "其他");
		hm.put("TypeID", "guid6_6");
		list.add(hm);
		return list;
	}

}
