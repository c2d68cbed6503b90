/*
 * Splash screen that runs a chain of server requests before moving on to MainActivity. It first
 * posts an app-version request. The reply's dotted version string carries an area-data code and a
 * product-data code, which are compared with codes saved in shared preferences to decide whether
 * to reload the local city table, then the prot table, each through its own POST. doResultSuccess
 * tells these replies apart only by the method field, so it must be set before each send. Once the
 * data is current, the activity goes straight to MainActivity if the jb_isFirst flag is set;
 * otherwise it shows a pager, and dragging past its last page sets that flag and moves on.
 */
package com.ixvetor.jingbiao;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.ImagePagerAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.utils.LogUtil;
import com.ixvetor.utils.NetworkHelper;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * The activity is its own pager listener so that onPageScrolled can spot the final swipe.
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * @Description: 广告推出界面
     */

    private List<String> images = new ArrayList<String>();
    @ViewInject(R.id.vp)
    private ViewPager vp;
    @ViewInject(R.id.iv_fill)
    private ImageView iv_fill;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Opened in onCreate; its database handle is used directly for the transactions in
     * doResultSuccess.
     */
    private Xutils_DBUtils db;
    /**
     * Picks the branch of doResultSuccess, doFail and doResultFail that handles the next callback;
     * checkVersion, getCityData and getProtData each set it just before posting, so a stale value
     * would send a reply to the wrong parser.
     */
    private int method = 1000; //version是1000 city是1001 产品是1002
    /**
     * Makes sure onPageScrolled starts MainActivity only once, because that callback keeps firing
     * while the user drags on the last page.
     */
    private boolean isGo;

    /**
     * Latest state from onPageScrollStateChanged, read by onPageScrolled to require an active
     * drag.
     */
    private int currentPageScrollStatus;
    /**
     * Parsed from the version reply and written to preferences under "areaCode" only after the
     * city rows are marked successful.
     */
    public long areaCodes = 0;//当前的地域数据源Code 用于升级的数据下载的
    public long typeCodes = 0;//当前的产品数据源Code 用于升级的数据下载的
    private boolean misScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        db = new Xutils_DBUtils(context);
        // The database has to be open before any reply is handled, since doResultSuccess uses
        // db.database without checking it.
        db.openDatabase();
        // Injection must run before vp is used on the next line, or the @ViewInject fields are
        // still null.
        ViewUtils.inject(this);

        vp.setOnPageChangeListener(this);
        // Starts the request chain; every later step is driven by the reply callbacks.
        checkVersion();
    }

    /**
     * Only reached when jb_isFirst is not set, so the pager appears until the user has once swiped
     * past its last page.
     */
    private void initVp() {
        images.add("2130837597");
        images.add("2130837598");
        images.add("2130837599");
        pagerAdapter = new ImagePagerAdapter(context, images, 2);
        vp.setAdapter(pagerAdapter);
    }

    //检查版本
    private void checkVersion() {
        method = 1000;
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "app");
        httpUtils.httpSendPost(Constant.METHOD_getAppVersion, params);
    }

    //获取城市列表
    private void getCityData() {
        method = 1001;
        RequestParams params = new RequestParams();
        httpUtils.httpSendPost(Constant.METHOD_getAreaList, params);
    }

    @Override
    public void doResultSuccess(String result) {
        super.doResultSuccess(result);
        // The delete and every insert share one transaction, so a bad row rolls back to the
        // previous city rows. The stored area code is then not raised, and the next launch retries
        // the download.
        if (method == 1001) {// 加载地域信息
            try {
                db.database.beginTransaction();
                JSONObject job = new JSONObject(result);
                JSONArray jar = job.getJSONArray("result");
                int count = jar.length();
                String sql = "delete from city ";
                db.database.execSQL(sql);
                for (int i = 0; i < count; i++) {
                    JSONObject jo = jar.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put("id", jo.getInt("id"));
                    cv.put("areaCode", jo.getString("areaCode"));
                    cv.put("areaName", jo.getString("areaName"));
                    cv.put("parentId", jo.getInt("parentId"));
                    cv.put("grade", jo.getString("grade"));
                    cv.put("hotCity", jo.getString("hotCity"));
                    db.database.insert("city", null, cv);
                }
                db.database.setTransactionSuccessful();
                SharedPreferencesHelp.SavaLong(context, "areaCode", areaCodes);
                // After the cities, the stored product code decides the next step, using the same
                // three-way choice as the version branch.
                long nowTypeCode = SharedPreferencesHelp.GetLong(context, "typeCodes");
                if(typeCodes>nowTypeCode){
                    getProtData();
                } else if (SharedPreferencesHelp.getBoolean(context, "jb_isFirst")) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    initVp();
                }
            } catch (Exception e) {
                doFail();
            } finally {
                db.database.endTransaction();
            }

        } else if (method == 1000) {//升级版本号
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject ret = obj.getJSONObject("result");
                String version = ret.getString("versionInfo");
                String downLoad = ret.getString("downLoad");
                String remarks = ret.getString("remarks");
                String createTime = ret.getString("createTime");
                if (!TextUtils.isEmpty(version)) {
                    // Example: versionInfo "3.5.7" splits on literal dots into versionCode "3",
                    // areaCodes 5 and typeCodes 7; fewer than three parts, or a non-numeric second
                    // or third part, lands in the catch below and calls doFail.
                    String[] versions = version.split("\\.");
                    String versionCode = versions[0];
                    areaCodes = Long.parseLong(versions[1]);
                    typeCodes = Long.parseLong(versions[2]);
                    long nowAreaCode = SharedPreferencesHelp.GetLong(context, "areaCode");

                    SharedPreferencesHelp.SavaString(context, "versionCode", versionCode);
                    SharedPreferencesHelp.SavaString(context, "downLoad", downLoad);
                    SharedPreferencesHelp.SavaString(context, "remarks", remarks);
                    SharedPreferencesHelp.SavaString(context, "createTime", createTime);
                    // 更新城市
                    if (areaCodes > nowAreaCode) {
                        getCityData();
                    } else {
                        long nowTypeCode = SharedPreferencesHelp.GetLong(context, "typeCodes");
                        if(typeCodes>nowTypeCode){
                            getProtData();
                        } else if (SharedPreferencesHelp.getBoolean(context, "jb_isFirst")) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            initVp();
                        }
                    }
                } else {
                    doFail();
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                doFail();
            } catch (JSONException e) {
                doFail();
            }
        } else if (method == 1002) {
            try {
                LogUtil.i("1002",result);
                // Unlike the city branch, the outer JSON is parsed before the transaction opens. A
                // failure while inserting rows rolls the prot table back and is only logged, and
                // execution still reaches the saved code and the navigation below.
                JSONObject job = new JSONObject(result);
                JSONArray jar = job.getJSONArray("result");
                int count = jar.length();
                db.database.beginTransaction();
                String sql = "delete from prot ";
                db.database.execSQL(sql);
                try {
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = jar.getJSONObject(i);
                        ContentValues cv = new ContentValues();
                        String categoryName = jo.getString("categoryName");
                        String categoryCode = jo.getString("categoryCode");
                        String image = jo.getString("image");
                        cv.put("id", jo.getInt("id"));
                        cv.put("categoryCode", categoryCode);
                        cv.put("categoryName", categoryName);
                        cv.put("sort", jo.getString("sort"));
                        cv.put("image", image);
                        cv.put("parentId", jo.getInt("parentId"));
                        String grade = jo.getString("grade");
                        cv.put("grade", grade);
                        db.database.insert("prot", null, cv);
                    }
                    db.database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.database.endTransaction();
                }
                // If the reply is not valid JSON, this line is skipped and the stored typeCodes
                // stays as it was, but the navigation below still runs.
                SharedPreferencesHelp.SavaLong(context, "typeCodes", typeCodes);
            } catch (JSONException e) {
            }
            if (SharedPreferencesHelp.getBoolean(context, "jb_isFirst")) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                initVp();
            }
        }
    }

    //获取产品数据
    private void getProtData() {
        // With no network the request is not sent and method keeps its previous value.
        if(NetworkHelper.isNetworkAvailable(context)){
            method = 1002;
            RequestParams params = new RequestParams();
            httpUtils.httpSendPost(Constant.METHOD_getCategoryList, params);
        }
    }

    @Override
    public void doFail() {
        CustomProgressDialog.stopProgressDialog();
        if(method==1001){
            long nowTypeCode = SharedPreferencesHelp.GetLong(context, "typeCodes");
            if(typeCodes>nowTypeCode){
                getProtData();
            }
        }
        finish();
        showToast("网络异常或系统繁忙，请稍后重试！");
        super.doFail();
    }

    @Override
    public void doResultFail(int code) {
        CustomProgressDialog.stopProgressDialog();
        super.doResultFail(code);
        if(method==1001){
            long nowTypeCode = SharedPreferencesHelp.GetLong(context, "typeCodes");
            if(typeCodes>nowTypeCode){
                getProtData();
            }
        }
        finish();
        showToast("网络异常或系统繁忙，请稍后重试！");
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup throws.
     */
    public int getVersionCode() {
        int localVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            localVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPageScrollStatus = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // True when the pager rests exactly on index 2, the third of the three entries initVp
        // adds, while the user is still dragging, meaning they are trying to swipe beyond the end.
        // The flag is saved so later launches skip the pager.
        if (position == 2 && positionOffset == 0
                && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
            SharedPreferencesHelp.SavaBoolean(context, "jb_isFirst", true);

            if (!isGo) {
                Log.i("tab1", "going");
                isGo = true;
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }


}
