/*
 * Hands a shop's position, given as the mapx and mapy extras, to the map app registered for geo
 * URIs, then closes itself.
 */
package com.alvenia.jiguang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvenia.jiguang.comm.ShareBaseActivity;

/**
 * 商家位置: 把坐标 (mapx 经度, mapy 纬度) 交给手机的地图应用
 */
public class ActAddress extends ShareBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double mapx = getIntent().getDoubleExtra("mapx", 0);
		double mapy = getIntent().getDoubleExtra("mapy", 0);
		// Latitude comes first: mapx 116.4 and mapy 39.9 give geo:39.9,116.4?q=39.9,116.4, and
		// missing extras give 0.0,0.0.
		String point = mapy + "," + mapx;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
		finish();
	}
}
