/*
 * Shows the bank cards the payment flow supports, each with an icon and a limit description.
 * onCreate binds the views and fills the name-to-icon map, then starts a bank-limit query through
 * XUtils. The success callback turns each returned entry into a LimitCardInfo, picking its icon by
 * exact bank-name match, and updateView adds one row per entry to the container. Other screens
 * open it through jumpTo, with no extras.
 */
package com.lorrinex.weilicai.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.net.XUtils;
import com.lorrinex.weilicai.ui.FatherActivity;
import com.lorrinex.weilicai.ui.pay.model.LimitCardInfo;
import com.lorrinex.weilicai.ui.pay.model.LimitCardInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitInfoActivity extends FatherActivity implements View.OnClickListener {

    /**
     * Bank names used as keys of the icons map; lookup is by exact string key, so these must match
     * the bankName values from the server character for character.
     */
    public static final String BANK_GF = "广发银行";
    public static final String BANK_JT = "交通银行";
    public static final String BANK_PA = "平安银行";
    public static final String BANK_PF = "浦发银行";
    /**
     * Mapped like any other name; names with no entry at all get the same icon_else drawable
     * through the default in onCallSuccessed.
     */
    public static final String BANK_ELSE = "其他银行";
    public static final String BANK_XY = "兴业银行";
    public static final String BANK_ZS = "招商银行";
    public static final String BANK_ZGGS = "工商银行";
    public static final String BANK_GD = "光大银行";
    public static final String BANK_JS = "建设银行";
    public static final String BANK_MS = "民生银行";
    public static final String BANK_NY = "农业银行";
    public static final String BANK_ZG = "中国银行";
    public static final String BANK_YZCX = "邮政储蓄银行";
    public static final String BANK_ZX = "中信银行";
    private LinearLayout llLimitContainer;
    private View back;
    /**
     * Stays null until a response arrives with at least one entry; updateView treats null as
     * nothing to show.
     */
    private List<LimitCardInfo> cardInfos;
    /**
     * Bank name to drawable resource id, filled once by initIcons before the query starts, so the
     * callback can read it.
     */
    private Map<String, Integer> icons = new HashMap<>();
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_info);
        back = findViewById(R.id.back);
        llLimitContainer = (LinearLayout) findViewById(R.id.llLimitContainer);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("支持的银行卡");
        back.setOnClickListener(this);
        // initIcons must run before initData, because the query callback reads the icons map.
        initIcons();
        initData();
    }

    private void initIcons() {

        icons.put(BANK_GF, R.drawable.icon_gf);
        icons.put(BANK_JT, R.drawable.icon_jt);
        icons.put(BANK_PA, R.drawable.icon_pa);
        icons.put(BANK_PF, R.drawable.icon_pf);
        icons.put(BANK_ELSE, R.drawable.icon_else);
        icons.put(BANK_XY, R.drawable.icon_xy);
        icons.put(BANK_ZS, R.drawable.icon_zs);
        icons.put(BANK_ZGGS, R.drawable.icon_zggs);
        icons.put(BANK_GD, R.drawable.icon_gd);
        icons.put(BANK_JS, R.drawable.icon_js);
        icons.put(BANK_MS, R.drawable.icon_ms);
        icons.put(BANK_NY, R.drawable.icon_ny);
        icons.put(BANK_ZG, R.drawable.icon_zg);
        icons.put(BANK_YZCX, R.drawable.icon_yzcx);
        icons.put(BANK_ZX, R.drawable.icon_zx);
    }

    private void initData() {
        XUtils utils = new XUtils();
        utils.queryBankLimit(this, new XUtils.ResultCallback<LimitCardInfoList>() {

            @Override
            public void onResultInfo(String code, String msg) {
                Toast.makeText(LimitInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallSuccessed(LimitCardInfoList entity, boolean isCache) {

                // A null or empty list adds nothing, but updateView is still called below, so the
                // container is cleared either way.
                if(entity.limitList!=null && entity.limitList.size()>0){
                    for(int i = 0;i<entity.limitList.size() ; i++){
                        if(cardInfos == null) {
                            cardInfos = new ArrayList<>();
                        }
                        LimitCardInfo cardInfo;
                        // Default icon: a bankName with no key in icons, for example one spelled
                        // differently, keeps icon_else.
                        int iconResId = R.drawable.icon_else;

                        // The containsKey check comes before get, so a null Integer is never
                        // unboxed into the int.
                        if(icons.containsKey(entity.limitList.get(i).bankName)){
                            iconResId = icons.get(entity.limitList.get(i).bankName);
                        }

                        cardInfo = new LimitCardInfo(iconResId, entity.limitList.get(i).bankName, entity.limitList.get(i).limitDesc);
                        cardInfos.add(cardInfo);
                    }
                }

                updateView();
            }
        });
    }

    private void updateView() {
        // Old rows are removed first, so each rebuild from cardInfos does not stack a second copy
        // on screen.
        llLimitContainer.removeAllViews();
        if (cardInfos == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < cardInfos.size(); i++) {
            llLimitContainer.addView(cardInfos.get(i).getView(inflater));
            // Only the last row hides its separator, after its view has been added; with three
            // entries, index 2 is hidden.
            if (i == cardInfos.size() - 1) {
                cardInfos.get(i).hideLine();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, LimitInfoActivity.class);
        context.startActivity(intent);
    }
}
