/*
 * Renders rows of YueHui entries, each with a head photo, phone, name, participant count, title, a
 * gender icon and an action button whose look and click behaviour depend on the entry's join
 * value. The constructor configures the shared image loader and keeps the caller's list, and
 * ourView reads that list by position for every row it binds. Clicking the action button posts a
 * request carrying the enterprise id, coupon id, current user id and privilege id. A successful
 * reply edits or shrinks the shared list and asks ActMine.yuehuiAdapter to redraw. Clicking
 * anywhere else on a row opens ActYueHuiDetail with the entry's ids.
 */
package com.alvenia.jiguang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActMine;
import com.alvenia.jiguang.activity.ActYueHuiDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.ViewCache;
import com.alvenia.jiguang.entity.YueHui;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.SharedPreUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class YueHuiAdapter extends Adapter<YueHui> {
    private final static String TAG = "YueHuiAdapter";
    private ImageLoader imageLoader;
    /**
     * Row layout and the ids of the views that ourView fills in each inflated row.
     */
    private final int resourceID = R.layout.huodong_list;
    private List<YueHui> mlist;
    private final int logo = R.id.huodong_logo1;
    private final int name = R.id.huodong_name;
    private final int title = R.id.huodong_title;
    private final int sex = R.id.sex;
    private final int phone = R.id.phone;
    private final int number = R.id.huodong_number;
    private final int btn = R.id.huodong_btn;

    /**
     * Keeps list as mlist, so later set and remove calls change the same list the caller passed
     * in. Also configures the shared ImageLoader singleton with memory caching and disc caching
     * under the app's own cache directory.
     */
    public YueHuiAdapter(Context context, List<YueHui> list) {
        super(context, list);
        // Images cached on disc go under this directory inside the app's own cache storage, with
        // no size limit because UnlimitedDiscCache is used.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(), "/JIGUANG/cache/images/");
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(defaultOptions).build();
        // ImageLoader is a process-wide singleton, so this configuration is the one every caller
        // of getInstance works with, not just this adapter.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        mlist = list;
    }

    @Override
    protected View ourView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache = null;
        // A recycled row keeps its ViewCache tag. A fresh row is inflated without a parent and
        // tagged so that later reuse can read the tag back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resourceID, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        ImageView imgView = (ImageView) convertView.findViewById(logo);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Commas are stripped from the stored head photo value before ShareToken.getUserImage
        // turns it into the URL to load, so a value of "a,b.jpg" is passed on as "ab.jpg".
        String urlPath = ShareToken.getUserImage(mlist.get(position).getHeadphoto().replace(",", ""));
        imageLoader.displayImage(urlPath, imgView);

        final TextView phoneView = (TextView) convertView.findViewById(phone);
        phoneView.setText(mlist.get(position).getPhone());
        final TextView nameView = (TextView) convertView.findViewById(name);
        nameView.setText(mlist.get(position).getName());
        final TextView numberView = (TextView) convertView.findViewById(number);
        numberView.setText(mlist.get(position).getCycount());
        final TextView titleView = (TextView) convertView.findViewById(title);
        titleView.setText(mlist.get(position).getTitle());
        final TextView btnView = (TextView) convertView.findViewById(btn);
        // getJoin decides the button. 0 offers joining ("cyyh"), 1 only shows the accepted image
        // and clears a recycled row's listener, and any other value offers ending ("yhover").
        if (mlist.get(position).getJoin() == 0) {
            btnView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.want_accept));
            // Every click sends a new request. Nothing changes in the row until a successful reply
            // arrives.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("type", "cyyh");
                    params.put("companyid", ShareToken.ENTERPRISE_ID);
                    params.put("coupons", mlist.get(position).getCouponsid());
                    params.put("user", SharedPreUtil.getUser(context).getId());
                    params.put("privilegeid", mlist.get(position).getPrivilegeid());
                    // The post goes to the ShareToken.url_reg endpoint with type "cyyh", and the
                    // reply is parsed into an Info that reaches the callback.
                    HttpSyncClient.getInstance().post(context, ShareToken.getHttpUrl(ShareToken.url_reg), params, new HttpCallBack<Info>() {

                        @Override
                        public void onStartRequest() {

                        }

                        @Override
                        public void onSuccess(Info info) {
                            // On success the button image switches at once. The count is then
                            // raised by one, so "4" becomes "5"; cycount must hold integer text or
                            // parseInt throws NumberFormatException.
                            if (info.getSuccess()) {
                                btnView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.accepted));
                                btnView.invalidate();
                                YueHui yuehui = mlist.get(position);
                                yuehui.setCycount(String.valueOf((Integer.parseInt(mlist.get(position).getCycount()) + 1)));
                                // With join set to 1, the next bind of this position takes the
                                // accepted branch, which shows the accepted image and leaves the
                                // button without a click action.
                                yuehui.setJoin(1);
                                mlist.set(position, yuehui);
                                ActMine.yuehuiAdapter.notifyDataSetChanged();
                            }
                            // The server message is shown whether or not the request succeeded.
                            Toast.makeText(context, info.getMsg(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Exception ex) {

                        }
                    }, Info.class);
                }
            });
        } else if (mlist.get(position).getJoin() == 1) {
            btnView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.accepted));
            btnView.setOnClickListener(null);
            // Setting the listener to null leaves the clickable flag as it was, so it is turned
            // off separately.
            btnView.setClickable(false);
        } else {
            btnView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stop_accept));
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is captured at click time, so the later remove deletes that object
                    // even if positions shift while the request is in flight.
                    final YueHui ended = mlist.get(position);
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Same endpoint and parameters as joining; only the type differs.
                    params.put("type", "yhover");
                    params.put("companyid", ShareToken.ENTERPRISE_ID);
                    params.put("coupons", mlist.get(position).getCouponsid());
                    params.put("user", SharedPreUtil.getUser(context).getId());
                    params.put("privilegeid", mlist.get(position).getPrivilegeid());
                    HttpSyncClient.getInstance().post(context, ShareToken.getHttpUrl(ShareToken.url_reg), params, new HttpCallBack<Info>() {

                        @Override
                        public void onStartRequest() {

                        }

                        @Override
                        public void onSuccess(Info info) {
                            if (info.getSuccess()) {
                                // remove(Object) drops the first element equal to ended. After the
                                // redraw, later rows move up one position.
                                mlist.remove(ended);
                                ActMine.yuehuiAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(context, info.getMsg(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Exception ex) {

                        }
                    }, Info.class);
                }
            });
        }
        final ImageView sexView = (ImageView) convertView.findViewById(sex);
        // Only the exact string "False" selects the female icon. "True", null or any other value
        // gets the male icon.
        if ("False".equals(mlist.get(position).getSex())) {
            sexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_girl));
        } else {
            sexView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_boy));
        }
        // The row listener is replaced on every bind, so a recycled row opens the detail for its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActYueHuiDetail.class);
                intent.putExtra("title", "新闻详情");
                // isAccept carries the raw join value (0, 1 or any other), so the detail screen
                // can tell the same three states apart.
                intent.putExtra("isAccept", mlist.get(position).getJoin());
                intent.putExtra("couponsid", mlist.get(position).getCouponsid());
                intent.putExtra("privilegeid", mlist.get(position).getPrivilegeid());
                context.startActivity(intent);
            }

        });

        return convertView;
    }


}
