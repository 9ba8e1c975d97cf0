/*
 * Shows one loan product's detail screen: it fetches the product once, fills the header, copies
 * the values into fields, and only then builds three swipeable pages (introduction, repayment
 * plan, investor list) that read those fields. A swipe up on the header band collapses it. A
 * downward drag at the top of any page brings it back. Both gestures share the downY/upY fields.
 * The investor page loads its rows a page at a time through pull-to-refresh, tracked in pageNo.
 * The pay button goes to login first if needed, then to BidActivity.
 */
package com.lorrinex.weilicai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.global.Global;
import com.lorrinex.weilicai.global.model.LoginUserInfo;
import com.lorrinex.weilicai.net.ImageViewLoader;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.net.XUtils.ResultCallback;
import com.lorrinex.weilicai.net.model.BulkStandardDetail;
import com.lorrinex.weilicai.net.model.Invest;
import com.lorrinex.weilicai.net.model.InvestList;
import com.lorrinex.weilicai.net.model.RepayPlan;
import com.lorrinex.weilicai.util.CommonUtil;
import com.lorrinex.weilicai.widget.TimerTextView;
import com.lorrinex.weilicai.widget.TimerTextView.OnTimerChangeListener;
import com.lidroid.xutils.exception.HttpException;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase.Mode;
import com.wellatix.sdk.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wellatix.sdk.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 散标详情
 */

