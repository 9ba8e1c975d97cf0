/*
 * Shows the user's earnings on three swipeable pages, with a row of three text tabs and an
 * underline image beneath them. onCreate sets the title and back button. It then has initView wire
 * the tabs and pages, and initWidth compute the underline's slide targets as thirds of the screen
 * width. Tapping a tab moves the ViewPager, and the page-change listener then recolours the tabs
 * and slides the underline from the previously selected slot to the new one. currPosition carries
 * the previous index from one page change to the next.
 */
package com.lorrinex.weilicai.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.ui.fragment.MeEarningsFragment1;
import com.lorrinex.weilicai.ui.fragment.MeEarningsFragment2;
import com.lorrinex.weilicai.ui.fragment.MeEarningsFragment3;

import java.util.ArrayList;

public class Me_EarningsActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    
    private TextView tvTitle;
    private LinearLayout back;
    
    private Fragment MeEarningFragment1;
    private Fragment MeEarningFragment2;
    private Fragment MeEarningFragment3;
    private ArrayList<Fragment> listFrag = null;
    private ArrayList<TextView> listText = null;

    private ImageView iv_bottom_line;
    
    private Resources resources;

    /**
     * Underline x offsets in pixels for slots one to three, set by initWidth to one, two and three
     * thirds of the screen width. Slot 0 is offset 0, which is the underline's own laid-out
     * position.
     */
    private int first = 0;
    private int second = 0;
    private int third = 0;
    /**
     * Index of the page selected before the current change. It starts at 0 because the pager opens
     * on its first page with the underline under the first tab.
     */
    private int currPosition = 0;

    private TextView every_Earnings;
    private TextView pro_Earnings;
    private TextView acc_Earnings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_earnings);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        back = (LinearLayout) findViewById(R.id.back);
        tvTitle.setText("我的收益");
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // initWidth fills first, second and third, which the page-change listener reads. Until it
        // has run, every slide would go from 0 to 0.
        initView();
        initWidth();

    }

    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.myViewPager);
        iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
        every_Earnings = (TextView) findViewById(R.id.every_Earnings);
        pro_Earnings = (TextView) findViewById(R.id.pro_Earnings);
        acc_Earnings = (TextView) findViewById(R.id.acc_Earnings);
        // Tab order in listText matches page order in listFrag, so index i means the same tab and
        // page in selectText and in the adapter.
        listText = new ArrayList<TextView>();
        listText.add(every_Earnings);
        listText.add(pro_Earnings);
        listText.add(acc_Earnings);

        every_Earnings.setOnClickListener(this);
        pro_Earnings.setOnClickListener(this);
        acc_Earnings.setOnClickListener(this);

        listFrag = new ArrayList<Fragment>();
        MeEarningFragment1 = new MeEarningsFragment1();
        MeEarningFragment2 = new MeEarningsFragment2();
        MeEarningFragment3 = new MeEarningsFragment3();
        listFrag.add(MeEarningFragment1);
        listFrag.add(MeEarningFragment2);
        listFrag.add(MeEarningFragment3);

        FragmentManager frgmentManager = getSupportFragmentManager();
		MyAdapter adapter = new MyAdapter(frgmentManager);

        mViewPager.setAdapter(adapter);

        // The listener, not onClick, updates tab colour and underline, so swipes and taps are
        // handled the same way.
        mViewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
    }
    
    private void initWidth() {
        // 得到iv_bottom_line的布局宽度  
        int lineWidth = iv_bottom_line.getLayoutParams().width;  
        Log.d("lineWidth ", lineWidth + "");  
        // 得到整个手机屏幕的信息，存储在DisplayMetrics中  
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
        int screenW = mDisplayMetrics.widthPixels;  
        resources = getResources();  
        // 得到屏幕宽度的3分之1  
        int margin_left = screenW/3; 

        first = margin_left;
        second = margin_left * 2;
        third = margin_left * 3;
    }

    @Override
    public void onClick(View v) {
        // Passing true asks for a smooth scroll. The resulting page change fires onPageSelected,
        // which does the recolouring and sliding.
        switch (v.getId()) {
        case R.id.every_Earnings:
            mViewPager.setCurrentItem(0, true);
            break;
        case R.id.pro_Earnings:
            mViewPager.setCurrentItem(1, true);
            break;
        case R.id.acc_Earnings:
            mViewPager.setCurrentItem(2, true);
            break;
        default:
            break;
        }
    }

    /**
     * Paints the tab at position red and every other tab black. A position outside 0 to 2 leaves
     * all three black.
     */
    public void selectText(int position) {
        for (int i = 0; i < listText.size(); i++) {
            if (i == position) {
                listText.get(i).setTextColor(Color.RED);
            } else {
                listText.get(i).setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Serves the prebuilt fragments from listFrag by index. FragmentPagerAdapter only calls
     * getItem for a page the fragment manager does not already hold.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFrag.get(position);
        }

        @Override
        public int getCount() {
            return listFrag.size();
        }

    }

    class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Log.d("onchanged", "onchanged " + position);
            selectText(position);
            TranslateAnimation ta = null;
            // Builds a horizontal slide from the old slot's offset to the new one, with both y
            // values 0. For example, going from page 2 to page 0 with second = 720 gives
            // TranslateAnimation(720, 0, 0, 0), sliding the underline 720 pixels left.
            switch (position) {
            case 0:
                if (currPosition == 1) {
                    ta = new TranslateAnimation(first, 0, 0, 0);
                }
                if (currPosition == 2) {
                    ta = new TranslateAnimation(second, 0, 0, 0);
                }
                if (currPosition == 3) {
                    ta = new TranslateAnimation(third, 0, 0, 0);
                }
                break;
            case 1:
                if (currPosition == 0) {
                    ta = new TranslateAnimation(0, first, 0, 0);
                }
                if (currPosition == 2) {
                    ta = new TranslateAnimation(second, first, 0, 0);
                }
                if (currPosition == 3) {
                    ta = new TranslateAnimation(third, first, 0, 0);
                }
                break;
            case 2:
                if (currPosition == 0) {
                    ta = new TranslateAnimation(0, second, 0, 0);
                }
                if (currPosition == 1) {
                    ta = new TranslateAnimation(first, second, 0, 0);
                }
                if (currPosition == 3) {
                    ta = new TranslateAnimation(third, second, 0, 0);
                }
                break;
            case 3:
                if (currPosition == 0) {
                    ta = new TranslateAnimation(0, third, 0, 0);
                }
                if (currPosition == 1) {
                    ta = new TranslateAnimation(first, third, 0, 0);
                }
                if (currPosition == 2) {
                    ta = new TranslateAnimation(second, third, 0, 0);
                }
                break;
            }
            // Stored before the animation starts, so the next page change begins its slide from
            // this slot.
            currPosition = position;
            // 动画时间
            ta.setDuration(300);
            // true表示图片停留在动画结束位置
            ta.setFillAfter(true);
            // The animation shifts only the drawing, and fill-after holds it there. The view's
            // layout position never moves, so every slide is given as absolute offsets from slot 0
            // rather than as relative steps.
            iv_bottom_line.startAnimation(ta);
            
        }

        /**
         * Drag progress is ignored. The underline moves only once a page is selected, not while
         * the user is swiping.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
