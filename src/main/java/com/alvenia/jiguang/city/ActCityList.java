/*
 * Lets the user pick a city from a letter-grouped list, saves the choice through
 * SharedPreUtil.setUserLocation and closes the screen. City names come from the JSON that
 * FileUtil.readrawJson returns. When that is an empty string, they come from the server instead.
 * readJson flattens the lettered buckets into one ordered list, and setAdapter wraps that list in
 * a ListAdapter. Building a ListAdapter also fills the activity's alphaIndexer and sections, which
 * the side letter bar uses to jump to a group and flash its letter in a floating overlay window. A
 * header row shows the stored location. The overlay is added to the window manager in onCreate and
 * removed in onDestroy.
 */
package com.alvenia.jiguang.city;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.CityResult;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.FileUtil;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActCityList extends Activity {
    private TextView back;
    /**
     * 城市列表
     */
    private ListView mCityList;
    private ArrayList<CityModel> mCityNames;

    /**
     * 城市列表的标示
     */
    private MyLetterListView letterListView;
    /**
     * Maps each letter to the list index of its first city. It is rebuilt whenever a ListAdapter
     * is created.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Same length as the city list. It holds the letter only at each group's first index and null
     * everywhere else.
     */
    private String[] sections;
    /**
     * Posts the delayed task that hides the overlay. It is created on the main thread in onCreate.
     */
    private Handler handler;
    private OverlayThread overlayThread;
    private SQLiteDatabase database;
    private BaseAdapter adapter;
    private TextView overlay;
    /**
     * 定位
     */
    private View mLoc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCityList = (ListView) findViewById(R.id.city_list);
        View view = getLayoutInflater().inflate(R.layout.layout_mylocation, null);
        final TextView mylocation = (TextView) view.findViewById(R.id.myloc);
        // getLocation returns an array whose first element is the stored location. When StringUtil
        // reports that element null or empty, the header keeps the text from its layout.
        if (!StringUtil.isNullOrEmpty(SharedPreUtil.getLocation(this)[0])) {
            mylocation.setText(SharedPreUtil.getLocation(this)[0]);
        }
        mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the first two characters of the stored location, when one is stored.
                String location = SharedPreUtil.getLocation(ActCityList.this)[0];
                if (!StringUtil.isNullOrEmpty(location)) {
                    SharedPreUtil.setUserLocation(ActCityList.this, location.substring(0, Math.min(2, location.length())));
                }
                finish();
            }
        });
        // Added as a non-selectable header, so it takes ListView position 0 and every city sits
        // one position further down. The letter listener and the item click both account for this.
        mCityList.addHeaderView(view, null, false);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        // Until a city list arrives, alphaIndexer stays null and letter touches are ignored.
        getCityNames();
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        mCityList.setOnItemClickListener(new CityListOnItemClick());
    }

    private void getCityNames() {
        // An empty string from readrawJson sends the request to the server instead. The raw file
        // is read twice here, once for the test and once to parse.
        if (!"".equals(FileUtil.readrawJson(this))) {
            // fastjson maps the JSON into a CityResult holding one list of names per letter.
            CityResult citylist = JSON.parseObject(FileUtil.readrawJson(this), CityResult.class);
            readJson(citylist);
            setAdapter(mCityNames);
        } else {
            // No request parameters are sent. The reply goes through the same readJson path as the
            // local JSON.
            HttpSyncClient.getInstance().post(this, ShareToken.getHttpUrl("/Default2.aspx"), null, new HttpCallBack<CityResult>() {

                @Override
                public void onStartRequest() {

                }

                @Override
                public void onSuccess(CityResult cityResult) {
                    readJson(cityResult);

                }

                @Override
                public void onFailure(Exception ex) {

                }
            }, CityResult.class);
        }

    }

    /**
     * Flattens the buckets in alphabetical order and tags each city with its bucket letter, so
     * every letter forms one contiguous run; ListAdapter depends on that grouping. There are no
     * buckets for I, O, U or V. For example, two A cities and three B cities give indices 0–1
     * tagged A and 2–4 tagged B.
     */
    private void readJson(CityResult cityResult) {
        ArrayList<CityModel> mCitys = new ArrayList<CityModel>();
        for (int i = 0; i < cityResult.getA().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("A");
            city.setCityName(cityResult.getA().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getB().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("B");
            city.setCityName(cityResult.getB().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getC().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("C");
            city.setCityName(cityResult.getC().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getD().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("D");
            city.setCityName(cityResult.getD().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getE().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("E");
            city.setCityName(cityResult.getE().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getF().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("F");
            city.setCityName(cityResult.getF().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getG().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("G");
            city.setCityName(cityResult.getG().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getH().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("H");
            city.setCityName(cityResult.getH().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getJ().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("J");
            city.setCityName(cityResult.getJ().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getK().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("K");
            city.setCityName(cityResult.getK().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getL().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("L");
            city.setCityName(cityResult.getL().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getM().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("M");
            city.setCityName(cityResult.getM().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getN().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("N");
            city.setCityName(cityResult.getN().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getP().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("P");
            city.setCityName(cityResult.getP().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getQ().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("Q");
            city.setCityName(cityResult.getQ().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getR().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("R");
            city.setCityName(cityResult.getR().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getS().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("S");
            city.setCityName(cityResult.getS().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getT().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("T");
            city.setCityName(cityResult.getT().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getW().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("W");
            city.setCityName(cityResult.getW().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getX().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("X");
            city.setCityName(cityResult.getX().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getY().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("Y");
            city.setCityName(cityResult.getY().get(i));
            mCitys.add(city);
        }
        for (int i = 0; i < cityResult.getZ().size(); i++) {
            CityModel city = new CityModel();
            city.setNameSort("Z");
            city.setCityName(cityResult.getZ().get(i));
            mCitys.add(city);
        }
        // The list is kept in mCityNames and also handed to a new adapter.
        mCityNames = mCitys;
        setAdapter(mCitys);
    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters with no cities, such as those readJson never fills, are absent from
            // alphaIndexer, so touching them does nothing, as does any letter before the list came.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                // In the example above, index 2 (the first B) becomes ListView position 3 because
                // of the header row.
                int position = alphaIndexer.get(s);
                mCityList.setSelection(position + 1);
                // sections holds the letter at a group's first index, so this shows the same
                // letter that was touched.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // The pending hide is cancelled first, so repeated touches restart the 1.5-second
                // timer instead of hiding the overlay early.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    /**
     * A Runnable posted to the handler, not a thread of its own. It only hides the overlay.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    private void setAdapter(List<CityModel> cityModels) {
        if (cityModels != null) {
            adapter = new ListAdapter(this, cityModels);
            mCityList.setAdapter(adapter);
        }
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityModel> list;

        public ListAdapter(Context context, List<CityModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;

            // Constructing the adapter replaces the activity-level index, so the letter bar
            // follows the latest list.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = list.get(i).getNameSort();
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previousStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort()
                        : " ";
                // Marks group starts. With letters A, A, B, alphaIndexer becomes {A=0, B=2} and
                // sections becomes [A, null, B]. If a letter reappeared after another group, its
                // entry would point at the later run.
                if (!previousStr.equals(currentStr)) {
                    String name = list.get(i).getNameSort();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }

        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(list.get(position).getCityName());

            // The letter heading shows only on the first row of each group, using the same
            // comparison as the constructor. Otherwise it is hidden, because a recycled row may
            // still show a heading from its last use.
            String currentStr = list.get(position).getNameSort();
            String previousStr = (position - 1) >= 0 ? list.get(position - 1)
                    .getNameSort() : " ";
            if (!previousStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView alpha;
            TextView name;
        }

    }

    class CityListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // getAdapter returns the header-wrapping adapter, so position counts the header as 0
            // and getItem maps back to the matching city. The header is not selectable, so it
            // never comes here.
            CityModel city = (CityModel) mCityList.getAdapter().getItem(position);
            // Stores the full city name, while the header row stores only the first two characters
            // of the stored location.
            SharedPreUtil.setUserLocation(ActCityList.this, city.getCityName());
            finish();
        }
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay,
                null);
        // Hidden until a letter is touched.
        overlay.setVisibility(View.INVISIBLE);
        // The overlay gets its own application window sized to its text. It is neither focusable
        // nor touchable, so key and touch input still reach the list and the letter bar beneath
        // it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        // The overlay window leaves with the screen.
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }
}
