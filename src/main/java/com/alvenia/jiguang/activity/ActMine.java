/*
 * Shows the user's own page, with three tabs whose lists all come from url_strlist: type "yhgc",
 * filtered by city, for mType "1"; "hd" for "2"; and "mytq" for "3". Each load*ListView method
 * fetches page 1, replaces the list's adapter and works out pageCount from the server's total
 * result count. geneItems fetches later pages for the current tab and appends their rows to the
 * list that adapter already holds, so it relies on a first-page load for that tab having run. The
 * fields page, pageCount and mType are shared by every callback and decide whether the
 * pull-to-load footer is enabled. If the user is not logged in, the screen opens ActLogin. The
 * image loader is set up again on every resume, and the back key becomes an exit confirmation.
 */
package com.alvenia.jiguang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.adapter.HuoDongAdapter;
import com.alvenia.jiguang.adapter.TeQuanAdapter;
import com.alvenia.jiguang.adapter.YueHuiAdapter;
import com.alvenia.jiguang.comm.ShareBaseActivity;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.comm.SysApplication;
import com.alvenia.jiguang.entity.HuoDong;
import com.alvenia.jiguang.entity.HuoDongResult;
import com.alvenia.jiguang.entity.YueHui;
import com.alvenia.jiguang.entity.YueHuiResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;
import com.alvenia.jiguang.view.XListView.IXListViewListener;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMine extends ShareBaseActivity implements IXListViewListener, OnClickListener {
    private TextView account;

    private XListView mListView;
    /**
     * Static, so other classes can reach it without an instance; it is replaced on every
     * first-page load of tab "1".
     */
    public static YueHuiAdapter yuehuiAdapter;
    private HuoDongAdapter listAdapter;
    private TeQuanAdapter tequanAdapter;
    private Button square;
    private Button new_huodong;
    private Button special;
    private Context context;
    private Handler mHandler;
    private ProgressDialog dialog;
    /**
     * Assigned from the first-page reply; geneItems later adds rows into this same list.
     */
    private List<YueHui> yuehui_list;
    private List<YueHui> tequan_list;
    private List<HuoDong> huodong_list;
    /**
     * Current tab, "1" to "3"; onResume reloads the list only when it is "1".
     */
    private String mType = "1";
    /**
     * One-based number of the page most recently requested; load-more raises it and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Total page count from the last first-page reply. Starting it at 1 makes page < pageCount
     * false on the first load, so the spinner stays hidden then.
     */
    private int pageCount = 1;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine);
        // Registers with SysApplication so that its exit call in onKeyDown can include this
        // screen.
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader configuration is rebuilt and passed to init on each resume, with an unlimited
        // disc cache under the app's own cache directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/JIGUANG/cache/images/");
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Only tab "1" is reloaded on resume. Since onResume follows onCreate, the first start
        // sends two page-1 requests for this tab.
        if ("1".equals(mType)) {
            resetPage();
            loadYueHuiListView(mType, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Not being logged in starts ActLogin with request code 1001, but initView goes on and
        // loads the list anyway using SharedPreUtil.getUser.
        if (!SharedPreUtil.isLogin(ActMine.this)) {
            Intent intent = new Intent(ActMine.this, ActLogin.class);
            startActivityForResult(intent, 1001);
        }
        context = this;

        account = (TextView) findViewById(R.mine.account);
        account.setOnClickListener(this);
        mHandler = new Handler();
        mListView = (XListView) findViewById(R.mine.mine_listview);
        // Both pull directions start off; a first-page reply turns load-more on when more pages
        // remain.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        square = (Button) findViewById(R.mine.square);
        new_huodong = (Button) findViewById(R.mine.new_huodong);
        special = (Button) findViewById(R.mine.special);
        square.setOnClickListener(this);
        new_huodong.setOnClickListener(this);
        special.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.listdialogmessage));

        loadYueHuiListView(mType, 1);
    }

    /**
     * Posts type "hd" for page cpage, then swaps in a new HuoDongAdapter built over the returned
     * rows.
     */
    private void loadHuoDongListView(String listType, final int cpage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "hd");
        map.put("companyid", ShareToken.ENTERPRISE_ID);
        map.put("cpage", String.valueOf(cpage));
        map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
        map.put("user", SharedPreUtil.getUser(this).getId());

        HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<HuoDongResult>() {

            @Override
            public void onStartRequest() {
                if (!dialog.isShowing() && page < pageCount) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(HuoDongResult result) {
                dismiss();
                if (result != null) {
                    huodong_list = result.getRows();
                    listAdapter = new HuoDongAdapter(ActMine.this, huodong_list);
                    mListView.setAdapter(listAdapter);
                    // pageCount is the total divided by the page size, rounded up. With a page
                    // size of 10, a total of 20 gives 2 pages and 25 gives 2 + 1 = 3.
                    if (result.getResults() % ShareToken.PAGE_SIZE == 0) {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE;
                    } else {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
                    }
                    // The footer stays enabled only while later pages are left; on the last page
                    // it is turned off.
                    if (page >= pageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                dismiss();
            }

        }, HuoDongResult.class);
    }

    /**
     * Same flow as loadHuoDongListView, for type "yhgc" with a city filter, and the adapter is
     * stored in the static yuehuiAdapter.
     */
    private void loadYueHuiListView(String listType, final int cpage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "yhgc");
        map.put("companyid", ShareToken.ENTERPRISE_ID);
        map.put("cpage", String.valueOf(cpage));
        map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
        // The city is the user's chosen location if non-empty, otherwise the first two characters
        // of the first getLocation entry (for example "长春市" becomes "长春"), otherwise "长春".
        map.put("city", !"".equals(SharedPreUtil.getUserLocation(this)) ? SharedPreUtil.getUserLocation(this) : (!"".equals(SharedPreUtil
                .getLocation(this)[0]) ? SharedPreUtil.getLocation(this)[0].substring(0, 2) : "长春"));
        map.put("user", SharedPreUtil.getUser(this).getId());

        HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<YueHuiResult>() {

            @Override
            public void onStartRequest() {
                if (!dialog.isShowing() && page < pageCount) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(YueHuiResult result) {
                dismiss();
                if (result != null) {
                    yuehui_list = result.getRows();
                    yuehuiAdapter = new YueHuiAdapter(ActMine.this, yuehui_list);
                    mListView.setAdapter(yuehuiAdapter);
                    if (result.getResults() % ShareToken.PAGE_SIZE == 0) {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE;
                    } else {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
                    }
                    if (page >= pageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                dismiss();
            }

        }, YueHuiResult.class);
    }

    /**
     * Decodes the reply as YueHuiResult, like tab "1", but shows it through TeQuanAdapter and
     * sends no city.
     */
    private void loadTeQuanListView(String listType, final int cpage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "mytq");
        map.put("companyid", ShareToken.ENTERPRISE_ID);
        map.put("cpage", String.valueOf(cpage));
        map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
        map.put("user", SharedPreUtil.getUser(this).getId());

        HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<YueHuiResult>() {

            @Override
            public void onStartRequest() {
                if (!dialog.isShowing() && page < pageCount) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(YueHuiResult result) {
                dismiss();
                if (result != null) {
                    tequan_list = result.getRows();
                    tequanAdapter = new TeQuanAdapter(ActMine.this, tequan_list);
                    mListView.setAdapter(tequanAdapter);
                    if (result.getResults() % ShareToken.PAGE_SIZE == 0) {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE;
                    } else {
                        pageCount = result.getResults() / ShareToken.PAGE_SIZE + 1;
                    }
                    if (page >= pageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                dismiss();
            }

        }, YueHuiResult.class);
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.mine.account:
                showActivity(ActCenter.class);
                break;
            case R.mine.square:
                square.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_btn_bg));
                new_huodong.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                special.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                mType = "1";
                resetPage();
                loadYueHuiListView(mType, 1);
                break;
            case R.mine.new_huodong:
                square.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                new_huodong.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_btn_bg));
                special.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                mType = "2";
                resetPage();
                loadHuoDongListView(mType, 1);
                break;
            case R.mine.special:
                square.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                new_huodong.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_sec_bg));
                special.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_btn_bg));
                mType = "3";
                resetPage();
                loadTeQuanListView(mType, 1);
                break;
        }
    }

    /**
     * Only page is reset; pageCount keeps its old value until the next first-page reply sets it.
     */
    private void resetPage() {
        page = 1;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onDestroy() {
        // Drops any pending load-more runnable, so none runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Picks the request type from mType and appends the reply's rows to the current tab's list,
     * then tells that tab's adapter the data changed.
     */
    private void geneItems(final int cpage) {
        if ("1".equals(mType)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "yhgc");
            map.put("companyid", ShareToken.ENTERPRISE_ID);
            map.put("cpage", String.valueOf(cpage));
            map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
            map.put("city", !"".equals(SharedPreUtil.getUserLocation(this)) ? SharedPreUtil.getUserLocation(this) : (!"".equals(SharedPreUtil
                    .getLocation(this)[0]) ? SharedPreUtil.getLocation(this)[0].substring(0, 2) : "长春"));
            map.put("user", SharedPreUtil.getUser(this).getId());

            HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<YueHuiResult>() {

                @Override
                public void onStartRequest() {
                    if (!dialog.isShowing() && page < pageCount) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(YueHuiResult result) {
                    dismiss();
                    if (result != null) {
                        // When the page is 1, the old rows are cleared so the reply replaces them
                        // instead of being added after them.
                        if (page == 1) {
                            yuehui_list.clear();
                        }

                        if (result != null) {
                            for (int i = 0; i < result.getRows().size(); i++) {
                                yuehui_list.add(result.getRows().get(i));
                            }

                            yuehuiAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    // Lowering page makes the next load-more ask for the same page again; onLoad
                    // then updates the footer from the restored value.
                    page--;
                    onLoad();
                }

            }, YueHuiResult.class);
        } else if ("2".equals(mType)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "hd");
            map.put("companyid", ShareToken.ENTERPRISE_ID);
            map.put("cpage", String.valueOf(cpage));
            map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
            map.put("user", SharedPreUtil.getUser(this).getId());

            HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<HuoDongResult>() {

                @Override
                public void onStartRequest() {
                    if (!dialog.isShowing() && page < pageCount) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(HuoDongResult result) {
                    dismiss();
                    if (result != null) {
                        if (page == 1) {
                            huodong_list.clear();
                        }

                        if (result != null) {
                            for (int i = 0; i < result.getRows().size(); i++) {
                                huodong_list.add(result.getRows().get(i));
                            }

                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    page--;
                    onLoad();
                }

            }, HuoDongResult.class);
        } else if ("3".equals(mType)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "mytq");
            map.put("companyid", ShareToken.ENTERPRISE_ID);
            map.put("cpage", String.valueOf(cpage));
            map.put("pagesize", String.valueOf(ShareToken.PAGE_SIZE));
            map.put("user", SharedPreUtil.getUser(this).getId());

            HttpSyncClient.getInstance().post(ActMine.this, ShareToken.getHttpUrl(ShareToken.url_strlist), map, new HttpCallBack<YueHuiResult>() {

                @Override
                public void onStartRequest() {
                    if (!dialog.isShowing() && page < pageCount) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(YueHuiResult result) {
                    dismiss();
                    if (result != null) {
                        if (page == 1) {
                            tequan_list.clear();
                        }

                        if (result != null) {
                            for (int i = 0; i < result.getRows().size(); i++) {
                                tequan_list.add(result.getRows().get(i));
                            }

                            tequanAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    page--;
                    onLoad();
                }

            }, YueHuiResult.class);
        }

    }

    /**
     * Updates the footer from page and pageCount, stops both XListView indicators and shows the
     * current time in the locale's time format as the refresh time.
     */
    private void onLoad() {
        if (page >= pageCount) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        DateFormat format = DateFormat.getTimeInstance();
        Date now = new Date();
        String date = format.format(now);
        mListView.setRefreshTime(date);
    }

    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, page is raised and the request sent, and onLoad runs straight
        // away without waiting for the reply. With page 2 and pageCount 3, page 3 is requested and
        // 3 >= 3 turns the footer off.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                geneItems(page);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation; confirming opens the home screen and calls
        // SysApplication.exit, while cancelling leaves the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(ActMine.this).setMessage("确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent home = new Intent(
                            Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                    SysApplication.getInstance().exit();
                }
            }).setNegativeButton("取消", null).show();
        }
        // Returning true for back consumes the key, so the default finish never runs; other keys
        // go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