public class DianTouDetailActivity extends FragmentActivity implements OnClickListener, OnTimerChangeListener,
    OnRefreshListener2<ListView>
{
  private static final String THREE_DAYS_PRODUCT_AMOUNT = "100";

  /**
   * next is the header band that a swipe up collapses; next1 is shown in its place until a page is
   * dragged down at its top.
   */
  private LinearLayout back, next, next1, manBiao, liuBiao, haiKuan, haiKuanfinish, investNull;// 满标、流标、还款状态
  private ImageView bgImage;
  private TextView rateTv, timeLongTv, minInvestTv, tvTitle;
  private TimerTextView remainingTimeTv;// 剩余时间
  private TextView percentageTv, sellAmountTv, surplusAmountTv, monthRepaymentTv, t1, t2, t3;
  private ProgressBar percentageProgressBar;
  private Button payButton;
  /**
   * Copies of the fetched detail, written by the detail callback before the pages exist. The pages
   * and the BidActivity call read them from here. The amounts start at "0" and the rest at "".
   */
  private String rate = "", timeLong = "", sellAmount = "0", surplusAmount = "0", monthRepayment = "", minInvest = "";
  private String loanNo = "", loanName = "", loanSex = "", loanAge = "", loanMaritalStatus = "", loanCity = "";
  private String repaymentPlan = "";
  private LinearLayout LinearLayout1;
  /**
   * mListItems holds the repayment rows from the detail response. mListItemss holds the investor
   * rows, replaced on a first-page load and appended to on later pages.
   */
  private List<RepayPlan> mListItems;
  private List<Invest> mListItemss;
  /**
   * Latest countdown value reported by a TimerTextView; a newly built introduction page starts its
   * own timer from here.
   */
  private long remainingTime = 0;
  /**
   * Shared by the header's touch listener and every page's touch listener. Each ACTION_DOWN
   * overwrites downY, so a gesture is always measured from the most recent touch down, whichever
   * view received it.
   */
  private float downY, upY;

  private ViewPager mPager;
  private ArrayList<Fragment> list = null;
  /**
   * Investor-list page last requested: 1 after a pull-down, then incremented by each pull-up, and
   * rolled back if that request fails.
   */
  private int pageNo = 0;

  private PullToRefreshListView listviewInvest;
  private InvestListAdapter adapters;
  /**
   * Read from the launching Intent's "productId" extra; used for the detail request, the investor
   * requests and the bid screen.
   */
  public String productId = "";

  /**
   * Page keys handed to MyFragment. Pages are added in the order ZH, XW, YL, matching tabs t1, t2,
   * t3 and pager positions 0, 1, 2.
   */
  public static final String ZH = "1";
  public static final String XW = "2";
  public static final String YL = "3";
  /**
   * Static, so its value outlives this activity instance; the agreement link sets it to 1 before
   * opening the web page.
   */
  public static int status = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The pages (MyFragment, an inner class) can't be rebuilt by the fragment manager from saved
    // state; initViewPager makes them anew once the detail arrives.
    super.onCreate(null);
    setContentView(R.layout.activity_diantou_detail);

    tvTitle = (TextView) findViewById(R.id.tvTitle);
    back = (LinearLayout) findViewById(R.id.back);
    next = (LinearLayout) findViewById(R.id.next);
    next1 = (LinearLayout) findViewById(R.id.next1);

    manBiao = (LinearLayout) findViewById(R.id.manBiao);
    liuBiao = (LinearLayout) findViewById(R.id.liuBiao);
    haiKuan = (LinearLayout) findViewById(R.id.haiKuan);
    haiKuanfinish = (LinearLayout) findViewById(R.id.haiKuanfinish);
    payButton = (Button) findViewById(R.id.payButton);
    bgImage = (ImageView) findViewById(R.id.bgImage);
    // The background image is given a height of 90% of the screen width, e.g. a 1080 px wide
    // screen gives 972 px.
    bgImage.getLayoutParams().height = (int) (Global.instance.screenModel.screenWidth * 0.9f);

    back.setOnClickListener(this);
    payButton.setOnClickListener(this);

    // 隐藏头部
    next.setOnTouchListener(new OnTouchListener()
    {

          @Override
          public boolean onTouch(View v, MotionEvent event)
          {
            event.getX();
            float y = event.getY();
            switch (event.getAction())
            {
              case MotionEvent.ACTION_DOWN:
                downY = y;
                break;

              case MotionEvent.ACTION_MOVE:
                upY = y;

                // Collapses only on an upward move of more than 8 px from the last down, e.g.
                // downY 300 and upY 290 gives 10, which collapses; 295 gives 5, which does not. A
                // zero coordinate on either side is ignored.
                if (downY != 0 && upY != 0 && downY - upY > 8)
                {
                  changeTapAbove();
                }

              default:
                break;
            }
            // Returning true claims the ACTION_DOWN, which is what makes the header receive the
            // following ACTION_MOVE events at all.
            return true;
          }
    });

    // 初始化视图
    initView();
    // 获取传入的参数
    productId = getIntent().getStringExtra("productId");
    // 初始化数据
    initData(productId);
  }

  /**
   * Looks up the tab texts, header fields and countdown view; the detail callback writes into
   * these, so they must be found before any response can arrive.
   */
  private void initView()
  {
    mPager = (ViewPager) findViewById(R.id.vPager);

    t1 = (TextView) findViewById(R.id.text1);
    t2 = (TextView) findViewById(R.id.text2);
    t3 = (TextView) findViewById(R.id.text3);
    LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
    // Each tab carries its pager position: t1 is 0, t2 is 1 and t3 is 2.
    t1.setOnClickListener(new MyOnClickListener(0));
    t2.setOnClickListener(new MyOnClickListener(1));
    t3.setOnClickListener(new MyOnClickListener(2));

    rateTv = (TextView) findViewById(R.id.rateTv);
    timeLongTv = (TextView) findViewById(R.id.timeLongTv);
    minInvestTv = (TextView) findViewById(R.id.minInvestTv);
    percentageTv = (TextView) findViewById(R.id.percentageTv);
    sellAmountTv = (TextView) findViewById(R.id.sellAmountTv);
    surplusAmountTv = (TextView) findViewById(R.id.surplusAmountTv);
    monthRepaymentTv = (TextView) findViewById(R.id.monthRepaymentTv);
    percentageProgressBar = (ProgressBar) findViewById(R.id.percentageProgressBar);
    remainingTimeTv = (TimerTextView) findViewById(R.id.remainingTime);
    // Ticks from the header countdown reach onSecondsChange, which keeps remainingTime current.
    remainingTimeTv.setOnTimerChangeListener(this);

  }

  /**
   * 滑动
   */
  private void initViewPager()
  {
    // Built only from the detail callback, after the fields the pages read have been set; pages
    // made earlier would show the empty defaults.
    Fragment ZH = new MyFragment(DianTouDetailActivity.ZH);
    Fragment XW = new MyFragment(DianTouDetailActivity.XW);
    Fragment YL = new MyFragment(DianTouDetailActivity.YL);

    list = new ArrayList<Fragment>();
    list.add(ZH);
    list.add(XW);
    list.add(YL);

    // A new adapter over a new list is set each time this runs.
    mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));

    mPager.setCurrentItem(0);// 初始页
    // Keeps the tab colours in step when the user swipes instead of tapping a tab.
    mPager.setOnPageChangeListener(new MyViewPagerChangedListener());// 监听事件
  }

  /**
   * Swaps next for next1 with animations. The visibility guard makes repeated move events within
   * one swipe do nothing after the first swap.
   */
  private void changeTapAbove()
  {
    if (next.getVisibility() != View.VISIBLE)
      return;
    next1.setVisibility(android.view.View.VISIBLE);
    next1.startAnimation(getChangeAnimAbove(View.VISIBLE));
    next.setVisibility(android.view.View.GONE);
    next.startAnimation(getChangeAnimAbove(View.GONE));
  }

  /**
   * Reverse of changeTapAbove, called from the pages' touch listeners; it returns early when next
   * is already visible, so it is idle unless the header was collapsed.
   */
  private void changeTapDown()
  {
    if (next.getVisibility() == View.VISIBLE)
      return;
    next1.setVisibility(android.view.View.GONE);
    next1.startAnimation(getChangeAnimDown(View.GONE));
    next.setVisibility(android.view.View.VISIBLE);
    next.startAnimation(getChangeAnimDown(View.VISIBLE));
  }

  /**
   * Picks the show animation for the view becoming visible and the hide animation for the view
   * being removed, for the collapse direction.
   */
  private Animation getChangeAnimAbove(int visible)
  {
    Animation animation = null;
    if (visible == View.VISIBLE)
    {
      animation = AnimationUtils.loadAnimation(this, R.anim.down_change_combination_show);
    }
    else
    {
      animation = AnimationUtils.loadAnimation(this, R.anim.down_change_combination);
    }

    return animation;
  }

  /**
   * Same choice as getChangeAnimAbove, with the animations for the expand direction.
   */
  private Animation getChangeAnimDown(int visible)
  {
    Animation animation = null;
    if (visible == View.VISIBLE)
    {
      animation = AnimationUtils.loadAnimation(this, R.anim.above_change_combination_show);
    }
    else
    {
      animation = AnimationUtils.loadAnimation(this, R.anim.above_change_combination);
    }

    return animation;
  }

  /**
   * Back closes the screen; the pay button goes through the login check in isSign.
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.back:
        finish();
        break;

      case R.id.payButton:
        isSign();
        break;

      default:
        break;
    }
  }

  /**
   * Loads the product detail. A guest sends an empty memberId rather than skipping the request.
   */
  private void initData(String productId)
  {
    String memberId = "";
    if (Global.getInstance().userInfo != null)
      memberId = Global.getInstance().userInfo.memberId;

    new XUtils().findProductDetails(this, "2", productId, memberId, new ResultCallback<BulkStandardDetail>()
    {

      @Override
      public void onLoading(long total, long current, boolean isUploading)
      {
      }

      @Override
      public void onException(HttpException error, String msg)
      {
        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onResultInfo(String code, String msg)
      {
        // For result code "1014" no toast is shown; any other code shows the server's message.
        if (code.equals("1014"))
          return;
        Toast.makeText(DianTouDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
      }

      // Fills the header first, then copies the values to fields. After that it builds the pages
      // and finally picks which status panel is visible.
      @Override
      public void onCallSuccessed(BulkStandardDetail entity, boolean isCache)
      {
        tvTitle.setText(entity.name);
        rateTv.setText(entity.rate);// 利率
        timeLongTv.setText("期限" + entity.timeLong + "个月");
        // Double.parseDouble throws on a null or non-numeric minInvest, sellAmount or
        // surplusAmount, and the rest of this callback is then skipped.
        minInvestTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.minInvest))
            + "元起投");
        percentageTv.setText(entity.percentage + "%");
        sellAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.sellAmount)));
        surplusAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(entity.surplusAmount)));
        monthRepaymentTv.setText("￥" + entity.monthRepayment);
        // percentage must be a whole number string, e.g. "45" gives secondary progress 45; a value
        // such as "45.5" makes Integer.parseInt throw.
        percentageProgressBar.setSecondaryProgress(Integer.parseInt(entity.percentage));
        remainingTimeTv.setSeconds(Long.parseLong(entity.remainingTime), 3);

        // These copies are what the pages and the bid screen use; the header views above are not
        // read back.
        rate = entity.rate;
        timeLong = entity.timeLong;
        sellAmount = entity.sellAmount;
        surplusAmount = entity.surplusAmount;
        monthRepayment = entity.monthRepayment;
        minInvest = entity.minInvest;

        loanNo = entity.loanNo;
        loanName = entity.loanName;
        loanSex = entity.loanSex;
        loanAge = entity.loanAge;
        loanMaritalStatus = entity.loanMaritalStatus;
        loanCity = entity.loanCity;

        repaymentPlan = entity.repaymentPlan;
        mListItems = entity.repayplanList;

        ImageViewLoader.loadImage(bgImage, entity.bgImage, DianTouDetailActivity.this);
        // 初始化滑动面板：页面读取上面的字段
        initViewPager();

        // Exactly one of payButton and the four status panels ends up visible: "20" shows the pay
        // button, "60" haiKuan, "40" manBiao, "50" liuBiao, and any other value haiKuanfinish.
        if (entity.sellStatus.equals("20"))
        {
          payButton.setVisibility(View.VISIBLE);
          manBiao.setVisibility(View.GONE);
          liuBiao.setVisibility(View.GONE);
          haiKuan.setVisibility(View.GONE);
          haiKuanfinish.setVisibility(View.GONE);
        }
        else if (entity.sellStatus.equals("60"))
        {
          payButton.setVisibility(View.GONE);
          manBiao.setVisibility(View.GONE);
          liuBiao.setVisibility(View.GONE);
          haiKuan.setVisibility(View.VISIBLE);
          haiKuanfinish.setVisibility(View.GONE);
        }
        else if (entity.sellStatus.equals("40"))
        {
          payButton.setVisibility(View.GONE);
          manBiao.setVisibility(View.VISIBLE);
          liuBiao.setVisibility(View.GONE);
          haiKuan.setVisibility(View.GONE);
          haiKuanfinish.setVisibility(View.GONE);
        }
        else if (entity.sellStatus.equals("50"))
        {
          payButton.setVisibility(View.GONE);
          manBiao.setVisibility(View.GONE);
          liuBiao.setVisibility(View.VISIBLE);
          haiKuan.setVisibility(View.GONE);
          haiKuanfinish.setVisibility(View.GONE);
        }
        else
        {
          payButton.setVisibility(View.GONE);
          manBiao.setVisibility(View.GONE);
          liuBiao.setVisibility(View.GONE);
          haiKuan.setVisibility(View.GONE);
          haiKuanfinish.setVisibility(View.VISIBLE);
        }

      }
    });
  }

  /**
   * Opens the bid screen directly for a logged-in user. Otherwise it first sends the user to login
   * and finishes the hand-off in onActivityResult.
   */
  private void isSign()
  {
    LoginUserInfo.isSignPwdStatus = "NovicePackageActivity";
    if (Global.getInstance().userInfo == null || !Global.getInstance().userInfo.islogin)
    {
      Intent intent = new Intent(this, LoginActivity.class);
      // Request code 100 is the one onActivityResult checks; the bid screen opens only if login
      // returns RESULT_OK.
      startActivityForResult(intent, 100);

      return;
    }

    BidActivity.jumpTo(this, productId, surplusAmount, monthRepayment, minInvest, sellAmount, "0");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100 && resultCode == RESULT_OK)
    {
      BidActivity.jumpTo(this, productId, surplusAmount, monthRepayment, minInvest, sellAmount, "0");

      return;
    }
  }

  /**
   * Sets a ListView's height to the sum of its rows so that, placed inside a ScrollView, it shows
   * every row instead of scrolling on its own. It does nothing for a null list or adapter.
   */
  public static void setListViewHeightBasedOnChildren(ListView listView)
  {
    if (listView == null)
      return;

    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null)
    {
      return;
    }

    int totalHeight = 0;
    for (int i = 0, len = listAdapter.getCount(); i < len; i++)
    {
      View listItem = listAdapter.getView(i, null, listView);
      // A measure spec of 0 means UNSPECIFIED, so each row reports the height it wants regardless
      // of width.
      listItem.measure(0, 0);
      totalHeight += listItem.getMeasuredHeight();
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // One divider falls between each pair of rows, e.g. three rows of 40 px with a 1 px divider
    // give 120 + 2 = 122 px.
    params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
    listView.setLayoutParams(params);
  }

  /**
   * Serves a fixed list of page fragments to the ViewPager. FragmentPagerAdapter keeps fragments
   * it has already added, so getItem is asked only for positions it has not created yet.
   */
  public class FragmentAdapter extends FragmentPagerAdapter
  {
    private ArrayList<Fragment> list;

    public FragmentAdapter(FragmentManager fm)
    {
      super(fm);
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmenList)
    {
      super(fm);
      this.list = fragmenList;
    }

    @Override
    public Fragment getItem(int arg0)
    {
      Fragment fragment = list.get(arg0);
      return fragment;
    }

    @Override
    public int getCount()
    {
      return list.size();
    }
  }

  /**
   * One pager page, whose layout and behaviour are chosen by its key. It reads and writes the
   * enclosing activity's fields directly, which is why the activity builds it only after the
   * detail has loaded.
   */
  class MyFragment extends Fragment
  {
    /**
     * Page key, restored from the arguments bundle in onCreate.
     */
    private String key = null;

    public MyFragment()
    {
    }

    public MyFragment(String key)
    {
      // The key goes into the arguments bundle. onCreate reads it from there.
      Bundle bundle = new Bundle();
      bundle.putString("key", key);
      setArguments(bundle);
    }

    /**
     * Reads the key before super.onCreate, so it is set by the time onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      Bundle bundle = getArguments();
      key = bundle != null ? bundle.getString("key") : null;
      super.onCreate(savedInstanceState);
    }

    /**
     * Each branch inflates its own layout and wires a touch listener that re-expands the header on
     * a downward drag at the top.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
      View view = null;
      // A null key falls back to the introduction page, the same as key "1".
      if (key == null || key.equals("1"))
      {
        view = inflater.inflate(R.layout.activity_diantou_introduce, container, false);
        ScrollView scrollView001 = (ScrollView) view.findViewById(R.id.ScrollView001);
        TextView rateTv = (TextView) view.findViewById(R.id.rate);
        TextView timeLongTv = (TextView) view.findViewById(R.id.timeLong);
        TextView sellAmountTv = (TextView) view.findViewById(R.id.sellAmount);
        TextView surplusAmountTv = (TextView) view.findViewById(R.id.surplusAmount);
        TextView monthRepaymentTv = (TextView) view.findViewById(R.id.monthRepayment);
        TextView loanNoTv = (TextView) view.findViewById(R.id.loanNo);
        TextView loanNameTv = (TextView) view.findViewById(R.id.loanName);
        TextView loanSexTv = (TextView) view.findViewById(R.id.loanSex);
        TextView loanAgeTv = (TextView) view.findViewById(R.id.loanAge);
        TextView loanMaritalStatusTv = (TextView) view.findViewById(R.id.loanMaritalStatus);
        TextView loanCityTv = (TextView) view.findViewById(R.id.loanCity);
        TimerTextView remainingTimeTv = (TimerTextView) view.findViewById(R.id.remainingTime);
        LinearLayout agreement = (LinearLayout) view.findViewById(R.id.agreement);

        // These fields are read once, when the page view is built; the detail callback builds the
        // pages after it has set them.
        rateTv.setText(rate + "%");
        timeLongTv.setText(timeLong + "个月");
        sellAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(sellAmount)) + "元");
        surplusAmountTv.setText(CommonUtil.customFormat("###,###.##", Double.parseDouble(surplusAmount)) + "元");
        monthRepaymentTv.setText("￥" + monthRepayment);
        loanNoTv.setText(loanNo);
        loanNameTv.setText(loanName);
        loanSexTv.setText(loanSex);
        loanAgeTv.setText(loanAge);
        loanMaritalStatusTv.setText(loanMaritalStatus);
        loanCityTv.setText(loanCity);
        // The page's own countdown also reports to the activity, so remainingTime follows
        // whichever timer ticks.
        remainingTimeTv.setOnTimerChangeListener(DianTouDetailActivity.this);
        // Starts from the last seconds reported rather than the server value, so a page view that
        // is rebuilt later continues the countdown.
        remainingTimeTv.setSeconds(remainingTime, 3);

        agreement.setOnClickListener(new OnClickListener()
        {

              @Override
              public void onClick(View v)
              {
                status = 1;
                WebViewActivity.jumpTo(DianTouDetailActivity.this, "借款协议", Global.getInstance().serverUrl + "/page/agreement");
              }
        });

        // On a move while the scroll view is at the top and the finger has gone down since the
        // last touch down, the header is expanded again.
        scrollView001.setOnTouchListener(new OnTouchListener()
        {

              @Override
              public boolean onTouch(View v, MotionEvent event)
              {
                float y = event.getY();
                switch (event.getAction())
                {
                  case MotionEvent.ACTION_DOWN:
                    downY = y;
                    break;

                  case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    upY = y;
                    if (scrollY == 0)
                    {
                      if (upY - downY > 0)
                      {
                        changeTapDown();
                      }
                    }

                  default:
                    break;
                }
                // Returning false lets the ScrollView still handle the touch and scroll normally.
                return false;
              }
        });
      }

      if (key != null && key.equals("2"))
      {
        view = inflater.inflate(R.layout.activity_repayment_plan, container, false);
        ScrollView scrollView002 = (ScrollView) view.findViewById(R.id.ScrollView001);
        TextView repaymentPlanTv = (TextView) view.findViewById(R.id.repaymentPlan);
        ListView repayplanList = (ListView) view.findViewById(R.id.repayplanList);
        LinearLayout cutLine = (LinearLayout) view.findViewById(R.id.cutLine);
        LinearLayout cutLine01 = (LinearLayout) view.findViewById(R.id.cutLine01);

        // The repayment plan text is rendered as HTML.
        repaymentPlanTv.setText(Html.fromHtml(repaymentPlan));

        // An empty list keeps the adapter's getCount at 0 when the detail carried no repayment
        // rows.
        if (mListItems == null)
          mListItems = new ArrayList<RepayPlan>();
        RepayplanListAdapter adapter = new RepayplanListAdapter(DianTouDetailActivity.this);
        repayplanList.setAdapter(adapter);
        // With at least one row, cutLine is hidden and cutLine01 is shown instead.
        if (mListItems.size() != 0)
        {
          cutLine.setVisibility(View.GONE);
          cutLine01.setVisibility(View.VISIBLE);
        }
        // Must come after setAdapter, because the height is measured from the adapter's rows.
        setListViewHeightBasedOnChildren(repayplanList);

        scrollView002.setOnTouchListener(new OnTouchListener()
        {

              @Override
              public boolean onTouch(View v, MotionEvent event)
              {
                float y = event.getY();
                switch (event.getAction())
                {
                  case MotionEvent.ACTION_DOWN:
                    downY = y;
                    break;

                  case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    upY = y;
                    if (scrollY == 0)
                    {
                      if (upY - downY > 0)
                      {
                        changeTapDown();
                      }
                    }

                  default:
                    break;
                }
                return false;
              }
        });
      }

      // The investor page keeps investNull and listviewInvest in activity fields so the paging
      // callbacks can update them.
      if (key != null && key.equals("3"))
      {
        view = inflater.inflate(R.layout.activity_invest_detail, container, false);
        LinearLayout LinearLayout003 = (LinearLayout) view.findViewById(R.id.container);
        investNull = (LinearLayout) view.findViewById(R.id.investNull);
        listviewInvest = (PullToRefreshListView) view.findViewById(R.id.InvestList);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        listviewInvest.setMode(Mode.BOTH);
        listviewInvest.setOnRefreshListener(DianTouDetailActivity.this);

        if (mListItemss == null)
          mListItemss = new ArrayList<Invest>();
        adapters = new InvestListAdapter(DianTouDetailActivity.this);
        listviewInvest.setAdapter(adapters);
        // Puts the list into its refreshing state without scrolling it.
        listviewInvest.setRefreshing(false);

        LinearLayout003.setOnTouchListener(new OnTouchListener()
        {

              @Override
              public boolean onTouch(View v, MotionEvent event)
              {
                float y = event.getY();
                switch (event.getAction())
                {
                  case MotionEvent.ACTION_DOWN:
                    downY = y;
                    break;

                  case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    upY = y;
                    if (scrollY == 0)
                    {
                      if (upY - downY > 0)
                      {
                        changeTapDown();
                      }
                    }

                  default:
                    break;
                }
                return false;
              }
        });
      }

      return view;
    }
  }

  class MyViewPagerChangedListener implements OnPageChangeListener
  {
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int arg0)
    {
      Log.d("onchanged", "onchanged " + arg0);
      switch (arg0)
      {
        case 0:
        {
          t1.setBackgroundColor(Color.parseColor("#f13838"));
          t1.setTextColor(Color.parseColor("#ffffff"));
          t2.setBackgroundColor(Color.parseColor("#ffffff"));
          t2.setTextColor(Color.parseColor("#f13838"));
          t3.setBackgroundColor(Color.parseColor("#ffffff"));
          t3.setTextColor(Color.parseColor("#f13838"));
          // The pager is already on this position when this is called, so the call does not move
          // it.
          mPager.setCurrentItem(0);
        }
          break;
        case 1:
        {
          t2.setBackgroundColor(Color.parseColor("#f13838"));
          t2.setTextColor(Color.parseColor("#ffffff"));
          t1.setBackgroundColor(Color.parseColor("#ffffff"));
          t1.setTextColor(Color.parseColor("#f13838"));
          t3.setBackgroundColor(Color.parseColor("#ffffff"));
          t3.setTextColor(Color.parseColor("#f13838"));
          mPager.setCurrentItem(1);

        }
          break;
        case 2:
        {
          t3.setBackgroundColor(Color.parseColor("#f13838"));
          t3.setTextColor(Color.parseColor("#ffffff"));
          t2.setBackgroundColor(Color.parseColor("#ffffff"));
          t2.setTextColor(Color.parseColor("#f13838"));
          t1.setBackgroundColor(Color.parseColor("#ffffff"));
          t1.setTextColor(Color.parseColor("#f13838"));
          mPager.setCurrentItem(2);
        }

          break;
      }

      TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
      ta.setDuration(300);
      ta.setFillAfter(true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

  }

  /**
   * Tab tap handler holding its page position. Setting the pager item also fires onPageSelected
   * when the page changes, which applies the same colours again.
   */
  public class MyOnClickListener implements OnClickListener
  {
    private int index = 0;

    public MyOnClickListener(int position)
    {
      index = position;
    }

    @Override
    public void onClick(View v)
    {
      mPager.setCurrentItem(index);
      // The tab strip's background is set to shape_santian on every tap.
      LinearLayout1.setBackgroundResource(R.drawable.shape_santian);
      if (index == 0)
      {
        t1.setBackgroundColor(Color.parseColor("#f13838"));
        t1.setTextColor(Color.parseColor("#ffffff"));
        t2.setBackgroundColor(Color.parseColor("#ffffff"));
        t2.setTextColor(Color.parseColor("#f13838"));
        t3.setBackgroundColor(Color.parseColor("#ffffff"));
        t3.setTextColor(Color.parseColor("#f13838"));
      }
      else if (index == 1)
      {
        t2.setBackgroundColor(Color.parseColor("#f13838"));
        t2.setTextColor(Color.parseColor("#ffffff"));
        t1.setBackgroundColor(Color.parseColor("#ffffff"));
        t1.setTextColor(Color.parseColor("#f13838"));
        t3.setBackgroundColor(Color.parseColor("#ffffff"));
        t3.setTextColor(Color.parseColor("#f13838"));

      }
      else
      {
        t3.setBackgroundColor(Color.parseColor("#f13838"));
        t3.setTextColor(Color.parseColor("#ffffff"));
        t2.setBackgroundColor(Color.parseColor("#ffffff"));
        t2.setTextColor(Color.parseColor("#f13838"));
        t1.setBackgroundColor(Color.parseColor("#ffffff"));
        t1.setTextColor(Color.parseColor("#f13838"));
      }
    }

  }

  /**
   * Adapter over the activity's mListItems field, read live on every call, so it needs no reload
   * when that list changes.
   */
  class RepayplanListAdapter extends BaseAdapter
  {
    LayoutInflater inflater;

    public RepayplanListAdapter(Context context)
    {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
      return mListItems.size();
    }

    @Override
    public Object getItem(int pos)
    {
      return mListItems.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
      return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent)
    {
      // A recycled row is reused as is, and every field is overwritten below, so no stale text
      // remains.
      if (v == null)
        v = inflater.inflate(R.layout.listitem_repayplan, null);

      TextView nperTv = (TextView) v.findViewById(R.id.nper);
      TextView principalTv = (TextView) v.findViewById(R.id.principal);
      TextView interestTv = (TextView) v.findViewById(R.id.interest);
      TextView totalTv = (TextView) v.findViewById(R.id.total);
      LinearLayout LinearLayout001 = (LinearLayout) v.findViewById(R.id.LinearLayout001);

      nperTv.setText(mListItems.get(pos).nper);
      principalTv.setText("￥"
          + CommonUtil.customFormat("###,###.##", Double.parseDouble(mListItems.get(pos).principal)));
      interestTv.setText("￥"
          + CommonUtil.customFormat("###,###.##", Double.parseDouble(mListItems.get(pos).interest)));
      totalTv.setText("￥" + CommonUtil.customFormat("###,###.##", Double.parseDouble(mListItems.get(pos).total)));
      // Rows alternate colours, e.g. position 0 gets c2, position 1 gets c6 and position 2 gets c2
      // again.
      if (pos % 2 == 0)
      {
        LinearLayout001.setBackgroundResource(R.color.c2);
      }
      else
      {
        LinearLayout001.setBackgroundResource(R.color.c6);
      }
      return v;
    }
  }

  /**
   * Adapter over mListItemss, read through the field on each call, so replacing the list in the
   * paging callback is picked up by notifyDataSetChanged.
   */
  class InvestListAdapter extends BaseAdapter
  {
    LayoutInflater inflater;

    public InvestListAdapter(Context context)
    {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
      return mListItemss.size();
    }

    @Override
    public Object getItem(int pos)
    {
      return mListItemss.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
      return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent)
    {
      if (v == null)
        v = inflater.inflate(R.layout.listitem_invest, null);

      TextView nameIDTv = (TextView) v.findViewById(R.id.nameID);
      TextView usernameTv = (TextView) v.findViewById(R.id.username);
      TextView amountTv = (TextView) v.findViewById(R.id.amount);
      TextView timeTv = (TextView) v.findViewById(R.id.time);

      // Evaluated left to right, so the int addition happens first: position 0 shows "1", not
      // "01".
      nameIDTv.setText(pos + 1 + "");
      usernameTv.setText(mListItemss.get(pos).username);
      amountTv.setText("￥"
          + CommonUtil.customFormat("###,###.##", Double.parseDouble(mListItemss.get(pos).amount)));
      timeTv.setText(mListItemss.get(pos).time);

      return v;
    }
  }

  /**
   * Stamps the pull-to-refresh label with the current date and time, then reloads the investor
   * list from page 1, replacing the rows.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

    // Update the LastUpdatedLabel
    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

    // Resetting to 1 makes the next pull-up request page 2.
    pageNo = 1;
    initData(productId, pageNo, false);
    Log.e("onPullDownToRefresh", pageNo + "**");
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // The counter is advanced before the request; a failed request undoes it in the callbacks.
    pageNo++;
    initData(productId, pageNo, true);
  }

  /**
   * Fetches one page of investors. loadMore chooses between appending and replacing, and the final
   * pageNo parameter hides the field, which is reached as DianTouDetailActivity.this.pageNo.
   */
  private void initData(String productId, final int pageNo, final boolean loadMore)
  {

    new XUtils().getqueryInvestorsList(this, productId, String.valueOf(pageNo),
        new ResultCallback<InvestList>()
        {

          @Override
          public void onException(HttpException error, String msg)
          {
            listviewInvest.onRefreshComplete();
            // Rolls back only if no later pull has changed the counter, e.g. a pull-up from 2
            // requests 3 and a failure restores 2, but if a pull-down has meanwhile set it to 1,
            // the value 1 is kept.
            if (loadMore && DianTouDetailActivity.this.pageNo == pageNo)
              DianTouDetailActivity.this.pageNo--;
            Toast.makeText(getApplicationContext(), "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onResultInfo(String code, String msg)
          {
            listviewInvest.onRefreshComplete();
            if (loadMore && DianTouDetailActivity.this.pageNo == pageNo)
              DianTouDetailActivity.this.pageNo--;
            // As with the detail request, code "1014" ends quietly after the refresh indicator is
            // stopped and any rollback is done.
            if (code.equals("1014"))
              return;
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onCallSuccessed(InvestList entity, boolean isCache)
          {
            listviewInvest.onRefreshComplete();
            // On a later page the new rows are appended to the existing list.
            if (loadMore)
            {
              mListItemss.addAll(entity.investorsList);
            }
            else
            {
              // On an empty first page the placeholder is shown and the list is hidden.
              // mListItemss keeps whatever rows it already had.
              if (entity.investorsList.size() <= 0)
              {
                investNull.setVisibility(View.VISIBLE);
                listviewInvest.setVisibility(View.GONE);
              }
              else
              {
                mListItemss = entity.investorsList;
              }
            }

            // Needed after both append and replace, because the adapter reads mListItemss only
            // when the list redraws.
            adapters.notifyDataSetChanged();

            // Uses the parameter: only the page-1 response scrolls the list back to its first row.
            if (pageNo == 1)
              ((ListView) listviewInvest.getRefreshableView()).smoothScrollToPosition(0);
          }
        });
  }

  @Override
  public void onTimerEnd(View timerView)
  {

  }

  /**
   * Called with the seconds left by both countdown views, the header one and the introduction
   * page's one.
   */
  @Override
  public void onSecondsChange(long seconds)
  {
    remainingTime = seconds;
  }

}
