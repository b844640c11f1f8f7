/*
 * Decides which milestone events to report, from a server-supplied InitReport config. Login-day,
 * level and purchase inputs are each turned into a value and matched against that category's
 * config list. Purchase handling also updates the stored purchase count and cumulative amount.
 * Amount thresholds fire when the running total first crosses them. Each matching config key is
 * sent through SdknewstarReport.
 */
package com.pelvodex.fusion.collect;

import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.kvyebc.bean.InitReport;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.SharePreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报数据配置
 */
public class CollectConfig {
    private String TAG = "CollectConfig";
    /**
     * Stays null when the report or its cfg is missing; loginModel, levelModel and purchaseModel
     * then return at once.
     */
    private InitReport.Cfg mInitReport;
    private double originalAmount;   //上一次累积充值金额
    /**
     * Last payment passed to purchaseModel; read only when building the extras for
     * purchase_first_charge.
     */
    private SdknewstarPayBean mSdknewstarPayBean;

    public CollectConfig(InitReport report) {
        if ((report == null) || (report.getCfg() == null)) {
            return;
        } else {
            mInitReport = report.getCfg();
            if (mInitReport.getRechange() != null) {
                // The stored amount is divided by 100, so a stored 4500 gives a starting total of
                // 45.0 to compare against whole-number thresholds.
                originalAmount = mInitReport.getRechange().getAmount() / 100.0;
            }
        }
    }

    public void loginModel(Context context, String roleId) {
        if ((mInitReport == null) ||
                (mInitReport.getLogin() == null) || (mInitReport.getLogin().getRegister_time() == null)) {
            return;
        }
        try {
            if (TextUtils.isEmpty(roleId)) return;
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            String day = dayFormat.format(new Date(System.currentTimeMillis()));
            String day_cache = SharePreferencesUtil.getString(context, roleId + "report_day");
            // The day is written back before the checks below, so each role passes this gate at
            // most once per calendar day, even when the register time is 0.
            boolean report = day_cache.equals(day);
            SharePreferencesUtil.setString(context, roleId + "report_day", day);
            // Register time is in seconds, hence the multiplication by 1000 below.
            long time = mInitReport.getLogin().getRegister_time().intValue();  //创建时间戳
            if (report || time == 0) return;
            long registerMillis = time * 1000L;
            Date date = new Date(registerMillis);
            // Formatting and re-parsing truncates the register time to local midnight, so both
            // sides of the subtraction are day starts.
            registerMillis = dayFormat.parse(dayFormat.format(date)).getTime();
            long elapsedMillis = dayFormat.parse(day).getTime() - registerMillis;
            // Rounding absorbs a one-hour daylight-saving shift, and the +1 counts the
            // registration day as day 1. For example, registering two days before today gives 2
            // days elapsed and intDay 3, which is then matched against config values equal to "3".
            int intDay = (int) Math.round(elapsedMillis / 1000.0 / 3600 / 24) + 1;

            FLogger.i(TAG, "差距天数：" + intDay);
            handleReport("login", String.valueOf(intDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void levelModel(SdknewstarUserBean bean) {
        if ((mInitReport == null) || (mInitReport.getLevel_list() == null) || bean == null) {
            return;
        }
        // Matches when a config value equals the role level as a string, for example level 30
        // matches "30".
        handleReport("level", String.valueOf(bean.getRoleLevel()));
    }

    public void purchaseModel(SdknewstarPayBean payBean) {
        if ((mInitReport == null) || (mInitReport.getRechange() == null)
                || (payBean == null) || (payBean.getProductId() == null)) {
            return;
        }
        // Stored first so a purchase_first_charge match can attach order data. The count, amount
        // and product id are then checked in that order, each against its own config list.
        mSdknewstarPayBean = payBean;
        //记录买了几次
        handleReport("purchase_times", mInitReport.getRechange().getTimes() + 1);
        //记录累积充值多少分
        handleReport("purchase_amount", (double) payBean.getTotalPrice());
        //保存一下充值商品id
        handleReport("purchase_goods", payBean.getProductId());
    }

    //判断是否上报
    private void handleReport(String key, Object value) {
        List<InitReport.Cfg.Config> list = null;
        List<String> report_list = new ArrayList<>();
        // The count and amount updates happen before the empty-list check, so the stored totals
        // advance even when that category has no configs. An unknown key leaves list null and
        // returns.
        switch (key) {
            case "login":
                list = mInitReport.getLogin().getConfig();
                break;
            case "purchase_times":
                list = mInitReport.getRechange().getPurchase_times_config();
                mInitReport.getRechange().setTimes((Integer) value);
                break;
            case "purchase_amount":
                list = mInitReport.getRechange().getPurchase_amount_config();
                double amount = mInitReport.getRechange().getAmount();
                // Adds the purchase to the stored total, both in cents.
                double newAmount = amount + (Double) value;
                mInitReport.getRechange().setAmount(newAmount);
                break;
            case "level":
                list = mInitReport.getLevel_list();
                break;
            case "purchase_goods":
                list = mInitReport.getRechange().getGoods_config();
                break;
        }
        if ((list == null) || list.size() == 0) {
            return;
        }
        for (InitReport.Cfg.Config config : list) {
            if (key.equals("purchase_amount")) {
                // The config value must be an integer string in whole units. A threshold matches
                // only when strictly crossed: with a previous total of 45.0, a 1000 purchase takes
                // 4500 to 5500, so threshold "50" fires (45 < 50 < 55), but a total ending at
                // exactly 50 would not.
                int threshold = Integer.parseInt(config.getValue());
                double amount = mInitReport.getRechange().getAmount() / 100.0;
                if ((originalAmount < threshold) && (amount > threshold)) {
                    report_list.add(config.getKey());
                }
            } else {
                if (String.valueOf(value).equals(config.getValue())) {
                    report_list.add(config.getKey());
                }
            }
        }
        // Updating after the loop makes each threshold fire only on the purchase that crosses it.
        if (key.equals("purchase_amount")) {
            originalAmount = mInitReport.getRechange().getAmount() / 100.0;
        }
        for (String code : report_list) {
            //首次充值
            if (code.equals("purchase_first_charge") && (mSdknewstarPayBean != null)) {
                Map<String, String> extras = new HashMap<>();
                extras.put("order_id", mSdknewstarPayBean.getOrderId());
                extras.put("product_id", mSdknewstarPayBean.getProductId());
                extras.put("uid", mSdknewstarPayBean.getRoleId());
                extras.put("value", String.valueOf(mSdknewstarPayBean.getTotalPrice()));
                SdknewstarReport.getInstance().report(code, extras);
            } else {
                SdknewstarReport.getInstance().report(code);
            }
            FLogger.i(TAG, "上报事件：" + code);
        }
    }
}
