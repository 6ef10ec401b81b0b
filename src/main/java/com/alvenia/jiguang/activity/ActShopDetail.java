/*
 * Shows one shop's details, fetched from the server by the retailersid passed in the Intent.
 * initView binds the views and then calls onLoadInfo, whose success handler fills the texts, loads
 * the logo through imageLoader, turns the comma-separated image list into a grid and stores the
 * phone number and map coordinates. The phone button asks for confirmation before opening the
 * dialer with that number, and the location button sends the coordinates to ActAddress.
 * imageLoader is set up in onResume, and the success handler needs it ready when the response
 * arrives.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.GridViewAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.ShopDetail;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.StringUtil;
import com.alvenia.jiguang.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ActShopDetail extends ShareBaseActivity implements View.OnClickListener {
	/** 退出按钮 **/
	private TextView back;
	/**
	 * Shop key sent as keyid; stays null when the retailersid extra is empty.
	 */
	private String shopid;
    private ProgressDialog dialog;
    private LinearLayout  phone_btn;
    private LinearLayout  loc_btn;
    private TextView shopphone;
    private ImageView shop_logo;
    private TextView detail;
    private TextView shopname;
    private TextView shoploc;
    private MyGridView gridView;
    private GridViewAdapter adapter;
    /**
     * Image paths split from the response; rebuilt on each load and given to a new
     * GridViewAdapter.
     */
    private List<String> imagePath;
    private ImageLoader imageLoader;
    /**
     * Map coordinates from the response; both are 0 until it arrives, and the location button
     * passes them as they are.
     */
    private double mapx,mapy;
    private Dialog mDialog;
 	// 拨打电话号码
 	private String mPhoneNum;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		initView();
	}

	/**
	 * Rebuilds the ImageLoader configuration on every resume: images are cached in memory and in
	 * an unbounded disc cache in the named cache directory.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.discCache(new UnlimitedDiscCache(cacheDir))
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@SuppressWarnings("deprecation")
	private void onLoadInfo(){
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("type", "shop");
		 params.put("companyid", ShareToken.ENTERPRISE_ID);
		 params.put("keyid", shopid);
		 // Posts type shop with the company id and keyid; the dialog is shown when the request
		 // starts and closed on either outcome.
		 HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl(ShareToken.url_detail),params,
		 new HttpCallBack<ShopDetail>() {

			@Override
			public void onStartRequest() {
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			@Override
			public void onSuccess(ShopDetail result) {
				dismiss();
				if(result!=null){
					// FIT_XY stretches the logo to fill its view regardless of aspect ratio.
					shop_logo.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(ShareToken.getImage(result.getRetailersimg()), shop_logo);
					detail.setText(result.getInfo());
					shopname.setText(result.getName());
					shoploc.setText(result.getAddress());
					shopphone.setText(result.getPhone());
					mapy = result.getMapy();
					// The coordinates are kept for the location button and mPhoneNum for the dial
					// confirmation.
					mapx = result.getMapx();
					mPhoneNum = result.getPhone();
					// An empty or missing image list leaves the grid without an adapter.
					if(!StringUtil.isNullOrEmpty(result.getImages())){
						// A list such as "a.jpg,b.jpg" becomes two paths; StringTokenizer skips
						// empty pieces, so "a.jpg,,b.jpg" gives two as well. Without a comma the
						// whole string is one path.
						if(result.getImages().contains(",")){
							imagePath = new ArrayList<String>();
							StringTokenizer st = new StringTokenizer(result.getImages(),",");
							while (st.hasMoreTokens()) {
				                String path = st.nextToken();
				                imagePath.add(path);
				            }
							adapter = new GridViewAdapter(ActShopDetail.this,imagePath);
							gridView.setAdapter(adapter);
						}else{
							imagePath = new ArrayList<String>();
							imagePath.add(result.getImages());
							adapter = new GridViewAdapter(ActShopDetail.this,imagePath);
							gridView.setAdapter(adapter);
						}
					}
				}
			}
			@Override
			public void onFailure(Exception e) {
				dismiss();
			}
		}, ShopDetail.class);
	}
	/**
	 * 初始化画面
	 */
	private void initView() {
		 back = (TextView)findViewById(R.main.back);
		 back.setOnClickListener(this);
		 Intent it = getIntent();
	     // Only an empty extra keeps shopid unset; any other value is copied as given.
	     if(it!= null && !"".equals(it.getStringExtra("retailersid"))){
	    	  shopid=it.getStringExtra("retailersid");
		 }
		 back = (TextView) findViewById(R.main.back);
		 back.setOnClickListener(this);
		 shop_logo = (ImageView)findViewById(R.shop.shop_logo);//商家logo
		 shop_logo.setFocusable(true);
		 shop_logo.setFocusableInTouchMode(true);
		 detail = (TextView)findViewById(R.shop.detail);//商家简介
		 shopname = (TextView)findViewById(R.shop.title);//商家名称
		 shoploc = (TextView)findViewById(R.shop.address);//商家位置
		 shopphone = (TextView)findViewById(R.shop.phone);//商家电话
		 shoploc.setOnClickListener(this);
		 phone_btn = (LinearLayout)findViewById(R.shop.phone_btn);//拨打电话
		 loc_btn = (LinearLayout)findViewById(R.shop.loc_btn);//查看位置
		 phone_btn.setOnClickListener(this);
		 loc_btn.setOnClickListener(this);
		 dialog = new ProgressDialog(this);
		 dialog.setMessage(getString(R.string.listdialogmessage));
		 gridView = (MyGridView)findViewById(R.shop.img_gridview);
		 // Called last because the response handler writes into the views bound above.
		 onLoadInfo();
	}

	private void dismiss(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			  finish();
			break;
		case R.shop.phone_btn://拨打电话
		   // The dialog is kept in a field so the negative button can dismiss it through
		   // the same reference.
		   mDialog = new AlertDialog.Builder(ActShopDetail.this)
	        .setMessage("确定拨打电话？"+mPhoneNum)
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // ACTION_DIAL opens the dialer with the number filled in; placing the call is left to
            // the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mPhoneNum));
            startActivity(intent);
        }
    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mDialog.dismiss();
        }
    }).create();
		   mDialog.show();
			break;
		case R.shop.loc_btn:
			// The coordinates go to ActAddress as mapx and mapy extras in a Bundle.
			Intent intent = new Intent(this,ActAddress.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("mapx", mapx);
			bundle.putDouble("mapy", mapy);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
