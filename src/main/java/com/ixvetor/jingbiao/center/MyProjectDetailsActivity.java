/*
 * Shows one bid project's details and lets the user favourite it, join its bidding, or call its
 * phone number once joined. Every request goes through the inherited httpUtils, and results come
 * back through one shared callback, so the `method` field records which request was sent last and
 * doResultSuccess uses it to decide how to read the reply. A details reply is turned into a string
 * map that setData writes into the views. setData looks up the area name in a local city table,
 * using the database opened in onCreate and closed in onDestroy. Clicks on views and on dialog
 * buttons all go through onClick, which leads to confirmation dialogs, login, payment or a phone
 * call.
 */
package com.ixvetor.jingbiao.center;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.ButtonColorFilter;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.ShareUtils;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_my_project_details)
public class MyProjectDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.custom_title)
    private CustomTitle customTitle;
    /**
     * Project id taken from the intent extra "bid"; it is sent as "id" for details and as "bidId"
     * for every other request.
     */
    private String bid;
    /**
     * Long read from the preference key "bid" once in initView; check() treats zero or less as not
     * enough coins for a non-VIP user.
     */
    private long bids;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.day)
    private TextView day;
    @ViewInject(R.id.hour)
    private TextView hour;
    @ViewInject(R.id.min)
    private TextView min;
    @ViewInject(R.id.distance)
    private TextView distance;
    @ViewInject(R.id.demand)
    private TextView tv_demand;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.time)
    private TextView date;
    @ViewInject(R.id.jingbiao_num)
    private TextView jingbiao_num;
    @ViewInject(R.id.btn_bid)
    private Button btn_bid;
    @ViewInject(R.id.btn_tel)
    private Button btn_tel;
    @ViewInject(R.id.iv_share_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.iv_share_pyq)
    private ImageView iv_pyq;
    @ViewInject(R.id.iv_share_weibo)
    private ImageView iv_weibo;
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.ll_share)
    private LinearLayout ll_share;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.look)
    private RelativeLayout rl_look;
    @ViewInject(R.id.tv_pf)
    private TextView tv_pf;
    @ViewInject(R.id.tv_zjf)
    private TextView tv_zjf;
    /**
     * Logged-in user id from preferences, read only in onCreate; an empty value is what checkLogin
     * treats as logged out.
     */
    private String userId;

    private ShareUtils shareUtils;
    private Xutils_DBUtils db;
    private CustomDialog customDialog;
    private String phone;
    /**
     * String fields of the latest details reply; the whole map is replaced on each successful
     * details load.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * 0 until the user has joined, then 1, set either by an isBid value of "1" or by a successful
     * join; with 1, btn_bid dials instead of asking for confirmation.
     */
    private int type;
    /**
     * When the reply sets this to "1", doBid sends the user to AllPayActivity with agencyAmount as
     * the price instead of joining directly.
     */
    private String isAgency = "0";
    private String agencyAmount = "0";
    private String ownerId;
    /**
     * Tag of the last request sent: 1000 details, 1001 add favourite, 1002 join, 1003 cancel
     * favourite. Only one value is kept, so any reply is handled as the kind of the most recent
     * request.
     */
    private int method = 1000;
    /**
     * "1" means favourited; it picks the heart icon and decides whether iv_right cancels or adds
     * the favourite.
     */
    private String isFavorite = "0";
    private String isBid = "0";
    /**
     * 1 marks the join confirmation dialog and 2 the buy-coins prompt; the confirm button branches
     * on it, and the share calls receive it.
     */
    private int dialog_type;
    private String bidCount = "0";
    /**
     * True only when the stored "isVip" string equals "1"; VIP users skip the coin check in
     * check().
     */
    private boolean isVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before userId and bid are read; it needs only the injected views and its
        // own preference reads.
        initView();
        shareUtils = new ShareUtils(context, null);
        userId = SharedPreferencesHelp.getString(context, "userId");

        bid = getIntent().getStringExtra("bid");

        // The database stays open for the activity's life because getAreaName queries it on every
        // details load; onDestroy closes it.
        db = new Xutils_DBUtils(context);
        db.openDatabase();

    }

    /**
     * Sets method to 1000 before posting, so the reply is parsed as project details. The stored
     * coordinates are sent along with the id, and loginUserId is added only when a user id is
     * present.
     */
    private void getData() {
        method = 1000;
        String goelat = SharedPreferencesHelp.getString(context, "geoLat");
        String geoLng = SharedPreferencesHelp.getString(context, "geoLng");
        CustomProgressDialog.startProgressDialog(context, "loading...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", bid);
        params.addBodyParameter("longitude", geoLng);
        params.addBodyParameter("latitude", goelat);
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("loginUserId", userId);
        }
        httpUtils.httpSendPost(Constant.METHOD_getBidInfo, params);

    }

    @Override
    protected void onResume() {
        // Details are requested on every resume rather than once, so isBid, isFavorite and counts
        // are reloaded whenever the screen comes back into view.
        getData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with openDatabase in onCreate.
        db.database.close();
        super.onDestroy();
    }

    private void initView() {
        // Coin count and VIP flag are read once here and are not refreshed while the screen stays
        // open.
        bids = SharedPreferencesHelp.GetLong(context, "bid");
        isVip = "1".equals(SharedPreferencesHelp.getString(context, "isVip"));
        customTitle.tv_center.setText("项目详情");
        customTitle.iv_left.setVisibility(View.VISIBLE);
        customTitle.iv_right.setVisibility(View.VISIBLE);
        customTitle.iv_share.setVisibility(View.GONE);
        customTitle.iv_left.setOnClickListener(this);
        customTitle.iv_right.setOnClickListener(this);
        customTitle.iv_share.setOnClickListener(this);
        rl_look.setOnClickListener(this);
        btn_bid.setOnClickListener(this);
        btn_tel.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_pyq.setOnClickListener(this);
        iv_weibo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        ButtonColorFilter.setButtonFocusChanged(btn_bid);
    }

    /**
     * Copies the reply map into fields and views. Missing values arrive as null, so text fields
     * may show nothing, and the time left falls back to 0/0/0 when endDate is empty.
     */
    private void setData() {
        if (map != null) {
            ownerId = map.get("userId");
            String title = map.get("title");
            String detail = map.get("detail");
            String areaCode = map.get("area");
            isFavorite = map.get("isFavorite");

            if ("1".equals(isFavorite)) {
                customTitle.iv_right.setImageResource(R.drawable.heart_white);
            } else {
                customTitle.iv_right.setImageResource(R.drawable.shoucang);
            }

            isBid = map.get("isBid");
            String endDate = map.get("endDate");

            if (!TextUtils.isEmpty(endDate)) {
                // getDHM gives an array read as days, hours and minutes at indexes 0, 1 and 2.
                Integer[] dhm = PublicUtil.getDHM(endDate);
                int days = dhm[0];
                int hours = dhm[1];
                int mins = dhm[2];

                day.setText(days + "");
                hour.setText(hours + "");
                min.setText(mins + "");
            } else {
                day.setText("0");
                hour.setText("0");
                min.setText("0");
            }
            String dis = map.get("distance");

            PublicUtil.setDis(distance, dis);

            String minBudget = map.get("minBudget");
            String maxBudget = map.get("maxBudget");
            phone = map.get("phone");
            // Only switches to call mode; a value other than "1" leaves type as it was, so a join
            // made earlier on this screen is not undone by a reload.
            if ("1".equals(isBid)) {
                type = 1;
                btn_bid.setText("拨打");
                if (!TextUtils.isEmpty(phone)) {
                    btn_tel.setText(phone);

                } else {
                    btn_tel.setText("暂无");

                }
            }
            String createTime = map.get("createTime");
            isAgency = map.get("isAgency");

            bidCount = map.get("bidCount");
            agencyAmount = map.get("agencyAmount");
            String assess = map.get("assess");
            if (!TextUtils.isEmpty(agencyAmount)) {
                tv_zjf.setText(agencyAmount + "");
            }
            // A missing value or the literal text "null" becomes "0" before parsing, because
            // Double.parseDouble would throw NumberFormatException on either.
            if (TextUtils.isEmpty(assess) || "null".equals(assess)) {
                assess = "0";
            }

            tv_pf.setText(PublicUtil.keepNumPoint(Double.parseDouble(assess),
                    1));
            name.setText(title);

            price.setText("￥" + minBudget + "-" + "￥" + maxBudget);

            tv_demand.setText(detail);
            if (!TextUtils.isEmpty(createTime)) {
                // Keeps only the text before the first space, e.g. "A B" shows as "A".
                createTime = createTime.substring(0, createTime.indexOf(" "));
                date.setText("发布日期：" + createTime);
            }

            // An empty result means no matching city row, and the area view then keeps whatever it
            // showed before.
            String areaName = getAreaName(areaCode);
            if (!TextUtils.isEmpty(areaName)) {
                area.setText(areaName);
            }

            jingbiao_num.setText(bidCount);
            // When the viewer owns the project, the bottom action bar and the favourite icon are
            // hidden.
            if (ownerId.equals(userId)) {
                ll_bottom.setVisibility(View.GONE);
                customTitle.iv_right.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取区域名称
     */
    private String getAreaName(String areaCode) {
        String name = "";
        String sql = "select areaName from city where areaCode = ?";
        Cursor cursor = db.database.rawQuery(sql,
                new String[] { String.valueOf(areaCode) });
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            name = cursor.getString(cursor.getColumnIndex("areaName"));
        }
        cursor.close();
        return name;
    }

    @Override
    public void onClick(View v) {
        // Handles screen views and also the dialog buttons, because showDialogs registers this
        // activity as both button listeners.
        switch (v.getId()) {
            case R.id.look:
                Intent intent = new Intent(context, JingBiaoNumActivity.class);
                intent.putExtra("bid", bid);
                startActivity(intent);
                break;
            // Before joining (type 0) this opens the coin confirmation dialog; after joining it
            // dials the project phone.
            case R.id.btn_bid:
                if (checkLogin()) {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    dialog_type = 1;
                    if (type == 0) {
                        showDialogs(dialog_type);
                    } else {
                        tel();
                    }
                }
                break;
            case R.id.iv_left:
                // Both the back icon and the back key finish with result code 102 for the calling
                // screen.
                setResult(102);
                finish();
                break;
            case R.id.iv_share_pyq:
                shareUtils.share_to_weixins("WechatMoments", v, "项目分享",
                        "我已经参与该项目的竞标了，一起来吧！", dialog_type, "", "");
                break;
            case R.id.iv_share_weixin:

                shareUtils.share_to_weixins("Wechat", v, "项目分享",
                        "我已经参与该项目的竞标了，一起来吧！", dialog_type, "", "");
                break;
            case R.id.iv_share_weibo:

                shareUtils.share_to_sinas(v, "项目分享", "我已经参与该项目的竞标了，一起来吧！",
                        "", "");
                break;
            case R.id.tv_cancle:
                PublicUtil.outDialogButtom(context, ll_share);
                break;
            case R.id.iv_right:

                if ("1".equals(isFavorite)) {
                    cancleColl();
                } else {
                    collect();
                }
                break;
            case R.id.iv_share:
                PublicUtil.intoDialogButtom(context, ll_share);
                break;
            // The cancel button only closes the dialog; dialog_type is kept as it was.
            case R.id.dialog_btn_cancel:
                customDialog.dismiss();
                break;
            case R.id.dialog_btn_confirm:
                customDialog.dismiss();
                // Confirming the join dialog runs the coin check; confirming the shortage prompt
                // opens BiManageActivity.
                if (dialog_type == 1) {
                    check();
                } else {
                    intent = new Intent(context, BiManageActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
    }

    /**
     * 取消收藏
     */
    private void cancleColl() {
        if (checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            method = 1003;
            CustomProgressDialog.startProgressDialog(context, "正在处理...");
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("bidId", bid);
            httpUtils.httpSendPost(Constant.METHOD_canceBidFavorite, params);
        }
    }

    /**
     * VIP users and users with a positive coin count go on to doBid. Everyone else gets the
     * buy-coins dialog, and dialog_type becomes 2 so the next confirm opens BiManageActivity.
     */
    private void check() {
        if (isVip) {
            doBid();
        } else {
            if (bids <= 0) {
                dialog_type = 2;
                showDialogs(dialog_type);
            } else {
                doBid();
            }
        }
    }

    /**
     * Agency projects go to the payment screen with type 0, the project id and agencyAmount as the
     * price. Other projects are joined at once through bid().
     */
    private void doBid() {
        if (checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else if ("1".equals(isAgency)) {
            Intent intent = new Intent(context, AllPayActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("bid", bid);
            intent.putExtra("price", agencyAmount);
            startActivity(intent);
        } else {
            bid();
        }
    }

    /**
     * The parameter shadows the field type: 1 shows the join text and any other value shows the
     * buy prompt. A new dialog is built on each call and stored so onClick can dismiss it.
     */
    private void showDialogs(int type) {
        customDialog = new CustomDialog(context, false);
        if (type == 1) {
            customDialog.setDialogTitle("是否参加竞标？");
            customDialog.setDialogContent("参与竞标需要支付一个竞标币");

        } else {
            customDialog.setDialogTitle("竟标币不足,马上购买？");
            customDialog.hideDialogContent();
        }

        customDialog.hideDialogEdittext();
        customDialog.setLeftBtnListener(MyProjectDetailsActivity.this);
        customDialog.setRightBtnListener(MyProjectDetailsActivity.this);
        customDialog.show();
    }

    /**
     * Calls the phone number directly with ACTION_CALL, which Android allows only with the
     * CALL_PHONE permission; with no number it opens the dialer's call-button screen instead.
     */
    private void tel() {
        Intent intent;
        if (!TextUtils.isEmpty(phone)) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        } else {
            intent = new Intent("android.intent.action.CALL_BUTTON");
        }
        context.startActivity(intent);
    }

    /**
     * Posts the join request tagged 1002; the login check repeats here, so bid() behaves the same
     * when called without doBid.
     */
    private void bid() {
        if (checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            method = 1002;
            CustomProgressDialog.startProgressDialog(context, "正在收藏...");
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("bidId", bid);
            httpUtils.httpSendPost(Constant.METHOD_addBiddingUser, params);
        }
    }

    /**
     * 检查是否登录
     *
     * @return true没有登录，false已登录
     */
    private boolean checkLogin() {
        if (TextUtils.isEmpty(userId)) {
            showToast("请先登录或注册！");
            return true;
        }
        return false;
    }

    /**
     * Tagged 1001 so a successful reply fills the heart icon and sets isFavorite to "1".
     */
    private void collect() {
        if (checkLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            method = 1001;
            CustomProgressDialog.startProgressDialog(context, "正在收藏...");
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("bidId", bid);
            String url = Constant.METHOD_addBidFavorite;
            httpUtils.httpSendPost(url, params);
        }
    }

    @Override
    public void doFail() {
        super.doFail();
        CustomProgressDialog.stopProgressDialog();
    }

    /**
     * Every reply first stops the progress dialog and is then routed by method. A details reply
     * that fails JSON parsing is only printed, and the views stay as they were.
     */
    @Override
    public void doResultSuccess(String result) {
        super.doResultSuccess(result);
        CustomProgressDialog.stopProgressDialog();
        if (method == 1000) {

            try {
                JSONObject obj = new JSONObject(result);
                JSONObject resultObj = obj.getJSONObject("result");
                map = JSON.parseObject(resultObj.toString(),
                        new TypeReference<HashMap<String, String>>() {
                        });
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (method == 1001) {
            showToast("收藏成功！");
            customTitle.iv_right.setImageResource(R.drawable.heart_white);
            isFavorite = "1";
        } else if (method == 1002) {
            // After joining, the screen switches to call mode at once and then reloads the
            // details, which sets method back to 1000.
            type = 1;
            btn_bid.setText("拨打");
            if (!TextUtils.isEmpty(phone)) {
                btn_tel.setText(phone);

            } else {
                btn_tel.setText("暂无");
            }
            getData();
        } else if (method == 1003) {
            showToast("已取消收藏！");
            customTitle.iv_right.setImageResource(R.drawable.shoucang);
            isFavorite = "0";
        }
    }

    /**
     * The failure callbacks only stop the progress dialog; method and all screen state stay
     * unchanged.
     */
    @Override
    public void doResultFail(int code) {
        super.doResultFail(code);
        CustomProgressDialog.stopProgressDialog();

    }

    @Override
    public void doFail(int code) {
        super.doFail(code);
        CustomProgressDialog.stopProgressDialog();
    }
}
