/*
 * Reads and writes app settings in three private SharedPreferences files: "cookie" for the user
 * profile, login flag, media paths, a saved string array and generic values; "password" for a
 * phone and password pair plus a msg value; and "city" for location data. Each method opens its
 * file through the given Context, and writes finish with commit, which stores the change before
 * returning. Getters fall back to defaults that differ per key (empty string, a placeholder word,
 * "0", 0 or false), so the only way to tell that a key was never saved is to compare the result
 * with that key's default. The overloads that take a name parameter read or write any preferences
 * file.
 */
package com.alvenia.jiguang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvenia.jiguang.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPreUtil {
	/**
	 * This and the next two fields hold preferences file names, not keys; for example getPwd reads
	 * the key "password" from the file that is also named "password".
	 */
	private static String filename = "cookie";
	private static String city = "city";
	private static String password = "password";

	/*
	 * 返回listKey中Key的值
	 */
	public static ArrayList<String> getValue(Context context, String name,
			ArrayList<String> listKey) {
		// Gives one result per requested key in the same order, so the result size always equals
		// listKey.size().
		ArrayList<String> listresult = new ArrayList<String>();
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		for (int i = 0; i < listKey.size(); i++) {
			// A key that is absent yields the literal string "value" instead of null.
			listresult.add(share.getString(listKey.get(i), "value"));
		}
		return listresult;
	}

	/*
	 * 存入map <Key,Value>值
	 */
	public static void putValue(Context context, String name,
			HashMap<String, String> map) {
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// Every value is stored as a string; under SharedPreferences.Editor rules, a null value
		// removes that key instead of storing it.
		for (String key : map.keySet()) {
			editor.putString(key, map.get(key));
		}
		editor.commit();
		editor.clear();
	}

	// 保存数组
	public static boolean saveArray(Context context, ArrayList<String> list) {

		SharedPreferences sp = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The count is stored so that loadArray knows how many Status_i keys to read; after saving
		// five items and then three, Status_3 and Status_4 remain in the file but are ignored
		// because loading stops at the stored count.
		editor.putInt("Status_size", list.size());

		for (int i = 0; i < list.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, list.get(i));
		}
		// Returns the commit result, true when the write was stored.
		return editor.commit();
	}

	// 返回数组
	public static ArrayList<String> loadArray(Context context,
			ArrayList<String> list) {
		SharedPreferences share = context.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		// The caller's list is emptied and refilled in place, and that same object is returned; if
		// nothing was ever saved, the size defaults to 0 and the list comes back empty.
		list.clear();

		int size = share.getInt("Status_size", 0);

		for (int i = 0; i < size; i++) {
			// A slot whose key is missing is filled with null.
			list.add(share.getString("Status_" + i, null));
		}
		return list;
	}

	/**
	 * Builds a new UserEntity from the cookie file, with a placeholder for each field that was
	 * never saved, such as id "0", state 0 and sex true.
	 */
	public static UserEntity getUser(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		UserEntity user = new UserEntity();
		user.setCompanyname(share.getString("companyname", "companyname"));
		user.setDuty(share.getString("duty", "duty"));
		user.setEmail(share.getString("email", "temp@qq.com"));
		user.setHeadphoto(share.getString("headphoto", "headphoto"));
		user.setId(share.getString("id", "0"));
		user.setMobilecode(share.getString("mobilecode", "mobilecode"));
		user.setName(share.getString("name", "name"));
		user.setPhone(share.getString("phone", "匿名"));
		user.setSex(share.getBoolean("sex", true));
		user.setState(share.getInt("state", 0));
		user.setUsername(share.getString("username", "匿名"));
		// The crc32 value is kept under the key "items", matching saveUser, so both methods must
		// change together.
		user.setCrc32(share.getString("items", ""));
		return user;
	}

	/**
	 * A null user writes nothing; otherwise every profile field is overwritten, and a null string
	 * field removes its key.
	 */
	public static void saveUser(Context context, UserEntity user, String pwd) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (user != null) {
			editor.putString("companyname", user.getCompanyname());
			editor.putString("duty", user.getDuty());
			editor.putString("email", user.getEmail());
			editor.putString("headphoto", user.getHeadphoto());
			editor.putString("id", user.getId());
			editor.putString("mobilecode", user.getMobilecode());
			editor.putString("name", user.getName());
			editor.putString("phone", user.getPhone());
			editor.putBoolean("sex", user.isSex());
			editor.putInt("state", user.getState());
			editor.putString("username", user.getUsername());
			editor.putString("items", user.getCrc32());
			editor.commit();
			editor.clear();
		}

	}

	public static String getPwd(Context context) {
		return context.getSharedPreferences(password,
				Context.MODE_PRIVATE).getString("password", "");
	}

	public static String getMsg(Context context) {
		return context.getSharedPreferences(password,
				Context.MODE_PRIVATE).getString("msg", "");
	}

	/**
	 * Falls back to the word "phone" rather than an empty string when nothing is stored.
	 */
	public static String getPhone(Context context) {
		return context.getSharedPreferences(password,
				Context.MODE_PRIVATE).getString("phone", "phone");
	}

	/**
	 * Only a non-null pwd causes a write; the user argument is then stored as "phone", and if it
	 * is null that key is removed.
	 */
	public static void setPwd(Context context, String user, String pwd) {
		SharedPreferences share = context.getSharedPreferences(password,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		if (pwd != null) {
			editor.putString("phone", user);
			editor.putString("password", pwd);
			editor.commit();
			editor.clear();
		}

	}

	/**
	 * Result order is location, mapx, mapy; the starting "0" values are always overwritten, so
	 * keys that are absent come back as "" and not "0".
	 */
	public static String[] getLocation(Context context) {
		SharedPreferences share = context.getSharedPreferences(city,
				Context.MODE_PRIVATE);
		String[] locinfo = { "0", "0", "0" };
		locinfo[0] = share.getString("location", "");
		locinfo[1] = share.getString("mapx", "");
		locinfo[2] = share.getString("mapy", "");
		return locinfo;
	}

	/**
	 * Only location is checked for null; a null mapx or mapy removes that key while the other
	 * values are still written.
	 */
	public static void setLocation(Context context, String location,
			String mapx, String mapy) {
		SharedPreferences share = context.getSharedPreferences(city,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		if (location != null) {
			editor.putString("location", location);
			editor.putString("mapx", mapx);
			editor.putString("mapy", mapy);
			editor.commit();
			editor.clear();
		}
	}

	/**
	 * "userlocation" is a separate key from "location" in the same city file, so the two values
	 * never overwrite each other.
	 */
	public static String getUserLocation(Context context) {
		return context.getSharedPreferences(city,
				Context.MODE_PRIVATE).getString("userlocation", "");
	}

	public static void setUserLocation(Context context, String location) {
		SharedPreferences share = context.getSharedPreferences(city,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		if (location != null) {
			editor.putString("userlocation", location);
			editor.commit();
			editor.clear();
		}
	}

	public static void setLoginStatue(Context context, boolean islogin) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("isLogin", islogin);
		editor.commit();
		editor.clear();
	}

	/**
	 * Returns false until setLoginStatue has stored a value.
	 */
	public static boolean isLogin(Context context) {
		return context.getSharedPreferences(filename,
				Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}

	public static String getBBSImageInfo(Context context) {
		return context.getSharedPreferences(filename,
				Context.MODE_PRIVATE).getString("imagePaths", "");
	}

	/**
	 * The hasImage flag is written together with the path, but no method in this class reads it
	 * back.
	 */
	public static void setBBSImageInfo(Context context, String image,
			boolean hasImage) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		if (image != null) {
			editor.putString("imagePaths", image);
			editor.putBoolean("hasImage", hasImage);
			editor.commit();
			editor.clear();
		}
	}

	public static String getBBSAudioInfo(Context context) {
		return context.getSharedPreferences(filename,
				Context.MODE_PRIVATE).getString("audioPaths", "");
	}

	/**
	 * The audio time is stored and returned as text, with "" when absent.
	 */
	public static String getBBSAudioTime(Context context) {
		return context.getSharedPreferences(filename,
				Context.MODE_PRIVATE).getString("audioTime", "");
	}

	public static void setBBSAudioInfo(Context context, String audio,
			String time, boolean hasAudio) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		if (audio != null) {
			editor.putString("audioPaths", audio);
			editor.putString("audioTime", time);
			editor.putBoolean("hasAudio", hasAudio);
			editor.commit();
			editor.clear();
		}
	}

	/**
	 * Stores each value using the put method that matches its runtime type; values of any other
	 * type, such as Double, or null are skipped without error while the rest are still committed.
	 */
	public static void putValue(Context context,
			HashMap<String, Object> map) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		
			for (String key : map.keySet()) {
				if(map.get(key) instanceof String)
				editor.putString(key, (String) map.get(key));
				else if(map.get(key) instanceof Integer)
					editor.putInt(key, (Integer) map.get(key));
				else if(map.get(key) instanceof Float)
					editor.putFloat(key, (Float) map.get(key));
				else if(map.get(key) instanceof Long)
					editor.putLong(key, (Long) map.get(key));
				else if(map.get(key) instanceof Boolean)
					editor.putBoolean(key, (Boolean) map.get(key));
				
			}
		editor.commit();
		editor.clear();
	}

	public static void putValue(Context context, String name, String key,
			String value) {
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// With a null key or value nothing is staged, but commit still runs and leaves the file
		// unchanged.
		if (key != null && value != null) {
			editor.putString(key, value);
		}
		editor.commit();
		editor.clear();
	}

	public static void putValue(Context context, String name, String key,
			int value) {
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (key != null) {
			editor.putInt(key, value);
		}
		editor.commit();
		editor.clear();
	}

	/**
	 * Reads from the named file and returns defValue when the key is absent.
	 */
	public static String getValue(Context context, String name, String key,String defValue) {
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return share.getString(key, defValue);
	}
	/**
	 * Removes every key in the named file, not just one entry.
	 */
	public static void clearValue(Context context,String name){
		SharedPreferences share = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.clear();
		editor.commit();
		
	}

	/**
	 * Behaves like the named-file overload but always writes to the cookie file.
	 */
	public static void putValue(Context context, String key, String value) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (key != null && value != null) {
			editor.putString(key, value);
		}
		editor.commit();
		editor.clear();
	}
	/**
	 * Despite its name, stores any boolean under the given key in the cookie file.
	 */
	public static void putSex(Context context, String key, boolean value) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (key != null ) {
			editor.putBoolean(key, value);
		}
		editor.commit();
		editor.clear();
	}

	public static String getValue(Context context, String key, String defValue) {
		SharedPreferences share = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		return share.getString(key, defValue);
	}
}
