/*
 * Lists group-buy deals for the saved city, either near the current location or matching a typed
 * keyword, and opens a tapped deal in a detail screen. On start, or when the city list returns a
 * different city, a location fix is requested, and its callback launches TuanDataGet. That task
 * fetches one page of deals and their reservation flags in the background, then appends them to
 * bandList on the UI thread. The adapter renders bandList and starts the next page when the last
 * row is drawn, so tuanPage, tuanTotalCount and tuanLoading are shared between the adapter and the
 * task. A search resets to page 1 and reuses the same task.
 */
package com.daldelor.buy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldelor.common.BackActivity;
import com.daldelor.common.CommonUtil;
import com.daldelor.common.ImageTask;
import com.daldelor.common.NetworkState;
import com.daldelor.common.RefreshListView;
import com.daldelor.common.WebContent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DianpingMain extends BackActivity {
    RefreshListView lvList;
    DianpingAdapter adapter;
    Button back;
    /**
     * Maps deal_id to the entities of the page being fetched, so the second request's reservation
     * flags land in the same objects that are added to bandList; rebuilt on page 1.
     */
    HashMap<String, DianpingEntity> bandDic;
    /**
     * Every deal shown, in list order; replaced on page 1 and appended to on later pages.
     */
    ArrayList<DianpingEntity> bandList;
    ImageTask imageTask;
    TextView cityName;
    LinearLayout loading;
    double latitude;
    double longitude;
    /**
     * One-based page number sent to the API; each page is counted as 20 deals when deciding
     * whether more remain.
     */
    int tuanPage = 1; // 页码
    /**
     * Total deal count from the last successful response, compared against tuanPage * 20 in
     * getView.
     */
    int tuanTotalCount;// 总数量
    /**
     * True from onPreExecute to onPostExecute, so reaching the end of the list cannot start a
     * second page fetch while one is running.
     */
    boolean tuanLoading; // 正在获取团购信息
    TextView noFind;
    ImageView close;
    EditText search_edit;
    LinearLayout loadingLayout;
    String searchKey = "";  // 搜索关键字
    String stringCity;
    NetworkState currNetworkState;
    boolean isSD;
    LocationClient mLocClient;
    /**
     * Decoded thumbnails keyed by image URL; soft references let the bitmaps be reclaimed under
     * memory pressure, so a present key may still hold a cleared reference.
     */
    HashMap<String, SoftReference<Bitmap>> logoCache; // 缓存

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dianping_main);
        super.onCreate(savedInstanceState);

        logoCache = new HashMap<String, SoftReference<Bitmap>>();

        lvList = (RefreshListView) findViewById(R.id.lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // List positions run one ahead of bandList indices, so position p opens bandList[p
                // - 1]; positions past bandList.size(), such as the loading footer, are ignored.
                if (position <= bandList.size()) {
                    Intent intent = new Intent(DianpingMain.this, DianpingView.class);
                    intent.putExtra("Entity", bandList.get(position - 1));
                    startActivity(intent);
                }
            }
        });

        // 加载更多视图
        loadingLayout = (LinearLayout) View.inflate(this, R.layout.loading_item, null);
        // Footer shown only while a later page loads; onPreExecute and onPostExecute toggle it.
        lvList.addFooterView(loadingLayout);

        // 城市
        cityName = (TextView) findViewById(R.id.cityName);
        cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DianpingMain.this, CityList.class);
                intent.putExtra("return", true);
                // The chosen city is read back from stored app data in onActivityResult, not from
                // the result intent.
                startActivityForResult(intent, 0);
            }
        });
        loading = (LinearLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });

        // 搜索
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int arg1, KeyEvent arg2) {
                // A search starts over at page 1, so onPostExecute replaces the list instead of
                // appending; empty text clears the keyword, and the next fetch falls back to
                // coordinates.
                searchKey = view.getText().toString();
                tuanPage = 1;
                new TuanDataGet().execute();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        search_edit.getWindowToken(), 0
                );
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });


        noFind = (TextView) findViewById(R.id.noFind);

        // The saved city decides the first step: with none the user is sent to the city list,
        // otherwise locating starts and the fetch follows from the location callback.
        stringCity = CommonUtil.AppDataGet(DianpingMain.this, "com.daldelor.buy", "cityname");

        // 判断城市，城市无定义，直接到城市列表
        if (stringCity.equals("")) {
            Intent intent = new Intent(this, CityList.class);
            startActivityForResult(intent, 0);
        } else {
            cityName.setText(stringCity);
            StartLocationClient();
        }

    }
    
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // The city is read from stored app data whatever the result code, and nothing reloads
        // unless it differs from the one in use, so cancelling the city list changes nothing.
        String city = CommonUtil.AppDataGet(DianpingMain.this, "com.daldelor.buy", "cityname");
        { // 判断城市有没有改变
            if (!city.equals(stringCity)) {
                stringCity = city;
                tuanPage = 1;
                searchKey = "";
                cityName.setText(stringCity);
                StartLocationClient();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume because image downloads and the Wap flag of each fetch read
        // currNetworkState.
        isSD = CommonUtil.IsSDCardAvailable();
        currNetworkState = CommonUtil.GetNetworkState(DianpingMain.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so that no fix can arrive and start a fetch after the screen is
        // gone.
        if (mLocClient != null)
            mLocClient.stop();
    }

    /**
     * Hides the list and shows the loading view, then asks for a location fix if any network is
     * available; with no network no request is made and the loading view stays up. The client and
     * its listener are created once and reused on later calls, such as after a city change.
     */
    private void StartLocationClient() {
        noFind.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        lvList.setVisibility(View.GONE);
        currNetworkState = CommonUtil.GetNetworkState(DianpingMain.this);
        if (currNetworkState != NetworkState.None) {
            if (mLocClient == null) {
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceivePoi(BDLocation arg0) {
                    }

                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        Log.v("lng:lat", String.valueOf(longitude) + ":" + String.valueOf(latitude));
                        // Stopping on the first fix keeps the 5-second scan span from firing
                        // repeated fetches, so each start normally leads to one page request with
                        // the new coordinates.
                        mLocClient.stop();
                        new TuanDataGet().execute();
                    }
                });
            }
            
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");
            // Coordinates in this bd09ll form are sent unchanged as latitude and longitude when no
            // keyword is set.
            option.setCoorType("bd09ll");
            option.setScanSpan(5000);
            option.disableCache(true);
            
            mLocClient.setLocOption(option);
            mLocClient.start();
            mLocClient.requestLocation();
        }
    }

    // 数据组装
    class DianpingAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Renders bandList rows; besides building views, getView loads thumbnails and triggers
         * paging.
         */
        public DianpingAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reporting false makes the list ask isEnabled per row, which BaseAdapter answers with
            // true for each.
            return false;// 所有项非enable
        }

        @Override
        public int getCount() {
            // Reads bandList directly, so notifyDataSetChanged must follow any change to it on the
            // UI thread.
            return bandList.size();
        }

        @Override
        public Object getItem(int index) {
            return bandList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        // 获取当前要显示的view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // 循环获取下标为position的item的view
            if (convertView == null) {
                // 实例化下标为position的布局文件
                convertView = inflater.inflate(R.layout.activity_dianping_main_item, null);
                // Child views are looked up once per inflated row and kept in its tag, so recycled
                // rows skip findViewById.
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.isReservation = (ImageView) convertView.findViewById(R.id.isReservation);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.point = (TextView) convertView.findViewById(R.id.point);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);

            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DianpingEntity entity = bandList.get(position);
            holder.title.setText(entity.title);
            // Two decimals are always shown, e.g. 39.9 becomes "￥39.90".
            holder.price.setText("￥" + new DecimalFormat("#0.00").format(entity.current_price));
            // The coin reward is 60% of the current price, truncated: 39.9 gives 23.94, shown as
            // "返23金币".
            holder.point.setText("返" + (int) (entity.current_price * 0.6) + "金币");

            holder.distance.setText(distanceFormat(entity.distance));
            holder.count.setText(String.valueOf(entity.purchase_count));

            // Only the value 1 shows the reservation badge; a deal whose flag the second request
            // did not set keeps whatever value the entity started with.
            holder.isReservation.setVisibility(entity.is_reservation_required == 1 ? View.VISIBLE : View.GONE);

            // 异步获取图片
            if (logoCache.containsKey(entity.s_image_url) && logoCache.get(entity.s_image_url) != null
                    && logoCache.get(entity.s_image_url).get() != null) {
                // The memory cache is checked first, then the disk file, then a download; the
                // cached bitmap is stored unrounded and its corners are rounded on each display.
                holder.image.setImageBitmap(CommonUtil.getRoundedCornerBitmap(logoCache.get(entity.s_image_url).get(), 8.0f));
            } else {
                Boolean isLoadTemp = false;
                // The disk copy lives under BuyTools.DianpingImagePath, named by the MD5 of the
                // image URL, which is the same path ImageTask is given to save to; a file that
                // fails to decode falls through to a fresh download.
                String imageFileName = CommonUtil.MD5(entity.s_image_url);
                String filePath = BuyTools.DianpingImagePath + imageFileName;
                File fileImage = new File(filePath);
                if (fileImage.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(fileImage.getPath());
                    if (bitmap != null) {
                        holder.image.setImageBitmap(CommonUtil.getRoundedCornerBitmap(bitmap, 8.0f));
                        logoCache.put(entity.s_image_url, new SoftReference<Bitmap>(bitmap));
                        isLoadTemp = true;
                    }
                }
                if (!isLoadTemp) {
                    // A placeholder shows until ImageTask, given this row's ImageView, fetches the
                    // image under the current network state.
                    holder.image.setImageResource(R.drawable.default_img);
                    new ImageTask(DianpingMain.this, null, currNetworkState, holder.image).Run(entity.s_image_url, filePath);
                }
            }

            // Drawing the last row is the load-more trigger: with 45 deals in total and page 2
            // loaded, 45 > 40 fetches page 3, after which 45 > 60 fails and paging stops.
            if ((position + 1) == bandList.size()) {
                if (tuanTotalCount > tuanPage * 20 && !tuanLoading) {
                    // The page is advanced before the fetch, and onPostExecute steps it back if
                    // that page fails, so the next scroll to the end retries it.
                    tuanPage += 1;
                    new TuanDataGet().execute();
                }
            }
            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public ImageView image;
            public ImageView isReservation;
            public TextView price;
            public TextView oldprice;
            public TextView point;
            public TextView distance;
            public TextView count;
        }
    }

    /**
     * 团购信息
     */
    class TuanDataGet extends AsyncTask<String, Integer, String> {
        /**
         * Filled in the background and added to bandList only in onPostExecute, so the adapter
         * never sees a half-built page.
         */
        ArrayList<DianpingEntity> pageList = new ArrayList<DianpingEntity>(); // 本页，在UI线程加入列表

        /**
         * Builds the query from the city, the page and either the keyword or the last coordinates,
         * fetches one page, then fetches the same deals by id to learn whether each needs a
         * reservation. The returned reply only signals the outcome: it is null when the first
         * status is not OK or any step throws. Otherwise it is non-null, even when the second
         * request reports an error and the flags stay unset.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> dicParam = new HashMap<String, String>();
            dicParam.put("city", stringCity);
            dicParam.put("page", String.valueOf(tuanPage));
            dicParam.put("format", "json");
            if (!searchKey.equals("")) {
                dicParam.put("keyword", searchKey);
            } else {
                dicParam.put("latitude", String.valueOf(latitude));
                dicParam.put("longitude", String.valueOf(longitude));
            }
            String reply = "";
            try {
                String url = "http://api.dianping.com/v1/deal/find_deals" + "?"
                        + BuyTools.getQueryString("YOUR_DIANPING_APP_KEY", "YOUR_DIANPING_APP_SECRET", dicParam);
                reply =
                        WebContent.getInstance().Get(url, "utf-8", (currNetworkState == NetworkState.Wap));
                JSONObject jsonObject = new JSONObject(reply);
                if (jsonObject.optString("status", "").equals("OK")) {
                    // This total drives the load-more check in getView.
                    tuanTotalCount = jsonObject.optInt("total_count");
                    JSONArray deals = jsonObject.optJSONArray("deals");
                    // 初始化
                    if (tuanPage == 1 || bandDic == null) {
                        bandDic = new HashMap<String, DianpingEntity>();
                    }
                    ArrayList<String> dealIds = new ArrayList<String>();
                    for (int i = 0; i < deals.length(); i++) {
                        JSONObject jobj = deals.getJSONObject(i);
                        DianpingEntity entity = new DianpingEntity();
                        entity.deal_id = jobj.optString("deal_id");
                        entity.title = jobj.optString("title");
                        entity.description = jobj.optString("description");
                        entity.list_price = jobj.optDouble("list_price");
                        entity.current_price = jobj.optDouble("current_price");
                        entity.s_image_url = jobj.optString("s_image_url");
                        entity.deal_h5_url = jobj.optString("deal_h5_url");
                        entity.distance = jobj.optInt("distance");
                        entity.purchase_count = jobj.optInt("purchase_count");
                        pageList.add(entity);
                        // The same entity object goes into pageList and bandDic, so writing the
                        // flag through bandDic later also updates the row that will be shown; a
                        // repeated deal_id keeps only the last entity in bandDic.
                        bandDic.put(entity.deal_id, entity); // 放入字典，以便后续“是否预约”的API回传
                        dealIds.add(entity.deal_id);
                    }

                    if (dealIds.size() > 0) {
                        Map<String, String> bandParam = new HashMap<String, String>();
                        // All ids of this page go into one comma-joined deal_ids parameter, e.g.
                        // "11,12,13".
                        String dealIdStr = CommonUtil.join(dealIds.toArray(new String[dealIds.size()]), ",");
                        bandParam.put("deal_ids", dealIdStr);
                        url =
                                "http://api.dianping.com/v1/deal/get_batch_deals_by_id" + "?"
                                        + BuyTools.getQueryString("YOUR_DIANPING_APP_KEY", "YOUR_DIANPING_APP_SECRET", bandParam);
                        reply =
                                WebContent.getInstance().Get(url, "utf-8", (currNetworkState == NetworkState.Wap));
                        // 获取“是否预约”信息
                        jsonObject = new JSONObject(reply);
                        if (jsonObject.optString("status", "").equals("OK")) {
                            deals = jsonObject.optJSONArray("deals");
                            for (int i = 0; i < deals.length(); i++) {
                                JSONObject jobj = deals.getJSONObject(i);
                                String deal_id = jobj.optString("deal_id");
                                // Ids not in bandDic are ignored, and a deal without a
                                // restrictions object keeps its flag.
                                if (bandDic.containsKey(deal_id)) {
                                    JSONObject restrictions = jobj.optJSONObject("restrictions");
                                    if (restrictions != null)
                                        bandDic.get(deal_id).is_reservation_required =
                                                restrictions.optInt("is_reservation_required");
                                }
                            }
                        }
                    }
                } else
                    reply = null; // 接口返回错误
            } catch (Exception ex) {
                // Any failure, including malformed JSON or a missing deals array, ends as null, so
                // onPostExecute can report it.
                reply = null; // 获取失败
            }
            return reply;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPreExecute() {
            tuanLoading = true;
            noFind.setVisibility(View.GONE);
            // Page 1 swaps the whole list for the full-screen loading view; later pages keep the
            // list and show the footer.
            if (tuanPage == 1) {
                loading.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            tuanLoading = false;
            if (result == null && tuanPage > 1) { // 下一页获取失败：页码退回，滚动到底时重新获取
                tuanPage -= 1;
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(DianpingMain.this, "获取团购信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                return;
            }
            // On page 1 the list is replaced; a failed page 1 also reaches here, with whatever
            // pageList gathered before the failure, and shows the failure text if nothing was
            // gathered.
            if (tuanPage == 1 || bandList == null)
                bandList = new ArrayList<DianpingEntity>();
            bandList.addAll(pageList);
            if (adapter == null) {
                adapter = new DianpingAdapter(DianpingMain.this);
                // The adapter is created and attached on the first pass that gets here; later
                // passes only notify it and end the list's refresh state.
                lvList.setAdapter(adapter, new Date());
            } else {
                adapter.notifyDataSetChanged();
                lvList.onRefreshComplete();
            }
            loadingLayout.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);

            // An empty list shows either the failure message or a not-found message with the
            // HTML-escaped keyword in red.
            if (bandList.size() == 0) {
                lvList.setVisibility(View.GONE);
                noFind.setVisibility(View.VISIBLE);
                noFind.setText(result == null ? "获取团购信息失败，请稍后再试！" : Html.fromHtml("找不到与“<font color='red'>" + TextUtils.htmlEncode(searchKey) + "</font>”相关的团购"));
            } else {
                if (tuanPage == 1) {
                    lvList.requestFocusFromTouch();
                    // Position 1 is the first deal, given the one-position offset used in
                    // onItemClick.
                    lvList.setSelection(1);
                }
            }
        }

    }

    // 格式化位置距离
    private String distanceFormat(double distance) {
        // Distances are taken as meters: over 20000 shows nothing, under 1000 shows whole meters
        // (850.7 gives "850m"), and the rest shows kilometers to one decimal (1234 gives
        // rint(12.34) = 12, then "1.2km").
        if (distance > 20000) {
            return "";
        } else if (distance < 1000) {
            return ((int) distance) + "m";

        } else {
            return (Math.rint(distance / 100) / 10) + "km";
        }

    }
}
