/*
 * Builds the main screen as a TabActivity with five child activities, one per tab, switched by the
 * bottom RadioGroup. onCreate registers the screen with SysApplication so exit() can finish it,
 * then adds the tabs by tag. onCheckedChanged maps each radio id back to those same tag strings.
 */
package com.alvenia.jiguang;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alvenia.jiguang.activity.ActAround;
import com.alvenia.jiguang.activity.ActMine;
import com.alvenia.jiguang.activity.ActMore;
import com.alvenia.jiguang.activity.ActPrize;
import com.alvenia.jiguang.comm.SysApplication;

/**
 * 主界面: 五个标签页, 由底部的 RadioGroup 切换
 */
public class ActMain extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);//加入Activity栈
		tabHost = getTabHost();
		// The first tab added, home, is the one shown until a radio button picks another.
		addTab("home", ActHome.class);
		addTab("around", ActAround.class);
		addTab("prize", ActPrize.class);
		addTab("mine", ActMine.class);
		addTab("more", ActMore.class);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	/**
	 * The tag is also the indicator text and must match the strings in onCheckedChanged exactly,
	 * or switching to that tab finds nothing.
	 */
	private void addTab(String tag, Class<?> classz) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, classz)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id not listed here leaves the current tab as it is.
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag("home");
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag("around");
			break;
		case R.id.radio_button2:
			tabHost.setCurrentTabByTag("prize");
			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag("mine");
			break;
		case R.id.radio_button4:
			tabHost.setCurrentTabByTag("more");
			break;
		}
	}
}
