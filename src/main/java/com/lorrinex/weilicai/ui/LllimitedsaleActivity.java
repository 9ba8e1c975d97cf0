/*
 * Drives a flash-sale product screen: a list header shows the product, a countdown, a
 * sold-progress bar with a floating remaining-amount label, an amount box with live
 * expected-earnings, reminder buttons, and a buy button, and below it runs a pull-to-refresh list
 * of user comments. initData(pageNo, false) fills every header view and the shared fields that the
 * other methods read (productId, isover, isCustom, share texts). It then starts tvTime, whose
 * onSecondsChange callbacks switch the header between countdown, buy and ended layouts. Pulling
 * down reloads page 1 through initData, and pulling up appends the next page through
 * initData1(int). Results returned from the login, chat and order screens, plus a local broadcast,
 * trigger reloads through onActivityResult and the registered receiver.
 */
package com.lorrinex.weilicai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.localstorage.SharedDao;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.BulkStanda;
import com.lorrinex.weilicai.net.model.BulkStandaList;
import com.lorrinex.weilicai.net.model.BulkStandar;
import com.lorrinex.weilicai.net.model.CreateOrder;
import com.lorrinex.weilicai.ui.fragment.HomePageFragment;
import com.lorrinex.weilicai.ui.share.Shareable_Wu;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.util.DataLackViewProxy;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lorrinex.weilicai.util.StringUtil;
import com.lorrinex.weilicai.widget.TimerTextView;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase.Mode;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LllimitedsaleActivity extends FatherActivity implements OnClickListener, TimerTextView.OnTimerChangeListener, OnRefreshListener2<ListView> {

    private static final String EXTRAS_TIMER = "extras_timer";
    private static final String EXTRAS_DETAILS = "extras_details";
    /**
     * Last full response from initData; the buy button's click handler needs it non-null before
     * calling its checkAmount validation.
     */
    private BulkStandaList bulkStandaList; //抢标详细信息

    private TextView rate, namen, man, qiTouMoney;                 //  百分比、名字、人数,起投金额
    private TextView  tvProgress;       //金额
    private LinearLayout sendMessage, talk, llCallMe, llCallMeDz;                         //分享press
    private Button nextCall;
    private EditText etAmount;                                                                     //金额
    private TextView shouyi,qixian;
    private Button btnLogin;
    /**
     * Comment page counter: pull-down resets it to 1, and pull-up increments it before the request
     * and decrements it again if the network call fails.
     */
    private int pageNo = 1;
    private TextView countTv, tvText, productEarningTv, qgProductName, qgProductProfit, qgProductPeriod;
    /**
     * Static, so the comment list is shared by every instance of this activity and outlives
     * recreation; both adapters read from it, and callbacks either replace the reference or append
     * to it.
     */
    private static List<BulkStanda> mListItems;
    private View llNonetHint;
    private ListView mListView;
    private String mTitle;
    private String mShareContent;
    private String mShortUrl;
    private String url; //图片的url
    private String amounts;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Countdown length as a string from the server; initData parses it with Long.parseLong before
     * starting tvTime, so it must hold digits.
     */
    private String second = "0";
    private LinearLayout RelativeLayoutHeight, LinearLayout3,
            llProgress, confirmPay;

    private LinearLayout LinearLayout4;
    private TextView tvTitle, tvSetedCall;
    private ImageView backTop;
    private ImageView imageQiangguang; // 定时炸弹
    private LinearLayout back, moneyMargin;
    /**
     * Two adapter instances over the same static mListItems; only mAdapter is set on the ListView,
     * and both are notified after each data change.
     */
    private BrightenAdapter mAdapter, adapte;
    private View vLineCshi;
    /**
     * isover and isCustom hold "F"/"T" style flags from the server; onSecondsChange dereferences
     * both, so they must be assigned before the timer starts ticking.
     */
    private String isover;
    private String isCustom;
    private String minInvest;
    private String remaining;
    private String productId;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
    private TimerTextView tvTime;
    private RelativeLayout llBuyModule;
    private LinearLayout lllimiteHistroy;
    /**
     * Height of tvTitle in pixels, captured once layout has run (see onWindowFocusChanged); it
     * stays 0 before the first focus change.
     */
    private int buyBoxHeight;
    /**
     * Single request code shared by the chat, login and reminder flows; onActivityResult tells
     * them apart only by resultCode (RESULT_OK, 20, 30, 40).
     */
    private int REQUEST_CODE_SUCCESS = 10;
    private ProgressBar percentageProgressBar;


    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    // 头像组
    public static int[] img = {

            R.drawable.flashsale0, R.drawable.flashsale1, R.drawable.flashsale2, R.drawable.flashsale3, R.drawable.flashsale4, R.drawable.flashsale5, R.drawable.flashsale6, R.drawable.flashsale7, R.drawable.flashsale8, R.drawable.flashsale9, R.drawable.flashsale10, R.drawable.flashsale11, R.drawable.flashsale12, R.drawable.flashsale13, R.drawable.flashsale14, R.drawable.flashsale15, R.drawable.flashsale16, R.drawable.flashsale17, R.drawable.flashsale18, R.drawable.flashsale19, R.drawable.flashsale20, R.drawable.flashsale21, R.drawable.flashsale22, R.drawable.flashsale23, R.drawable.flashsale24, R.drawable.flashsale25, R.drawable.flashsale26, R.drawable.flashsale27, R.drawable.flashsale28, R.drawable.flashsale29, R.drawable.flashsale30, R.drawable.head100, R.drawable.head200, R.drawable.head300, R.drawable.head400, R.drawable.head500, R.drawable.head600, R.drawable.head700, R.drawable.head800, R.drawable.head900, R.drawable.head1000, R.drawable.head1100, R.drawable.head1200
    };

    // 侧面的数据存储
    public static List<BulkStandar> mListItem;

    /**
     * Builds the list with the inflated header, creates the shared lists on first use, sets
     * both-direction pull-to-refresh, and registers the reload receiver that onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lllimitedsale);
        llNonetHint = findViewById(R.id.llNonetHint);
        dlvProxy = new DataLackViewProxy();
        dlvProxy.setNonetmsgView(llNonetHint);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        backTop = (ImageView) findViewById(R.id.backTop);
        back = (LinearLayout) findViewById(R.id.back);
        sendMessage = (LinearLayout) findViewById(R.id.sendMessage);

        tvTitle.setBackgroundResource(R.drawable.clock_icon);

        mPullRefreshListView.setOnRefreshListener(this);

        mListView = mPullRefreshListView.getRefreshableView();
        View headView = LayoutInflater.from(this).inflate(
                R.layout.activity_lllimiteds, null);


        // Only allocated when null, so a second instance keeps whatever list an earlier instance
        // left in the static field.
        if (null == mListItems) {
            mListItems = new ArrayList<BulkStanda>();
        }
        if (null == mListItem) {
            mListItem = new ArrayList<BulkStandar>();
        }
        // Both adapters wrap the application context, but getView inflates rows through the
        // activity's getLayoutInflater rather than this inflater.
        mAdapter = new BrightenAdapter(getApplicationContext());
        adapte = new BrightenAdapter(getApplicationContext());
        initHeaderView(headView);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        // BOTH enables the pull-down callback (onPullDownToRefresh, which reloads) and the pull-up
        // callback (onPullUpToRefresh, which loads more).
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setRefreshing(false);
        LoginUserInfo.isSignPwdStatus = "LllimitedsaleActivity";

        //注册广播
        registerBroadcast();

    }

    /**
     * View sizes are only known after layout, so tvTitle's height is read here rather than in
     * onCreate; the value is refreshed on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        buyBoxHeight = tvTitle.getHeight();
    }

    /**
     * Binds every header widget by id and wires its listeners; it must run before addHeaderView
     * and before any data callback touches these fields.
     */
    private void initHeaderView(View contentView) {
        imageQiangguang = (ImageView) contentView.findViewById(R.id.imageQiangguang);
        tvTime = (TimerTextView) contentView.findViewById(R.id.tvTimes);
        namen = (TextView) contentView.findViewById(R.id.namen);
        tvText = (TextView) contentView.findViewById(R.id.tvText);
        rate = (TextView) contentView.findViewById(R.id.rate);
        man = (TextView) contentView.findViewById(R.id.man);
        vLineCshi = contentView.findViewById(R.id.vLineCshi);
        tvProgress = (TextView) contentView.findViewById(R.id.money);
        tv1 = (TextView) contentView.findViewById(R.id.tv1);
        tv2 = (TextView) contentView.findViewById(R.id.tv2);
        tv3 = (TextView) contentView.findViewById(R.id.tv3);
        tv4 = (TextView) contentView.findViewById(R.id.tv4);
        tv5 = (TextView) contentView.findViewById(R.id.tv5);
        tv6 = (TextView) contentView.findViewById(R.id.tv6);
        tv7 = (TextView) contentView.findViewById(R.id.shouyi);
        tvSetedCall = (TextView) contentView.findViewById(R.id.tvSetedCall);

        talk = (LinearLayout) contentView.findViewById(R.id.talk);
        moneyMargin = (LinearLayout) contentView
                .findViewById(R.id.moneyMargin);
        llBuyModule = (RelativeLayout) contentView
                .findViewById(R.id.llBuyModule);
        RelativeLayoutHeight = (LinearLayout) contentView
                .findViewById(R.id.RelativeLayoutHeight);
        llCallMe = (LinearLayout) contentView
                .findViewById(R.id.llCallMe);
        llCallMeDz = (LinearLayout) contentView
                .findViewById(R.id.llCallMeDz);
        etAmount = (EditText) contentView.findViewById(R.id.etAmount);
        // shouyi and tv7 are looked up from the same id, so both fields refer to one view.
        shouyi = (TextView) contentView.findViewById(R.id.shouyi);
        qixian = (TextView) contentView.findViewById(R.id.qixian);

        countTv = (TextView) contentView.findViewById(R.id.countTvv);

        productEarningTv = (TextView) contentView.findViewById(R.id.productEarningTv);
        qiTouMoney = (TextView) contentView.findViewById(R.id.qiTouMoney);

        qgProductName = (TextView) contentView.findViewById(R.id.qgProductName);
        qgProductProfit = (TextView) contentView.findViewById(R.id.qgProductProfit);
        qgProductPeriod = (TextView) contentView.findViewById(R.id.qgProductPeriod);

        btnLogin = (Button) contentView.findViewById(R.id.btnLogin);
        nextCall = (Button) contentView.findViewById(R.id.nextCall);


        percentageProgressBar = (ProgressBar) contentView.findViewById(R.id.percentageProgressBar);
        llProgress = (LinearLayout) contentView.findViewById(R.id.llProgress);

        LinearLayout3 = (LinearLayout) contentView
                .findViewById(R.id.LinearLayout33);
        LinearLayout4 = (LinearLayout) contentView
                .findViewById(R.id.LinearLayout4);
        llProgress = (LinearLayout) contentView.findViewById(R.id.llProgress);
        confirmPay = (LinearLayout) contentView
                .findViewById(R.id.confirmPay);

        lllimiteHistroy = (LinearLayout) contentView.findViewById(R.id.lllimiteHistroy);

        //监听接口
        tvTime.setOnTimerChangeListener(this);//倒计时监听
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the URL, title, content and image fields that initData fills; before the
                // first successful load these are still null.
                new Shareable_Wu(LllimitedsaleActivity.this).share(mShortUrl, mTitle, mShareContent, url);

            }
        });
        backTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting position 0 scrolls back to the header view, which sits at index 0 of
                // the wrapped list.
                ListView listView = mPullRefreshListView.getRefreshableView();
                ((ListView) listView).setSelection(0);
            }
        });

        lllimiteHistroy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LllimitedsaleActivity.this, LllimiteHistroyActivity.class);
                startActivity(it);
            }
        });



        // Recomputes expected earnings on every keystroke from the typed amount, the period in
        // qixian and the rate in rate, both of which initData writes as plain numbers.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty input short-circuits to a zero-earnings label instead of parsing.
                if (!etAmount.getText().toString().equals("")) {
                    // Thousands separators are stripped first, so "10,000" parses as 10000.
                    Float amount = Float.parseFloat(etAmount.getText()
                            .toString().replaceAll(",", ""));
                    int deadline = Integer.parseInt(qixian.getText().toString());
                    float rate1 = Float.parseFloat(rate.getText().toString());
                    // Simple daily interest: amount / 365 × days × rate%. Example: 10000 over 30
                    // days at 6 gives 10000/365×30 = 821.92, ×6/100 = 49.315, shown as "49.32".
                    double earning = (amount / 365 * deadline) * rate1 / 100;
                    String sRate = CommonUtil.customFormat("###,###.##", earning);
                    shouyi.setText("预期收益：￥" + sRate);
                } else {
                    shouyi.setText("预期收益：￥0.00");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The buy button only proceeds when data has loaded and checkAmount accepts the typed
        // amount; it then fetches order details with isPop "0", and the success callback opens the
        // confirmation screen.
        tvText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputAmount = etAmount.getText().toString();
                if (bulkStandaList != null && bulkStandaList.checkAmount(LllimitedsaleActivity.this, inputAmount, etAmount)) {
                    queryCouponProductInfo(productId, inputAmount, "0");
                }
            }
        });
        talk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the chat screen only while the no-network hint is hidden; its result comes
                // back through onActivityResult with REQUEST_CODE_SUCCESS.
                if (!dlvProxy.isNoNetVisible()) {
                    Intent getSecurityquestion = new Intent(
                            LllimitedsaleActivity.this, LllimitedsaleTalkActivity.class);
                    startActivityForResult(getSecurityquestion, REQUEST_CODE_SUCCESS);

                }
            }

        });
        nextCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logged-in users set the reminder directly; others are sent to login, and a
                // RESULT_OK from that screen reloads the page through onActivityResult.
                if (Global.getInstance().isLogin()) {
                    tomorrowCallMe();
                } else {
                    Intent toLogin = new Intent(LllimitedsaleActivity.this,
                            LoginActivity.class);
                    startActivityForResult(toLogin, REQUEST_CODE_SUCCESS);
                }
            }
        });
        btnLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent toLogin = new Intent(LllimitedsaleActivity.this,
                        LoginActivity.class);
                startActivityForResult(toLogin, REQUEST_CODE_SUCCESS);
            }
        });
    }

    /**
     * Fetches comment page "1" and swaps the shared list for the returned one; onActivityResult
     * uses it for result code 20.
     */
    private void initData1() {

        new XUtils().llllimitedsaleta(this, "1", new ResultCallback<BulkStandaList>() {

            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(LllimitedsaleActivity.this, "网络异常，请稍后再试...",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String id, String msg) {
                // Every result code except 1014 surfaces the server message as a toast; 1014 is
                // silently ignored.
                if (!id.equals("1014")) {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(BulkStandaList entity, boolean isCache) {
                // The old list is emptied and then the field is pointed at the new response list,
                // so both adapters see only the fresh page.
                mListItems.clear();
                mListItems = entity.commentRecordList;
                mAdapter.notifyDataSetChanged();
                adapte.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Timer tick callback that picks one of three header layouts: countdown (seconds > 0), open
     * for buying (ended and isover "F"), or round over (ended, any other isover).
     */
    @Override
    public void onSecondsChange(long seconds) {
        Typeface.createFromAsset(
                getAssets(), HomePageFragment.FONT_DIGITAL_7);
        vLineCshi.setVisibility(View.VISIBLE);
        // At zero the sale has started, or the round is over; the isover flag decides which.
        if (seconds <= 0) {
            // Open for buying: the progress bar shows, and the buy module appears only for
            // logged-in users, while others get the login button and a shorter header.
            if (isover.equals("F")) {
                LinearLayout4.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                LinearLayout3.setVisibility(View.GONE);
                imageQiangguang.setVisibility(View.GONE);
                if (!Global.getInstance().isLogin()) {
                    btnLogin.setVisibility(View.VISIBLE);
                    shouyi.setVisibility(View.GONE);
                    llBuyModule.setVisibility(View.GONE);
                    // Header heights are fixed design values scaled by LocusPassWordView.sf: 605
                    // without the buy box, 665 with it, 560 in the ended layout.
                    RelativeLayoutHeight.getLayoutParams().height = (int) (605 * LocusPassWordView.sf);
                } else {
                    btnLogin.setVisibility(View.GONE);
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText("抢");
                    tvTime.setVisibility(View.GONE);
                    tvText.setEnabled(true);
                    shouyi.setVisibility(View.VISIBLE);
                    llBuyModule.setVisibility(View.VISIBLE);
                    RelativeLayoutHeight.getLayoutParams().height = (int) (LocusPassWordView.sf * 665);
                }
            } else {
                nextCall.setText("下一轮开抢提醒");
                vLineCshi.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                // The "already reminded" row shows only when the server or tomorrowCallMe marked
                // isCustom "T" and the user is logged in; otherwise the reminder button shows.
                if (isCustom.equals("T") && Global.getInstance().isLogin()) {
                    llCallMe.setVisibility(View.GONE);
                    llCallMeDz.setVisibility(View.VISIBLE);
                    tvSetedCall.setText("已定制下一轮提醒");
                } else {
                    llCallMe.setVisibility(View.VISIBLE);
                    llCallMeDz.setVisibility(View.GONE);
                }

                LinearLayout4.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                imageQiangguang.setVisibility(View.VISIBLE);
                LinearLayout3.setVisibility(View.VISIBLE);
                shouyi.setVisibility(View.GONE);
                llBuyModule.setVisibility(View.GONE);
                RelativeLayoutHeight.getLayoutParams().height = (int) (560 * LocusPassWordView.sf);
            }

        } else if (seconds > 0) {
            // Countdown still running: the reminder text switches to the pre-start wording, and
            // the buy box stays hidden until the count reaches zero.
            nextCall.setText("开抢前提醒我");
            LinearLayout4.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            if (isCustom.equals("T") && Global.getInstance().isLogin()) {
                llCallMe.setVisibility(View.GONE);
                llCallMeDz.setVisibility(View.VISIBLE);
                tvSetedCall.setText("已设置，开抢前10分钟提醒");
            } else {
                llCallMe.setVisibility(View.VISIBLE);
                llCallMeDz.setVisibility(View.GONE);
            }
            llProgress.setVisibility(View.VISIBLE);
            LinearLayout3.setVisibility(View.VISIBLE);
            imageQiangguang.setVisibility(View.GONE);

            shouyi.setVisibility(View.GONE);
            llBuyModule.setVisibility(View.GONE);
            // Writes the remaining time into the six digit views tv1 to tv6 on each tick, with no
            // custom font.
            setTimerView(seconds, null, tv1, tv2, tv3, tv4, tv5, tv6);

            RelativeLayoutHeight.getLayoutParams().height = (int) (LocusPassWordView.sf * 665);
        }
    }

    /**
     * Splits the seconds into display characters with CommonUtil and copies them one per view; it
     * needs exactly six views and at least six entries in the returned array.
     */
    private void setTimerView(long seconds, Typeface font, TextView... tvs) {
        String[] timerChar = CommonUtil.getTimerCharArrayBySeconds(seconds,
                null);
        // Any other number of views is silently ignored, so callers must pass six.
        if (tvs.length == 6) {
            for (int i = 0; i < tvs.length; i++) {

                tvs[i].setText(timerChar[i]);
                if (font != null) {
                    tvs[i].setTypeface(font);
                }

            }
        }
    }

    /**
     * When the countdown finishes, the confirmPay container is disabled.
     */
    @Override
    public void onTimerEnd(View timerView) {
        confirmPay.setEnabled(false);
    }

    /**
     * Loads product and comment data for pageNo. With loadMore it appends comments, otherwise it
     * replaces the list, and it refreshes every header view, the progress label position and the
     * countdown.
     */
    private void initData(int pageNo, final boolean loadMore) {
        String sMemberId = "";
        // Logged-out users send an empty member id, so the server returns data without any
        // per-user reminder state.
        if (Global.getInstance().isLogin()) {
            sMemberId = Global.getInstance().userInfo.memberId;
        }
        new XUtils().llllimitedsale(this, pageNo + "", sMemberId, new ResultCallback<BulkStandaList>() {

            @Override
            public void onException(HttpException error, String msg) {
                dlvProxy.setNonetmsgVisible(View.VISIBLE);
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(LllimitedsaleActivity.this, "网络异常，请稍后再试...",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String id, String msg) {
                mPullRefreshListView.onRefreshComplete();
                if (!id.equals("1014")) {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(BulkStandaList entity, boolean isCache) {
                dlvProxy.setNonetmsgVisible(View.GONE);
                // Keeps the response and copies the ids, share texts and amounts that the click
                // handlers, the sharing code and onActivityResult read later.
                bulkStandaList = entity;
                mShortUrl = entity.qgProductUrl;
                url = entity.qgImageUrl;
                mTitle = entity.qgProductTitle;
                mShareContent = entity.qgProductContent;
                productId = entity.productId;
                amounts = entity.amount;
                minInvest = entity.minInvest;
                remaining = entity.remaining;

                isCustom = entity.isCustom;

                rate.setText(entity.profit);

                namen.setText(entity.productName);


                // remaining, minInvest and amount must be numeric strings; they are parsed with
                // Double.parseDouble and formatted with grouping, e.g. 25000 becomes "￥25,000.00".
                tvProgress.setText("￥" + CommonUtil.customFormat("###,##0.00", Double.parseDouble(entity.remaining)));

                etAmount.setHint("最低抢购￥" + CommonUtil.customFormat("###,###.##", Double.parseDouble(minInvest)) + "哦！");
                man.setText(entity.attentiveCount);
                qiTouMoney.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(minInvest)));

                // isover and second are assigned here, before tvTime is started further down, so
                // the first onSecondsChange tick sees current values.
                isover = entity.isOver;
                second = entity.second;
                qixian.setText(String.valueOf(entity.period));


                // Pull-up passes loadMore true to append; every other caller replaces the list
                // reference outright.
                if (loadMore) {
                    mListItems.addAll(entity.commentRecordList);

                } else {
                    mListItems = entity.commentRecordList;
                }
                if (!StringUtil.isEmpty(entity.qgProductEarning)) {
                    productEarningTv.setText("￥" + CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.qgProductEarning)));
                }
                mListItem = entity.commentList;
                // timeStatus "0" selects the lllimite_02 header background; any other value
                // selects lllimite_02n.
                if (entity.timeStatus.equals("0")) {
                    RelativeLayoutHeight.setBackgroundResource(R.drawable.lllimite_02);
                } else {
                    RelativeLayoutHeight.setBackgroundResource(R.drawable.lllimite_02n);
                }
                adapte.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();

                // Percentage sold. Example: amount 100000 and remaining 25000 give n = 75;
                // marginLeft is then 0.75 × (screenWidth − 80), which is 750 on a 1080-wide
                // screen.
                double n = (Double.parseDouble(entity.amount) - Double.parseDouble(entity.remaining)) / Double.parseDouble(entity.amount) * 100;

                percentageProgressBar.setSecondaryProgress((int) n);

               /*n  在0-10之间
                n  在50-90之间
                n  在10-50之间*/
                double marginLeft = n / 100 * (Global.getInstance().screenModel.screenWidth - 80);
                // The timer starts only after isover and isCustom are set above, because its
                // callbacks read both.
                tvTime.setSeconds(Long.parseLong(second), 1);
                tvTime.setSecondsChange();
                // Positions the remaining-amount label along the bar in bands of n, each with its
                // own bubble background so the pointer stays over the bar.
                if (n >= 0 && n <= 10) {

                    // The cast binds to n before the multiply: n = 5 gives 5 × 6 = 30 px of left
                    // padding.
                    moneyMargin.setPadding((int) n * 6, 0, 0, 0);
                    moneyMargin.setGravity(Gravity.LEFT);
                    tvProgress.setBackgroundResource(R.drawable.lllimite_11left);

                } else if (n > 10 && n < 50) {

                    moneyMargin.setPadding((int) (marginLeft - 25), 0, 0, 0);
                    moneyMargin.setGravity(Gravity.LEFT);
                    tvProgress.setBackgroundResource(R.drawable.lllimite_11left1);

                } else if (n >= 50 && n <= 90) {
                    moneyMargin.setGravity(Gravity.LEFT);
                    // Screens 1080 px or wider pull the label back 160 px instead of 80; the 75%
                    // example gives 750 − 160 = 590 px of padding.
                    if (Global.getInstance().screenModel.screenWidth >= 1080) {
                        moneyMargin.setPadding((int) (marginLeft - 160), 0, 0, 0);
                    } else {
                        moneyMargin.setPadding((int) (marginLeft - 80), 0, 0, 0);
                    }

                    tvProgress.setBackgroundResource(R.drawable.lllimite_11);
                } else if (n > 100) {
                    // Values over 100 are clamped, so the right padding (100 − n) × 6 comes out as
                    // 0 and the label sits flush right.
                    n = 100;
                    moneyMargin.setPadding(0, 0, (int) (100 - n) * 6, 0);
                    moneyMargin.setGravity(Gravity.RIGHT);
                    tvProgress.setBackgroundResource(R.drawable.lllimite_11right);
                } else {
                    // Covers n above 90 up to 100 and anything that fails every earlier test, such
                    // as a negative n when remaining exceeds amount; e.g. n = 95 gives 30 px of
                    // right padding.
                    moneyMargin.setPadding(0, 0, (int) (100 - n) * 6, 0);
                    moneyMargin.setGravity(Gravity.RIGHT);
                    tvProgress.setBackgroundResource(R.drawable.lllimite_11right);
                }

                // Missing fields fall back to the placeholders "--", "0.0" and "0" rather than
                // leaving the views blank.
                if (StringUtil.isEmpty(entity.qgProductName)) {
                    qgProductName.setText("--");
                } else {
                    qgProductName.setText(entity.qgProductName);
                }
                if (StringUtil.isEmpty(entity.qgProductProfit)) {
                    qgProductProfit.setText("0.0");
                } else {
                    qgProductProfit.setText(entity.qgProductProfit);
                }

                if (StringUtil.isEmpty(entity.qgProductPeriod)) {
                    qgProductPeriod.setText("0");
                } else {
                    qgProductPeriod.setText(entity.qgProductPeriod);
                }
                countTv.setText(entity.qgCount);

                // A result served from cache leaves the refresh indicator running; only a
                // non-cache result completes it here.
                if (!isCache) {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Pull-up pager: it requests the given page and appends the comments to the shared list,
     * without touching the header data.
     */
    private void initData1(int pageNo) {

        new XUtils().llllimitedsaleta(this, pageNo + "", new ResultCallback<BulkStandaList>() {

            @Override
            public void onException(HttpException error, String msg) {
                // Undoes the pre-increment done in onPullUpToRefresh, so the next pull-up retries
                // the same page.
                LllimitedsaleActivity.this.pageNo--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(LllimitedsaleActivity.this, "网络异常，请稍后再试...",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String id, String msg) {
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(LllimitedsaleActivity.this, msg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallSuccessed(BulkStandaList entity, boolean isCache) {
                mPullRefreshListView.onRefreshComplete();
                // Appends rather than replaces, so repeated pages accumulate; an empty page leaves
                // the list unchanged.
                mListItems.addAll(entity.commentRecordList);
                adapte.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 抢标后次日提醒
    private void tomorrowCallMe() {

        // Registers a next-round reminder for the logged-in user, sending the member id, "1", the
        // stored registration id and the token; callers must ensure the user is logged in, because
        // userInfo is dereferenced.
        new XUtils().tomorrowCallMe(this, Global.instance.userInfo.memberId, "1", SharedDao.getRegId(), Global.instance.userInfo.token, new ResultCallback<String>() {

            @Override
            public void onException(HttpException error, String msg) {
                Toast.makeText(LllimitedsaleActivity.this, "网络异常，请稍后再试...",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultInfo(String id, String msg) {
                if (!id.equals("1014")) {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallSuccessed(String entity, boolean isCache) {
                Toast.makeText(LllimitedsaleActivity.this, "成功定制下一轮橙色10:30抢购提醒", Toast.LENGTH_SHORT).show();
                llCallMe.setVisibility(View.GONE);
                llCallMeDz.setVisibility(View.VISIBLE);
                // Setting isCustom to "T" makes later onSecondsChange ticks keep showing the
                // "already set" row instead of the reminder button.
                isCustom = "T";

            }
        });

    }

    /**
     * Row adapter over the static mListItems: each row shows a comment, a display name, an avatar
     * picked by iconNo and the creation time.
     */
    class BrightenAdapter extends BaseAdapter {


        LayoutInflater inflater;

        public BrightenAdapter(Context paramContext) {
            this.inflater = LayoutInflater.from(paramContext);
        }

        /**
         * 求得条目数
         */
        public int getCount() {
            // Reads the static list at call time, so a replaced reference is picked up after
            // notifyDataSetChanged.
            return mListItems.size();
        }

        /**
         * 得到某一个项
         */
        public Object getItem(int pos) {
            return mListItems.get(pos);

        }

        /**
         * 得到一个条目的id
         */
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from list_lllimitedsale; convertView is not used.
            View view = getLayoutInflater().inflate(
                    R.layout.list_lllimitedsale, null);
            ImageView iv = (ImageView) view.findViewById(R.id.img);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView tv = (TextView) view.findViewById(R.id.listtv);
            TextView time = (TextView) view.findViewById(R.id.listtime);
            tv.setText(mListItems.get(position).comment);


            String tempEmail = mListItems.get(position).email;
            String sMobile = mListItems.get(position).mobile;
            // Display name fallback order: nickname, then mobile, then email, then the fixed "火星人"
            // label.
            if (!StringUtil.isEmpty(mListItems.get(position).nickName)) {
                name.setText(mListItems.get(position).nickName);
            } else if (!StringUtil.isEmpty(sMobile)) {
                name.setText(sMobile);
            } else if (!StringUtil.isEmpty(tempEmail)) {
                name.setText(tempEmail);
            } else {
                name.setText("火星人");
            }

            // img has 43 entries (indices 0–42: 31 flashsale images and 12 head images), so any
            // iconNo above 42 falls back to index 31, the first head image.
            if (Integer.parseInt(mListItems.get(position).iconNo) > 42) {

                iv.setBackgroundResource(img[(31)]);
            } else {
                iv.setBackgroundResource(img[Integer.parseInt(mListItems.get(position).iconNo)]);
            }

            time.setText(mListItems.get(position).createTime);
            return view;
        }
    }


    /**
     * Dispatches on resultCode for every screen started with REQUEST_CODE_SUCCESS. The codes are
     * independent if-checks, but a single result matches at most one of them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SUCCESS) {
            if (resultCode == RESULT_OK) {
                initData(pageNo, false);
            }
            // Code 20 reloads only the first comment page through initData1(), leaving the header
            // as it is.
            if (resultCode == 20) {
                initData1();

            }
            // Code 30 re-runs the order lookup using amounts, the product's total amount from the
            // last load, with isPop "0".
            if (resultCode == 30) {
                queryCouponProductInfo(productId, amounts, "0");
            }
            // Code 40 resets paging before a full reload, whereas RESULT_OK reloads whatever page
            // pageNo currently holds.
            if (resultCode == 40) {
                pageNo = 1;
                initData(pageNo, false);
            }

        }
    }

    /**
     * 查询产品信息
     *
     * @param pId
     * @param amount
     * @param isPop
     */
    private void queryCouponProductInfo(final String pId, final String amount,
                                        final String isPop) {
        // Asks the server for order details with product type "5". On success the caller's product
        // id, isPop flag and type are stamped onto the result before it is handed to
        // InformationConfirmActivity.
        new XUtils().queryCouponProductInfo(LllimitedsaleActivity.this, Global
                .getInstance().userInfo.memberId, Global.getInstance().userInfo.token,
                pId, isPop, "5", amount, new ResultCallback<CreateOrder>() {

                    @Override
                    public void onException(HttpException error,
                                            String excuptionMsg) {
                        Toast.makeText(LllimitedsaleActivity.this,
                                "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResultInfo(String notSuccessCode, String msg) {
                        if (!notSuccessCode.equals("1014")) {
                            Toast.makeText(LllimitedsaleActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallSuccessed(CreateOrder entity,
                                                boolean isCache) {
                        // These three fields are filled from the request arguments, not from the
                        // response, so the confirmation screen sees exactly what was requested.
                        entity.productId = pId;
                        entity.continueStatus = isPop;
                        entity.productType = "5";
                        InformationConfirmActivity.jumpTo(
                                LllimitedsaleActivity.this, 900L, entity, 2, "");
                    }
                });
    }

    /**
     * Pull-down stamps the current date and time as the refresh label, then reloads page 1 with
     * the list replaced.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        pageNo = 1;
        initData(pageNo, false);
    }

    /**
     * Pull-up also stamps the refresh time, then requests the next comment page.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // pageNo is advanced before the request, and a network failure rolls it back.
        initData1(++pageNo);
    }


    /**
     * Kept so onDestroy can unregister mReceiver from the same local manager it was registered
     * with.
     */
    private LocalBroadcastManager broadcastManager;
    BroadcastReceiver mReceiver;
    /**
     * Local broadcast action string; the same value is used by sendBroadcast and by the receiver's
     * filter.
     */
    private static final String RECEIVER_ACTION = "com.lorrinex.weilicai.ui.RegisterActivity.mReceiver";

    /**
     * Lets any code with a Context trigger a reload of an open instance of this screen, in-process
     * only, through LocalBroadcastManager.
     */
    public static void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Creates and registers the reload receiver; it is called once from onCreate and paired with
     * the unregister in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //收到该广播且已登录时重新加载数据
                if (intent.getAction().equals(RECEIVER_ACTION)) {
                    // Logged-out users get no reload, so the header keeps showing its current
                    // state.
                    if (Global.getInstance().isLogin()) {
                        initData(pageNo, false);
                    }
                }
            }
        };
        broadcastManager = LocalBroadcastManager.getInstance(this);
        //注册mReceiver
        broadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver before super.onDestroy so no broadcast reaches a destroyed
     * activity; the null checks skip the step if registration never ran.
     */
    @Override
    public void onDestroy() {
        //销毁时注销广播
        if (mReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(mReceiver);
            // Clearing the field makes a repeated onDestroy call skip the unregister.
            mReceiver = null;
        }
        super.onDestroy();
    }

}
