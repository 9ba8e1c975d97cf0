/*
 * Runs the home tab: a pull-to-refresh list whose header shows two featured products (A and B) the
 * user swipes between, plus banners, two promo images, a countdown and an announcement bar. Each
 * onResume and each pull calls initData, which fires three independent requests. Header products
 * land in mListItemsAB and go through notifyHeadViewDataChange; the recommended list lands in
 * mListItems and is drawn by ListAdapter; the countdown response sets the banners, promo images
 * and remaining seconds. The one `handler` runs both the one-second countdown runnable and the 4.5
 * s banner runnable, and onDestroyView removes both. Buying goes through login, then a coupon
 * query, then the order confirmation screen.
 */
package com.lorrinex.weilicai.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.model.Banner;
import com.lorrinex.weilicai.net.model.Combination;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.net.model.HomeProduct;
import com.lorrinex.weilicai.net.model.ProductList;
import com.lorrinex.weilicai.ui.ActivityWarn_h;
import com.lorrinex.weilicai.ui.DianTouDetailActivity;
import com.lorrinex.weilicai.ui.HomeActivity;
import com.lorrinex.weilicai.ui.InformationConfirmActivity;
import com.lorrinex.weilicai.ui.LllimitedsaleActivity;
import com.lorrinex.weilicai.ui.LoginActivity;
import com.lorrinex.weilicai.ui.MakeMoneyActivity2;
import com.lorrinex.weilicai.ui.MsgCenterActivity;
import com.lorrinex.weilicai.ui.ZuHeDetailActivity;
import com.lorrinex.weilicai.ui.model.CreateOrderDialogModel;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.DensityUtil;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.TimerTextView;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, AdapterView.OnItemClickListener, TimerTextView.OnTimerChangeListener {

    /**
     * Index into mListItemsAB (0 and 1) and also the id of the header card that is showing; card A
     * always reads entry 0 and card B entry 1.
     */
    private static final int COMBINATION_A = 0;
    private static final int COMBINATION_B = COMBINATION_A + 1;
    /**
     * "1" is stamped on the order entity in queryCouponProductInfo; "2" is the type sent when
     * loading the recommended list.
     */
    private static final String PRODUCT_TYPE_COMBINATION = "1";//组合优化
    private static final String PRODUCT_TYPE_BULK = "2";//打包散标
    /**
     * Tell the two login round trips apart in onActivityResult: 15 replays the pending purchase,
     * 18 opens the message center.
     */
    private static final int REQUEST_CODE_BUYNOW = 15;
    private static final int REQUEST_CODE_MYMSG = 18;
    /**
     * Message id handled by m_Handler to cancel the shared toast after a delay.
     */
    private static final int WHAT_CANCEL_TOAST = 1;

    //引导动画
    private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.HomePage";
    public static int mIsShow = 0;
    /**
     * Set by registerBroadcast and released in onDestroy, which also nulls mReceiver so the
     * receiver is unregistered only once.
     */
    private LocalBroadcastManager broadcastManager;
    BroadcastReceiver mReceiver;
    /**
     * Guide overlay added by showFrame; the local broadcast hides it, so it must be set before a
     * broadcast arrives.
     */
    private View viewIsShow;
    /**
     * Path relative to the assets folder; the font is used for the hour, minute and second digits
     * of the countdown.
     */
    public final static String FONT_DIGITAL_7 = "fonts" + File.separator + "digital-7.ttf";
    /**
     * One Toast reused by showToast, so repeated messages replace its text instead of queuing new
     * toasts.
     */
    private Toast mToast;
    private ListAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private View llChangeA;
    private View llChangeB;
    private LinearLayout llIDoBuyA;
    private LinearLayout llIDoBuyB;
    private RelativeLayout rlRateA;
    private RelativeLayout rlRateB;
    private ImageView ivProduct, ivActive, yiQiZhuanImage;
    private View frameHeight, llMsg;
    /**
     * Card whose buy button was pressed while logged out; onActivityResult passes it back to
     * doBuyNow after a successful login.
     */
    private int combination = COMBINATION_A;
    /**
     * Last product id and total amount sent to queryCouponProductInfo by doBuyNow.
     */
    private String productId = "";
    private String amount = "";
    /**
     * Sent to the message center as an extra; queryAnnouncement overwrites it with the server's
     * value.
     */
    private String timeFlag = "552129";
    private TextView tvMsg, tvLooting, tvCount;
    private TextView tvRateA, tvCombinationNameA, tvEarningsA, tvDeadlineA, tvAmountA;
    private TextView tvRateB, tvCombinationNameB, tvEarningsB, tvDeadlineB, tvAmountB;
    private TextView tvJoinInA, tvJoinInB;
    private TextView tvTimeH, tvTimeM, tvTimeS;
    private EditText etBuyCountA, etBuyCountB;
    private Button btnBuyNowA, btnBuyNowB;
    private TimerTextView tvCountdown;
    private TextView tvLimiteProfit;//预期年化收益
    /**
     * Shared by both card touch listeners: downX is the press position and upX the latest move
     * position, in view pixels.
     */
    private float downX;
    private float upX;
    private int currentCombination = COMBINATION_A;
    private View rlCombinationA;
    private View rlCombinationB;
    private LinearLayout llLimitedSale, llBgCountdown;
    /**
     * Header products from the index request; null until the first response, and the header reads
     * entries 0 and 1 only when at least two are present.
     */
    private List<Combination> mListItemsAB;
    /**
     * Data source of ListAdapter, which reads this field at each call, so replacing the reference
     * and notifying the adapter is enough.
     */
    private List<Combination> mListItems;//推荐理财
    private int previousSelectPosition = 0;
    private String is3DaysEnd = "T";
    /**
     * True when the next onCreateView should show the refreshing state; cleared after the first
     * view and set again in onDestroy.
     */
    private boolean isInit = true;
    private boolean etFlagA = true;
    private boolean etFlagB = true;
    /**
     * Shows or hides the no-network hint inside the header.
     */
    private DataLackViewProxy dlvProxy;
    private View llNonetHint;
    private LinearLayout llIndicator;
    private ViewPager vpBanner;
    /**
     * One ImageView per pager page, built by initBanner with bannerList.size() + 2 entries for the
     * wrap-around pages.
     */
    private List<ImageView> listIvs;
    /**
     * Banners from the countdown response; read by updateProductUI, initBanner, the pager adapter
     * and the page listener.
     */
    private List<Banner> bannerList;
    private FrameLayout flVpContainer;
    private ViewPagerAdapter bannerAdapter;
    private View vLineHavePagerUP, vLineHavePagerDown;
    private View vLineNoPager;
    /**
     * True while the countdown runnable is scheduled; setSurplusSecond checks it so a second loop
     * is never started on top of the first.
     */
    private boolean isTimerRunning = false;
    /**
     * Seconds left on the countdown, 7200 (two hours) until the server sends a value; the runnable
     * lowers it by one per tick.
     */
    private long mSurplusSecond = 60 * 60 * 2;
    private String returnType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keyboard stays hidden when the tab opens, and adjust-pan moves the window rather
        // than resizing it when a count field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View view = inflater.inflate(R.layout.listview_pulltorefresh, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // The fragment itself is the listener, so a pull ends in onRefresh and then initData.
        mPullRefreshListView.setOnRefreshListener(this);//不加这个下拉刷新不会触发

        ListView listView = mPullRefreshListView.getRefreshableView();//开始把ptrl的listview赋给listview
        listView.setOnItemClickListener(this);

        // The fragment instance can outlive its view, so a list already loaded is kept when the
        // view is rebuilt.
        if (mListItems == null) {
            mListItems = new ArrayList<Combination>();
        }
        mAdapter = new ListAdapter(getActivity());//指定此适配器的数据源为mListItems

        //header
        final View headView = inflater.inflate(R.layout.fragment_home_page, null);
        initHeaderView(headView);
        // The header is added before setAdapter, which older platform versions require. Together
        // with the row ahead of it, it shifts item positions by two, which onItemClick undoes.
        listView.addHeaderView(headView);
        listView.setAdapter(mAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Only the first view after creation or onDestroy shows the refreshing state; later
        // rebuilt views of the same instance skip it.
        if (isInit) {
            mPullRefreshListView.setRefreshing(false);
            isInit = false;
        }

        return view;
    }

    /**
     * Finds every header view, wires the click, touch and text listeners, sizes the two cards from
     * the screen width, then fills the header from any data kept by an earlier response.
     */
    private void initHeaderView(View headView) {
        llNonetHint = headView.findViewById(R.id.llNonetHint);
        dlvProxy = new DataLackViewProxy();
        dlvProxy.setNonetmsgView(llNonetHint);
        llMsg = headView.findViewById(R.id.llMsg);
        tvMsg = (TextView) headView.findViewById(R.id.tvMsg);
        vLineHavePagerUP = headView.findViewById(R.id.vLineHavePagerUP);
        vLineHavePagerDown = headView.findViewById(R.id.vLineHavePagerDown);
        vLineNoPager = headView.findViewById(R.id.vLineNoPager);
        flVpContainer = (FrameLayout) headView.findViewById(R.id.flVpContainer);
        llMsg.setOnClickListener(this);
        llIDoBuyA = (LinearLayout) headView.findViewById(R.id.llIDoBuyA);
        rlRateA = (RelativeLayout) headView.findViewById(R.id.rlRateA);
        llIDoBuyB = (LinearLayout) headView.findViewById(R.id.llIDoBuyB);
        rlRateB = (RelativeLayout) headView.findViewById(R.id.rlRateB);
        llIndicator = (LinearLayout) headView.findViewById(R.id.llIndicator);
        ivProduct = (ImageView) headView.findViewById(R.id.ivProduct);
        vpBanner = (ViewPager) headView.findViewById(R.id.asvpBanner);
        // The single product image and the pager stay hidden until the countdown response tells
        // updateProductUI which to show.
        ivProduct.setVisibility(View.GONE);
        flVpContainer.setVisibility(View.GONE);
        int screenWidth = Global.getInstance().screenModel.screenWidth;
        // A width of zero or less means the screen size has not been stored yet; it is read from
        // the display metrics and saved in Global for later use.
        if (screenWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            float density = dm.density;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            Global.getInstance().screenModel.screenWidth = dm.widthPixels;
            Global.getInstance().screenModel.screenHeight = dm.heightPixels;
            Global.getInstance().screenModel.density = dm.density;
            Global.getInstance().screenModel.xdpi = dm.xdpi;
            Global.getInstance().screenModel.ydpi = dm.ydpi;
            screenWidth = width;
        }

        // Each card's buy and rate blocks get 55% of the screen width, keeping their XML heights;
        // on a 1080 px screen that is 1080 * 55 / 100 = 594 px.
        llIDoBuyA.setLayoutParams(new LinearLayout.LayoutParams((screenWidth * 55 / 100), llIDoBuyA.getLayoutParams().height));
        rlRateA.setLayoutParams(new LinearLayout.LayoutParams((screenWidth * 55 / 100), rlRateA.getLayoutParams().height));
        llIDoBuyB.setLayoutParams(new LinearLayout.LayoutParams((screenWidth * 55 / 100), llIDoBuyB.getLayoutParams().height));
        rlRateB.setLayoutParams(new LinearLayout.LayoutParams((screenWidth * 55 / 100), rlRateB.getLayoutParams().height));

        llChangeA = headView.findViewById(R.id.llChangeAA);
        llChangeB = headView.findViewById(R.id.llChangeBB);
        rlCombinationA = headView.findViewById(R.id.rlCombinationA);
        rlCombinationB = headView.findViewById(R.id.rlCombinationB);
        // Card A is swiped by hand: a drag of more than 8 px either way brings in card B, with the
        // slide animation matching the direction. The listener returns true, so it takes every
        // event on the card.
        rlCombinationA.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = touchX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upX = touchX;
                        // A downX of 0 is treated as "no DOWN recorded yet". It is reset after a
                        // switch, so one drag past the 8 px threshold starts the switch only
                        // once.
                        if (downX != 0f && upX != 0f) {
                            // 向左滑动
                            if (downX - upX > 8) {
                                changeCombinationTapLeft(COMBINATION_B);
                                downX = 0f;
                            }
                            // 向右滑动
                            else if (upX - downX > 8) {
                                changeCombinationTapRight(COMBINATION_B);
                                downX = 0f;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        // Mirror of card A's listener: a drag of more than 8 px either way on card B brings in
        // card A.
        rlCombinationB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = touchX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upX = touchX;
                        if (downX != 0f && upX != 0f) {
                            // 向左滑动
                            if (downX - upX > 8) {
                                changeCombinationTapLeft(COMBINATION_A);
                                downX = 0f;
                            }
                            // 向右滑动
                            else if (upX - downX > 8) {
                                changeCombinationTapRight(COMBINATION_A);
                                downX = 0f;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        ivActive = (ImageView) headView.findViewById(R.id.ivActive);
        yiQiZhuanImage = (ImageView) headView.findViewById(R.id.yiQiZhuanImage);

        llLimitedSale = (LinearLayout) headView.findViewById(R.id.llLimitedSale);
        llLimitedSale.setOnClickListener(this);
        //左右切换
        llChangeA.setOnClickListener(this);
        llChangeB.setOnClickListener(this);
        //A
        tvRateA = (TextView) headView.findViewById(R.id.tvRateA);
        tvCombinationNameA = (TextView) headView.findViewById(R.id.tvCombinationNameA);
        tvEarningsA = (TextView) headView.findViewById(R.id.tvEarningsA);
        tvDeadlineA = (TextView) headView.findViewById(R.id.tvDeadlineA);
        tvAmountA = (TextView) headView.findViewById(R.id.tvAmountA);
        tvJoinInA = (TextView) headView.findViewById(R.id.tvJoinInA);
        etBuyCountA = (EditText) headView.findViewById(R.id.etBuyCountA);
        btnBuyNowA = (Button) headView.findViewById(R.id.btnBuyNowA);
        btnBuyNowA.setOnClickListener(this);
        //时间显示
        llBgCountdown = (LinearLayout) headView.findViewById(R.id.llBgCountdown);
        tvTimeH = (TextView) headView.findViewById(R.id.tvTimeH);
        tvTimeM = (TextView) headView.findViewById(R.id.tvTimeM);
        tvTimeS = (TextView) headView.findViewById(R.id.tvTimeS);
        // The digit font is loaded once here and shared by the three countdown fields.
        AssetManager mgr = getActivity().getAssets();//得到AssetManager
        Typeface tf3 = Typeface.createFromAsset(mgr, FONT_DIGITAL_7);//根据路径得到Typeface
        tvTimeH.setTypeface(tf3);
        tvTimeM.setTypeface(tf3);
        tvTimeS.setTypeface(tf3);
        //预期年化收益
        tvLimiteProfit = (TextView) headView.findViewById(R.id.tvLimiteProfit);

        //B
        tvRateB = (TextView) headView.findViewById(R.id.tvRateB);
        tvCombinationNameB = (TextView) headView.findViewById(R.id.tvCombinationNameB);
        tvEarningsB = (TextView) headView.findViewById(R.id.tvEarningsB);
        tvDeadlineB = (TextView) headView.findViewById(R.id.tvDeadlineB);
        tvAmountB = (TextView) headView.findViewById(R.id.tvAmountB);
        tvJoinInB = (TextView) headView.findViewById(R.id.tvJoinInB);
        etBuyCountB = (EditText) headView.findViewById(R.id.etBuyCountB);
        btnBuyNowB = (Button) headView.findViewById(R.id.btnBuyNowB);
        btnBuyNowB.setOnClickListener(this);
        tvCountdown = (TimerTextView) headView.findViewById(R.id.tvCountdown);
        tvCountdown.setOnTimerChangeListener(this);
        tvCount = (TextView) headView.findViewById(R.id.tvCount);
        tvLooting = (TextView) headView.findViewById(R.id.tvLooting);

        // Any touch on count field A clears its text and hint, which fires the text watcher and
        // resets A's earnings to zero. Returning false lets the EditText still handle the touch
        // itself.
        etBuyCountA.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                etBuyCountA.setText("");
                etBuyCountA.setHint("");
                etBuyCountA.clearFocus();
                return false;
            }
        });

        etBuyCountB.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                etBuyCountB.setText("");
                etBuyCountB.setHint("");
                etBuyCountB.clearFocus();
                return false;
            }
        });

        // Both count fields go through StringUtil.lengthFilter with a length of 10 and the message
        // shown as a toast text.
        StringUtil.lengthFilter(getActivity().getApplicationContext(), etBuyCountA, 10, "不能再输入了，买的够多了");
        StringUtil.lengthFilter(getActivity().getApplicationContext(), etBuyCountB, 10, "不能再输入了，买的够多了");

        // Each edit recomputes card A's earnings from the typed share count through doTextChange.
        etBuyCountA.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String str = s.toString();
                    doTextChange(str, COMBINATION_A);
                } else if (mListItemsAB != null) {
                    // An empty field shows zero earnings. This reads mListItemsAB, so nothing is
                    // shown until the product list is loaded.
                    assignmentEarning(0, mListItemsAB.get(COMBINATION_A), tvEarningsA);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // Same as card A's watcher, for card B's field and earnings.
        etBuyCountB.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String str = s.toString();
                    doTextChange(str, COMBINATION_B);
                } else if (mListItemsAB != null) {
                    assignmentEarning(0, mListItemsAB.get(COMBINATION_B), tvEarningsB);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // On a rebuilt view this refills the header and list from data already held, before the
        // next responses arrive.
        notifyHeadViewDataChange();//数据通知更新
        if (mListItems != null && mListItems.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Resetting isInit lets the next onCreateView of this instance show the refreshing state
        // again.
        super.onDestroy();
        isInit = true;
        if (null != mReceiver && null != broadcastManager) {
            broadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * A call starts the one-second tick loop when none is running. While it runs, later calls just
     * replace the remaining seconds and the running loop picks up the new value. onDestroyView
     * clears isTimerRunning so a new view starts the loop again.
     */
    private void setSurplusSecond(long mSurplusSecond) {
        this.mSurplusSecond = mSurplusSecond;
        if (!isTimerRunning) {
            isTimerRunning = true;
            run.run();
        }
    }

    /**
     * Parses a share count and writes the card's earnings. Plus signs are stripped first, so "+3"
     * becomes 3, and counts below 1 become 0. Any failure, such as a non-numeric string, a number
     * too long for a long or header data not loaded yet, is caught and logged, and the previous
     * earnings text stays.
     */
    private void doTextChange(String str, int type) {
        try {
            long iCount = 0;
            if (str.indexOf("+") >= 0) {
                str = str.replaceAll("\\+", "");
            }
            iCount = Long.parseLong(str);
            if (type == COMBINATION_A) {
                if (iCount < 1) {
                    iCount = 0;
                }
                assignmentEarning(iCount, mListItemsAB.get(COMBINATION_A), tvEarningsA);
            } else {
                if (iCount < 1) {
                    iCount = 0;
                }
                assignmentEarning(iCount, mListItemsAB.get(COMBINATION_B), tvEarningsB);
            }
        } catch (Exception e) {
            Log.e("exception", e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Earnings = shares * amount per share / 365 * term in days * rate percent / 100. For 2
     * shares, amount "1000", timeLong "90" and rate "6": 2000 / 365 * 90 * 6 / 100 = 29.589...,
     * shown as 29.59. All three fields are parsed as plain numbers, so a null or non-numeric value
     * throws.
     */
    private void assignmentEarning(long count, Combination combination, TextView view) {
        double amount = Double.parseDouble(combination.amount);
        double deadline = Double.parseDouble(combination.timeLong);
        double rate = Double.parseDouble(combination.rate);
        double earning = ((count * amount / 365.0) * deadline) * rate / 100.0;
        String sRate = getString(R.string.home_earning, CommonUtil.customFormat("###,###.##", earning));
        view.setText(sRate);
    }

    /**
     * 	触发数据获取
     */
    private void initData() {
        // The first request loads the two header products. The callbacks touch
        // mPullRefreshListView and the header views, so they rely on the view still being present
        // when the response arrives.
        XUtils utils = new XUtils();
        utils.queryIndexProductList(false, getActivity(), Global.getInstance().getMemberId(), "1", new XUtils.ResultCallback<ProductList>() {

            @Override
            public void onException(HttpException error, String msg) {
                // On a network error the no-network hint is shown, the guide overlay moves to 180
                // dp and a toast is shown, which m_Handler cancels 2 s later.
                mPullRefreshListView.onRefreshComplete();
                dlvProxy.setNonetmsgVisible(View.VISIBLE);
                reLayoutFrame();
                showToast("网络异常，请稍后再试...");
                // Schedules cancelToast about 2 s after the toast is shown.
                Message delayMsg = m_Handler.obtainMessage(WHAT_CANCEL_TOAST);
                m_Handler.sendMessageDelayed(delayMsg, 2000L);
            }

            @Override
            public void onResultInfo(String code, String msg) {
                mPullRefreshListView.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(ProductList entity, boolean isCache) {
                // A cached result arrives first, so the refresh indicator is stopped only by the
                // network answer.
                if (!isCache) {
                    mPullRefreshListView.onRefreshComplete();
                }
                dlvProxy.setNonetmsgVisible(View.GONE);
                // With the header data present, the guide overlay's content moves to 152 dp.
                reLayoutFrame(152);
                // The cached and fresh results both replace the list and redraw both cards.
                mListItemsAB = entity.productList;
                notifyHeadViewDataChange();//1收到数据后update
            }
        });
        XUtils itemUtils = new XUtils();
        // Loads the recommended list below the header. An empty result keeps the previous rows on
        // screen, because the list is only replaced when the new one has items.
        itemUtils.getQueryIndexProduct(getActivity(), false, PRODUCT_TYPE_BULK, "1",
                Global.getInstance().getMemberId(), new XUtils.ResultCallback<ProductList>() {


                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onException(HttpException error, String msg) {
                        mPullRefreshListView.onRefreshComplete();
                        dlvProxy.setNonetmsgVisible(View.VISIBLE);
                        reLayoutFrame();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onCallSuccessed(ProductList entity, boolean isCache) {
                        dlvProxy.setNonetmsgVisible(View.GONE);
                        reLayoutFrame(152);

                        if (entity.productList.size() > 0) {
                            mListItems = entity.productList;
                            mAdapter.notifyDataSetChanged();
                        }
                        if (!isCache) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                }

        );

        // The countdown and banner request is sent with the other two, so any of the three may
        // answer first.
        initSurplusSecond();
    }

    /**
     * Loads the countdown, banners, promo images, expected profit and exit-confirm settings.
     * Member id and token are sent only when logged in; otherwise both are empty strings.
     */
    private void initSurplusSecond() {
        String memberId = "";
        String token = "";
        if (Global.instance.isLogin()) {
            memberId = Global.getInstance().getMemberId();
            token = Global.getInstance().getToken();
        }
        XUtils xUtils = new XUtils();
        xUtils.surplusSecond(getActivity(),
                memberId, token, new XUtils.ResultCallback<HomeProduct>() {

                    @Override
                    public void onException(HttpException error, String msg) {
                        if (Global.getInstance().debug) {
                            Log.e("surplusSecond-onException", msg);
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        if (Global.getInstance().debug) {
                            Log.e("surplusSecond-onResultInfo", msg);
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onCallSuccessed(HomeProduct entity, boolean isCache) {
                        if (!isCache) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        if (Global.getInstance().debug) {
                            Log.e("surplusSecond-onCallSuccessed", entity.toString());
                        }


                        if (!isCache) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        // resetIVHeight runs first, but the lines after each image load set the
                        // final size to half the screen width by a quarter of it, for example 540
                        // x 270 px on a 1080 px screen.
                        resetIVHeight(ivActive);
                        resetIVHeight(yiQiZhuanImage);
                        ImageViewLoader.loadImage(yiQiZhuanImage, entity.yqzImage, getActivity());
                        yiQiZhuanImage.getLayoutParams().width = Global.instance.screenModel.screenWidth / 2;
                        yiQiZhuanImage.getLayoutParams().height = Global.instance.screenModel.screenWidth / 2 / 2;
                        // A Banner object carries each promo image's title and page URL in its
                        // tag, which onClick reads to open the page.
                        Banner bannerYqz = new Banner();
                        bannerYqz.productTitle = entity.yqzTitle;
                        bannerYqz.productPageUrl = entity.yqzUrl;
                        yiQiZhuanImage.setTag(bannerYqz);
                        yiQiZhuanImage.setOnClickListener(HomePageFragment.this);
                        ImageViewLoader.loadImage(ivActive, entity.xslImage, getActivity());
                        ivActive.getLayoutParams().width = Global.instance.screenModel.screenWidth / 2;
                        ivActive.getLayoutParams().height = Global.instance.screenModel.screenWidth / 2 / 2;
                        Banner bannerHd = new Banner();
                        bannerHd.productTitle = entity.xslTitle;
                        bannerHd.productPageUrl = entity.xslUrl;
                        ivActive.setTag(bannerHd);
                        ivActive.setOnClickListener(HomePageFragment.this);
                        // The exit confirmation flag and text are kept in Global for use outside
                        // this fragment.
                        Global.getInstance().isShowBackFrame = entity.showExitConfirm;
                        Global.getInstance().exitConfirmInfo = entity.exitConfirmInfo;
                        //预期年化收益

                        String profit = entity.profit;
                        // Only the appended "%" gets the smaller style: "8.5%" styles the range
                        // from index 3 to 4.
                        if (!StringUtil.isEmpty(profit)) {
                            profit = entity.profit + "%";
                            SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(), profit, profit.length() - 1, profit.length(), R.style.common_f8);
                            if (ssb != null) {
                                tvLimiteProfit.setText(ssb);
                            }
                        }
                        // bannerList is set before updateProductUI, which reads the field rather
                        // than taking it as an argument.
                        bannerList = entity.bannerList;
                        updateProductUI(entity.productIsShow);
                        // isOver must be set before changeOrangeHalfPastTenUI, which reads it once
                        // the countdown has reached zero.
                        isOver = entity.isOver;
                        if (!StringUtil.isEmpty(entity.second)) {
                            // A non-numeric value here throws out of the callback, because nothing
                            // catches it.
                            long seconds = Long.parseLong(entity.second);
                            if (Global.getInstance().debug) {
                                Log.e("entity", entity.toString());
                            }
                            // This either starts the tick loop or hands the new value to the loop
                            // already running; the UI is drawn at once, without waiting a second.
                            setSurplusSecond(seconds);
                            changeOrangeHalfPastTenUI(seconds);
                        }
                    }
                }

        );
    }

    /**
     * Width is half the screen minus 60 px, and height is half of (half the screen minus 75 on
     * screens 1080 px wide or wider, otherwise minus 60). At 1080 px that gives 480 x 232; at 720
     * px, 300 x 150.
     */
    private void resetIVHeight(ImageView iView) {
        iView.getLayoutParams().width = Global.getInstance().screenModel.screenWidth / 2 - 60;
        if (Global.getInstance().screenModel.screenWidth >= 1080) {
            iView.getLayoutParams().height = (Global.getInstance().screenModel.screenWidth / 2 - 75) / 2;
        } else {
            iView.getLayoutParams().height = (Global.getInstance().screenModel.screenWidth / 2 - 60) / 2;
        }
    }

    /**
     * Three cases: flag "T" with one banner shows a static image, flag "T" with several shows the
     * auto-scrolling pager, and anything else hides both. The last case clears isRunVp, so runVp
     * stops at its next tick.
     */
    private void updateProductUI(String productIsShow) {
        if (!StringUtil.isEmpty(productIsShow) && productIsShow.equals("T") && bannerList != null && bannerList.size() > 0) {
            isShowViewPagerLine(View.VISIBLE);
            if (bannerList.size() <= 1) {
                ivProduct.setVisibility(View.VISIBLE);
                flVpContainer.setVisibility(View.GONE);

                ImageViewLoader.loadImage(ivProduct, bannerList.get(0).productImage, getActivity());
                ivProduct.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Banner b = bannerList.get(0);
                        bannerToPage(b);
                    }
                });
            } else {
                ivProduct.setVisibility(View.GONE);
                flVpContainer.setVisibility(View.VISIBLE);
                initBanner();
            }
        } else {
            isRunVp = false;
            isShowViewPagerLine(View.GONE);
            ivProduct.setVisibility(View.GONE);
            flVpContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The two pager separator lines take the given visibility, and the no-pager line takes the
     * opposite one.
     */
    private void isShowViewPagerLine(int visible) {
        int vLineVisible = View.VISIBLE;
        if (visible == View.VISIBLE) {
            vLineVisible = View.GONE;
        }
        vLineNoPager.setVisibility(vLineVisible);
        vLineHavePagerUP.setVisibility(visible);
        vLineHavePagerDown.setVisibility(visible);
    }

    /**
     * H5 banners ("T") open a web page: share-capable ones ("T") go to ActivityWarn_h with the
     * share extras, and others go to MakeMoneyActivity2 with the banner's own isOtherApp. Any
     * other banner asks HomeActivity by broadcast to switch to tab 2 for its product type;
     * parseInt throws if that type is not numeric.
     */
    private void bannerToPage(Banner b) {
        if (!StringUtil.isEmpty(b.productIsH5) && b.productIsH5.equals("T")) {
            if (!StringUtil.isEmpty(b.isShare) && b.isShare.equals("T")) {
                Intent intent1 = new Intent(getActivity(), ActivityWarn_h.class);
                intent1.putExtra("urls", b.productPageUrl);
                intent1.putExtra("title", b.productTitle);
                intent1.putExtra("shareUrl", b.shareUrl);
                intent1.putExtra("shareTitle", b.shareTitle);
                intent1.putExtra("shareContent", b.shareContent);
                intent1.putExtra("shareIcon", b.shareIcon);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(getActivity(), MakeMoneyActivity2.class);
                intent1.putExtra("urls", b.productPageUrl);
                intent1.putExtra("title", b.productTitle);
                intent1.putExtra("isOtherApp", b.isOtherApp);
                startActivity(intent1);
            }
        } else {
            //跳转产品
            if (!StringUtil.isEmpty(b.productType))
                bannerJump(2, Integer.parseInt(b.productType));
            else {
                Toast.makeText(getActivity(), "数据请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one 16 x 16 px indicator dot per banner, 15 px apart, with only the first enabled. It
     * then builds n + 2 pager pages so the pager can wrap: page 0 copies the last banner, pages
     * 1..n are the banners and page n + 1 copies the first.
     */
    private void initBanner() {
        if (bannerList != null && bannerList.size() > 0) {
            llIndicator.removeAllViews();
            for (int i = 0; i < bannerList.size(); i++) {
                View view = new View(getActivity());
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_bg_point));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.leftMargin = 15;
                view.setLayoutParams(lp);
                view.setEnabled(false);
                if (i == 0) {
                    view.setEnabled(true);
                }
                llIndicator.addView(view);
            }

            if (listIvs == null) {
                listIvs = new ArrayList<ImageView>();
            }
            int length = bannerList.size() + 2;
            listIvs.clear();

            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(getActivity());
                ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(viewPagerImageViewParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // Click tag for the page: its banner index, as the pager adapter maps pages.
                int temp = (i - 1 + bannerList.size()) % bannerList.size();
                imageView.setTag(temp);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        Banner b = bannerList.get(pos);
                        bannerToPage(b);
                    }
                });
                listIvs.add(imageView);
            }

            bannerAdapter = new ViewPagerAdapter();
            vpBanner.setAdapter(bannerAdapter);
            // Starting on page 1 shows the first real banner and keeps a copy page on each side.
            vpBanner.setCurrentItem(1);
            viewpagerPos = 1;
            vpBanner.setOnPageChangeListener(new MyPageChangeLisentner());

            isRunVp = true;
            // Removing pending callbacks before posting keeps a second initBanner call from
            // running two scroll loops at once.
            handler.removeCallbacks(runVp);
            handler.post(runVp);
        } else {
            flVpContainer.setVisibility(View.GONE);
        }
    }

    private void bannerJump(int tabType, int productType) {
        HomeActivity.sendBroadcast(getActivity(), tabType, productType);
    }

    /**
     * Redraws both cards only when at least two header products exist and the fragment is still
     * attached, since updateHeadData needs the activity for strings and styles.
     */
    private void notifyHeadViewDataChange() {
        if (mListItemsAB != null) {
            if (Global.getInstance().debug) {
                Log.e("queryIndexProductList-com-onCallSuccessed", new StringBuilder().append(mListItemsAB.size()).toString());
            }
            if (mListItemsAB.size() > 1) {
                if (getActivity() != null && !isDetached()) {
                    //update A
                    Combination combinationA = mListItemsAB.get(COMBINATION_A);
                    //update B
                    Combination combinationB = mListItemsAB.get(COMBINATION_B);

                    updateHeadData(combinationA, tvRateA, tvCombinationNameA, tvEarningsA, tvDeadlineA, tvAmountA, tvJoinInA, etBuyCountA);
                    updateHeadData(combinationB, tvRateB, tvCombinationNameB, tvEarningsB, tvDeadlineB, tvAmountB, tvJoinInB, etBuyCountB);
                }
            }
        }
    }

    /**
     * Fills one card. Rate gets a styled "%", the earnings are recomputed from whatever count is
     * already in the field so a typed value survives a refresh, and the amount is formatted with
     * thousands separators and no decimals, e.g. "10000" becomes "10,000". A non-numeric count in
     * the field makes Long.parseLong throw.
     */
    private void updateHeadData(Combination combination, TextView tvRate, TextView tvCombinationName,
                                TextView tvEarnings, TextView tvDeadline, TextView tvAmount, TextView tvJoinIn, EditText etCount) {
        if (!TextUtils.isEmpty(combination.rate)) {
            String rate = combination.rate + "%";
            SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(), rate, (rate.lastIndexOf("%")), (rate.length()), R.style.common_f4);
            tvRate.setText(ssb);
        }
        tvCombinationName.setText(combination.name);

        String sCount = etCount.getText().toString();

        long iCount = 0;
        if (!StringUtil.isEmpty(sCount)) {
            iCount = Long.parseLong(sCount);
        }

        assignmentEarning(iCount, combination, tvEarnings);

        String sTimeLong = getString(R.string.home_deadline, combination.timeLong);
        tvDeadline.setText(sTimeLong);

        if (!TextUtils.isEmpty(combination.amount)) {
            String amount = CommonUtil.customFormat("###,###", Double.parseDouble(combination.amount));
            tvAmount.setText(getString(R.string.home_per_amount, amount));
        }

        tvJoinIn.setText(getString(R.string.home_joinin_count, combination.investCount));
    }

    /**
     * Shows the given card and hides the other, with the leftward enter and leave animations;
     * currentCombination records which card is showing. Values other than A and B change nothing.
     */
    private void changeCombinationTapLeft(int show) {
        if (show == COMBINATION_A) {
            currentCombination = COMBINATION_A;
            rlCombinationA.setVisibility(View.VISIBLE);
            rlCombinationA.startAnimation(getChangeABAnimLeft(View.VISIBLE));
            rlCombinationB.setVisibility(View.GONE);
            rlCombinationB.startAnimation(getChangeABAnimLeft(View.GONE));
        } else if (show == COMBINATION_B) {
            currentCombination = COMBINATION_B;
            rlCombinationA.setVisibility(View.GONE);
            rlCombinationA.startAnimation(getChangeABAnimLeft(View.GONE));
            rlCombinationB.setVisibility(View.VISIBLE);
            rlCombinationB.startAnimation(getChangeABAnimLeft(View.VISIBLE));
        }
    }

    /**
     * Same switch as changeCombinationTapLeft, using the rightward animation pair.
     */
    private void changeCombinationTapRight(int show) {
        if (show == COMBINATION_A) {
            currentCombination = COMBINATION_A;
            rlCombinationA.setVisibility(View.VISIBLE);
            rlCombinationA.startAnimation(getChangeABAnimRight(View.VISIBLE));
            rlCombinationB.setVisibility(View.GONE);
            rlCombinationB.startAnimation(getChangeABAnimRight(View.GONE));
        } else if (show == COMBINATION_B) {
            currentCombination = COMBINATION_B;
            rlCombinationA.setVisibility(View.GONE);
            rlCombinationA.startAnimation(getChangeABAnimRight(View.GONE));
            rlCombinationB.setVisibility(View.VISIBLE);
            rlCombinationB.startAnimation(getChangeABAnimRight(View.VISIBLE));
        }
    }

    /**
     * Returns the entering animation for the card being shown and the leaving one for the card
     * being hidden, for a leftward switch.
     */
    private Animation getChangeABAnimLeft(int visible) {
        Animation animation;
        if (visible == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_change_combination_show);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_change_combination);
        }
        return animation;
    }

    /**
     * Same choice as getChangeABAnimLeft, with the animation pair used for a rightward switch.
     */
    private Animation getChangeABAnimRight(int visible) {
        Animation animation;
        if (visible == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_change_combination_show);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_change_combination);
        }
        return animation;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Do work to refresh the list here.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChangeAA:
                changeCombinationTapLeft(COMBINATION_B);
                break;
            case R.id.llChangeBB:
                changeCombinationTapLeft(COMBINATION_A);
                break;
            case R.id.btnBuyNowA:
                doBuyNow(COMBINATION_A);
                break;
            case R.id.btnBuyNowB:
                doBuyNow(COMBINATION_B);
                break;
            case R.id.llLimitedSale:
                Intent intent3 = new Intent(getActivity(), LllimitedsaleActivity.class);
                startActivity(intent3);
                break;
            // The promo image tags are set in the countdown response; these pages always open with
            // isOtherApp set to "F".
            case R.id.yiQiZhuanImage: {
                Banner b = (Banner) v.getTag();
                Intent intent1 = new Intent(getActivity(), MakeMoneyActivity2.class);
                intent1.putExtra("urls", b.productPageUrl);
                intent1.putExtra("title", b.productTitle);
                intent1.putExtra("isOtherApp", "F");
                startActivity(intent1);
            }
            break;
            case R.id.ivActive: {
                Banner b = (Banner) v.getTag();
                Intent intent1 = new Intent(getActivity(), MakeMoneyActivity2.class);
                intent1.putExtra("urls", b.productPageUrl);
                intent1.putExtra("title", b.productTitle);
                intent1.putExtra("isOtherApp", "F");
                startActivity(intent1);
            }
            break;
            // When logged out, the message center opens only after the login screen returns
            // RESULT_OK with REQUEST_CODE_MYMSG.
            case R.id.llMsg: {
                if (!Global.getInstance().isLogin()) {
                    Intent intent0 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent0, REQUEST_CODE_MYMSG);
                } else {
                    startMyMsg();
                }
            }
            break;
        }
    }

    /**
     * Hides the announcement bar and clears isHome, so later onResume calls stop asking for the
     * announcement.
     */
    private void startMyMsg() {
        llMsg.setVisibility(View.GONE);
        Global.getInstance().isHome = false;
        Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
        intent.putExtra("extras_msg_timeflag", timeFlag);
        startActivity(intent);
    }

    /**
     * Starts a purchase for one card. When logged out, it remembers the card and opens login;
     * onActivityResult calls this again on success. When logged in with both products loaded,
     * total = shares * per-share amount, e.g. "3" * "1000" = 3000.0, sent as the string "3000.0".
     * An empty field or a total below 1 shows an error and sets the field to 1 instead of buying.
     */
    private void doBuyNow(int combinationType) {
        String etBuyCountAstr = etBuyCountA.getText().toString();
        String etBuyCountBstr = etBuyCountB.getText().toString();

        if (Global.getInstance().userInfo != null && Global.getInstance().userInfo.islogin) {
            if (mListItemsAB != null && mListItemsAB.size() >= 2) {
                if (combinationType == COMBINATION_A) {
                    if (StringUtil.isEmpty(etBuyCountAstr)) {
                        doABBuyAmountError(etBuyCountA);
                    } else {
                        Double amout = Double.parseDouble(etBuyCountAstr) * Double.parseDouble(mListItemsAB.get(COMBINATION_A).amount);
                        if (amout < 1) {
                            doABBuyAmountError(etBuyCountA);
                        } else {
                            productId = mListItemsAB.get(COMBINATION_A).productId;
                            amount = String.valueOf(amout);
                            // 查询优惠券
                            queryCouponProductInfo(productId, amount);
                        }
                    }
                } else if (combinationType == COMBINATION_B) {
                    if (StringUtil.isEmpty(etBuyCountBstr)) {
                        doABBuyAmountError(etBuyCountB);
                    } else {
                        Double amout = Double.parseDouble(etBuyCountBstr) * Double.parseDouble(mListItemsAB.get(COMBINATION_B).amount);
                        if (amout < 1) {
                            doABBuyAmountError(etBuyCountB);
                        } else {
                            productId = mListItemsAB.get(COMBINATION_B).productId;
                            amount = String.valueOf(amout);
                            // 查询优惠券
                            queryCouponProductInfo(productId, amount);
                        }
                    }
                }
            }
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            combination = combinationType;
            startActivityForResult(intent, REQUEST_CODE_BUYNOW);
        }
    }

    /**
     * Setting the text to "1" fires the field's watcher, so the earnings are recomputed for one
     * share.
     */
    private void doABBuyAmountError(EditText etBuyCount) {
        Toast.makeText(getActivity(), "亲，至少要购买一份哦", Toast.LENGTH_SHORT).show();
        etBuyCount.setText(String.valueOf(1));
    }

    /**
     * An empty value clears the view; otherwise the characters from start to end take the given
     * style through CommonUtil.getSSB.
     */
    private void assignmentView(TextView view, String value, int start, int end, int styleId) {
        if (StringUtil.isEmpty(value)) {
            view.setText("");
        } else {
            SpannableStringBuilder ssb = CommonUtil.getSSB(getActivity(),
                    value, start, end, styleId);
            view.setText(ssb);
        }
    }

    /**
     * Same as the five-argument form, with the common_f5 style.
     */
    private void assignmentView(TextView view, String value, int start, int end) {
        assignmentView(view, value, start, end, R.style.common_f5);
    }

    /**
     * Asks the server for coupon data on this product and amount. A result code and message are
     * shown in a CreateOrderDialogModel. On success the entity gets this product id and the
     * combination type, then goes to the confirmation screen.
     */
    private void queryCouponProductInfo(final String productId, final String amount) {
        XUtils util = new XUtils();
        util.queryCouponProductInfo(getActivity(), Global.getInstance().userInfo.memberId,
                Global.getInstance().userInfo.token, productId, "0", "1", amount, new XUtils.ResultCallback<CreateOrder>() {

                    @Override
                    public void onException(HttpException error, String msg) {

                        Toast.makeText(getActivity(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String code, String msg) {
                        CreateOrderDialogModel cod = new CreateOrderDialogModel(getActivity(), msg, code);
                        cod.show();
                    }

                    @Override
                    public void onCallSuccessed(CreateOrder entity, boolean isCache) {
                        //1组合优化，2打包散标
                        entity.productId = productId;
                        entity.productType = PRODUCT_TYPE_COMBINATION;
                        InformationConfirmActivity.jumpTo(getActivity(), 900L, entity, 2, "");
                    }
                });
    }

    /**
     * Each login result is routed by its request code, and only RESULT_OK continues the action
     * that needed the login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BUYNOW) {
            if (resultCode == Activity.RESULT_OK) {
                doBuyNow(combination);
            }
        } else if (REQUEST_CODE_MYMSG == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                startMyMsg();
            }
        }
    }

    /**
     * Positions 0 and 1 are not list items, so item k is at position k + 2: position 2 opens
     * mListItems.get(0). Products with returnType "3" open DianTouDetailActivity and all others
     * open ZuHeDetailActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (pos < 2) {
            return;
        }
        returnType = mListItems.get(pos - 2).returnType;
        if (returnType.equals("3")) {
            Intent it = new Intent(getActivity(), DianTouDetailActivity.class);
            it.putExtra("productId", (mListItems.get(pos - 2).productId));
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), ZuHeDetailActivity.class);// 适应headerView
            it.putExtra("productId", (mListItems.get(pos - 2).productId));
            startActivity(it);
        }
    }

    @Override
    public void onTimerEnd(View timerView) {

    }

    /**
     * The timer view reports its seconds here; the value is passed to the countdown loop and the
     * digits are redrawn at once.
     */
    @Override
    public void onSecondsChange(long seconds) {
        setSurplusSecond(seconds);
        changeOrangeHalfPastTenUI(seconds);

    }

    /**
     * A positive count shows the digit box, with index 2 of the timer array in the hour field, 1
     * in minutes and 0 in seconds. At zero or below, the looting label shows, unless isOver is
     * "T", in which case the count label replaces it.
     */
    private void changeOrangeHalfPastTenUI(long seconds) {
        if (seconds > 0) {
            //赋值倒计时
            llBgCountdown.setVisibility(View.VISIBLE);
            tvCount.setVisibility(View.GONE);
            int[] timer = CommonUtil.getTimerArrayBySeconds(seconds, null);
            tvTimeH.setText(CommonUtil.getTimerFormat(timer[2]));
            tvTimeM.setText(CommonUtil.getTimerFormat(timer[1]));
            tvTimeS.setText(CommonUtil.getTimerFormat(timer[0]));
        } else if (seconds <= 0) {
            llBgCountdown.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
            tvLooting.setVisibility(View.VISIBLE);
            if (isOver.equals("T")) {
                llBgCountdown.setVisibility(View.GONE);
                tvCount.setVisibility(View.VISIBLE);
                tvLooting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads all three requests; the announcement is asked for only while
        // Global.isHome is true.
        llIDoBuyA.setFocusable(true);
        llIDoBuyA.findFocus();
        initData();
        if (Global.getInstance().isHome) {//首页公告,只需第一次执行
            queryAnnouncement();
        }
    }

    /**
     * Sends member id and token only when logged in. optString gives "" for a missing key, so
     * timeFlag is overwritten even when absent, but the bar and its title show only when both the
     * title and timeFlag are non-empty.
     */
    private void queryAnnouncement() {
        String memberId = "";
        String token = "";
        if (Global.getInstance().isLogin()) {
            memberId = Global.getInstance().userInfo.memberId;
            token = Global.getInstance().userInfo.token;
        }
        XUtils util = new XUtils();
        util.queryAnnouncement(getActivity(), memberId, token, "1", new XUtils.ResultCallback<String>() {

            @Override
            public void onException(HttpException error, String msg) {
            }

            @Override
            public void onResultInfo(String code, String msg) {
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                try {
                    JSONObject json = new JSONObject(entity);
                    String title = json.optString("title");
                    timeFlag = json.optString("timeFlag");
                    if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(timeFlag)) {
                        llMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(title);
                        reLayoutFrame();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and banner loops with the view and clears the countdown flag, so
        // setSurplusSecond restarts it for the next view.
        handler.removeCallbacks(run);
        handler.removeCallbacks(runVp);
        isTimerRunning = false;
        super.onDestroyView();
    }

    /**
     * Draws the recommended rows from mListItems, which the adapter reads live at each call.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Rows are recycled, and a field is written only when its source value is non-empty.
         */
        @Override
        public View getView(int pos, View view, ViewGroup group) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_home_recommend, null);
            }
            ImageView levelImg = (ImageView) view.findViewById(R.id.levelImg);
            TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
            TextView tvDeadline = (TextView) view.findViewById(R.id.tvDeadline);
            TextView tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            TextView textAmount = (TextView) view.findViewById(R.id.textAmount);
            TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);

            Combination combination = mListItems.get(pos);
            // returnType "3" rows show the loan amount and the level badge; other rows show the
            // remaining amount and hide the badge. The badge image is loaded for both kinds.
            if (combination.returnType.equals("3")) {
                textAmount.setText("借款金额");
                if (!TextUtils.isEmpty(combination.amount)) {
                    double amount = Double.parseDouble(combination.amount);
                    String sAmount = getActivity().getString(R.string.home_recomend_amount, CommonUtil.customFormat("###,###", amount));
                    // Only the last character of the formatted amount gets the style.
                    assignmentView(tvAmount, sAmount, sAmount.length() - 1, sAmount.length());

                    levelImg.setVisibility(View.VISIBLE);
                }
            } else {
                textAmount.setText("剩余金额");
                levelImg.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(combination.remaining)) {
                    double amount = Double.parseDouble(combination.remaining);
                    String sAmount = getActivity().getString(R.string.home_recomend_amount, CommonUtil.customFormat("###,###", amount));
                    assignmentView(tvAmount, sAmount, sAmount.length() - 1, sAmount.length());
                }
            }

            String url = combination.levelUrl;
            ImageViewLoader.loadImage(levelImg, url, getActivity());

            if (!TextUtils.isEmpty(combination.name)) {
                String name = combination.name;
                // Start and end are both the name's length, so the name passes through the same
                // path with an empty styled range.
                assignmentView(tvProductName, name, name.length(), name.length());
            }

            if (!TextUtils.isEmpty(combination.minProfit)) {
                // getRate is read only when minProfit is present, and its last character gets the
                // smaller style.
                String sRate = combination.getRate();
                assignmentView(tvRate, sRate, sRate.length() - 1, sRate.length(), R.style.common_f77);
            }

            if (!TextUtils.isEmpty(combination.timeLong)) {
                String sTimeLong = combination.timeLong;
                // 去掉数字后剩下的单位文字
                String scWord = sTimeLong.replaceAll("[0-9]", "");
                // The style covers the trailing unit: for "30days", scWord is "days", so
                // characters 2 to 6 are styled.
                assignmentView(tvDeadline, sTimeLong, sTimeLong.length() - scWord.length(), sTimeLong.length(), R.style.common_f7);
            }

            if (!TextUtils.isEmpty(combination.progress)) {
                String progress = combination.progress + "%";
                assignmentView(tvProgress, progress, progress.length() - 1, progress.length(), R.style.common_f7);
            }

            return view;
        }
    }

    /**
     * Shows text only while attached. The first call creates the toast, and later calls reuse it
     * with new text and a short duration.
     */
    public void showToast(String text) {
        if (getActivity() != null) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    /**
     * Called by m_Handler two seconds after the network error toast.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Lets any code with a Context hide the guide overlay by a local broadcast on RECEIVER_ACTION.
     */
    public static void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver hides the guide overlay, so showFrame must have set viewIsShow before a
     * broadcast arrives. It is kept in mReceiver so onDestroy can unregister it.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(RECEIVER_ACTION)) {
                    viewIsShow.setVisibility(View.GONE);
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Current banner page, moved forward by runVp and reset by onPageSelected when the user
     * swipes.
     */
    private int viewpagerPos = 0;
    /**
     * Main-thread handler shared by the countdown and banner runnables; the refresh-countdown
     * message redraws the digits from mSurplusSecond.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_REFRESH_COUNTDOWN:
                    changeOrangeHalfPastTenUI(mSurplusSecond);
                    break;

                default:
                    break;
            }

        }

    };
    /**
     * Handles only the delayed toast cancel.
     */
    private Handler m_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CANCEL_TOAST:
                    cancelToast();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Read by runVp at each tick; clearing it stops the banner loop at its next run.
     */
    private boolean isRunVp = false;
    /**
     * Moves one page every 4.5 s. The modulo keeps the index within the pages, and landing on the
     * last copy page makes onPageSelected jump back to page 1. With 3 banners the pages are 0..4,
     * so page 4 jumps to 1.
     */
    Runnable runVp = new Runnable() {

        @Override
        public void run() {
            if (isRunVp) {
                viewpagerPos++;
                vpBanner.setCurrentItem(viewpagerPos % listIvs.size());
                handler.postDelayed(runVp, 4500);
            } else {
                handler.removeCallbacks(runVp);
            }
        }
    };
    private String isOver = "F";
    /**
     * Each tick reschedules itself in one second and lowers the count, then posts a redraw. At
     * zero it stops and clears isTimerRunning so setSurplusSecond can start it again. From 2 the
     * screen shows 1, then 0, then 0 once more as the loop ends.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            if (mSurplusSecond > 0) {
                handler.postDelayed(this, 1000);
                mSurplusSecond--;
            } else {
                mSurplusSecond = 0;
                isTimerRunning = false;
            }
            handler.sendEmptyMessage(HANDLER_WHAT_REFRESH_COUNTDOWN);
        }
    };
    private static final int HANDLER_WHAT_REFRESH_COUNTDOWN = 0;

    class MyPageChangeLisentner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Copy pages jump without animation to their real page: 0 goes to n and n + 1 goes to 1.
         * The dot index uses the same mapping as the page tags: with 3 banners, page 4 enables dot
         * 0.
         */
        @Override
        public void onPageSelected(int i) {
            viewpagerPos = i;
            int pageIndex = i;
            if (i == 0) {
                pageIndex = bannerList.size();
            } else if (i == bannerList.size() + 1) {
                pageIndex = 1;
            }
            if (i != pageIndex) {
                vpBanner.setCurrentItem(pageIndex, false);
            }
            int pos = (i - 1 + bannerList.size()) % bannerList.size();
            for (int j = 0; j < llIndicator.getChildCount(); j++) {
                if (pos == j) {
                    llIndicator.getChildAt(j).setEnabled(true);
                } else {
                    llIndicator.getChildAt(j).setEnabled(false);
                }
            }
        }
    }

    class ViewPagerAdapter extends PagerAdapter {

        /**
         * The bitmap is cleared when a page leaves, and instantiateItem loads the image again when
         * the page returns.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = listIvs.get(position);
            container.removeView(view);
            view.setImageBitmap(null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            // Same page-to-banner mapping as the page tags, so copy pages load the image of the
            // banner they copy.
            int pos = (i - 1 + bannerList.size()) % bannerList.size();
            ImageViewLoader.loadImage(listIvs.get(i), bannerList.get(pos).productImage, getActivity());
            container.addView(listIvs.get(i));
            return listIvs.get(i);
        }

        @Override
        public int getCount() {
            return listIvs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /* 引导动画
     *
     */
    public void showFrame(int isVisible) {
        final View vFrame = LayoutInflater.from(getActivity()).inflate(R.layout.frame_homepage, null);
        FrameLayout fl = (FrameLayout) getActivity().getWindow().getDecorView();
        fl.addView(vFrame);
        vFrame.findViewById(R.id.btnIKnow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vFrame.setVisibility(View.GONE);
                SharedDao.saveGuideFrame(true);
            }
        });
        // Kept so reLayoutFrame can shift the overlay's content vertically.
        frameHeight = vFrame.findViewById(R.id.frameHeight);
        vFrame.setVisibility(isVisible);
        viewIsShow = vFrame;
        vFrame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets the overlay's top padding to 180 dp, used after load errors and when the announcement
     * bar appears; does nothing before showFrame.
     */
    public void reLayoutFrame() {
        Log.e("mLog", "reLayoutFrame");
        if (frameHeight != null) {
            frameHeight.setPadding(0, DensityUtil.dip2px(getActivity(), 180), 0, 0);
        }
    }

    /**
     * Sets the overlay's top padding to the given dp value; the success callbacks pass 152.
     */
    public void reLayoutFrame(int padingTop) {
        if (frameHeight != null) {
            frameHeight.setPadding(0, DensityUtil.dip2px(getActivity(), padingTop), 0, 0);
        }
    }

}
