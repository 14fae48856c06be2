/*
 * A withdrawal-request screen lets the user pick a payout method and a fixed amount, then posts a
 * signed request to the server. Taps on the method and amount rows open action-sheet dialogs,
 * which set the method label, the chosen amount and which input rows are visible. Popup windows
 * for the same choices route their buttons back through the shared onClick. Every edit to the two
 * text fields and every method switch runs setConfirmButtonBackground, which sets isSubmit.
 * submitRequest reads that flag indirectly through onClick, and its server callback refreshes the
 * shown and stored balance.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceLeftEnter;
import com.flyco.animation.SlideExit.SlideRightExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.ClearEditText;
import com.jalnotra.utils.DisplayUtil;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import jalnotra.myapplication.wheel.adapters.ArrayWheelAdapter;
import jalnotra.myapplication.wheel.widget.OnWheelChangedListener;
import jalnotra.myapplication.wheel.widget.WheelView;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCash extends BaseActivity implements View.OnClickListener, OnWheelChangedListener, TextWatcher {

    /**
     * Holds the application context, not the activity, so it serves toasts and inflating popup
     * content but not dialogs, which are built with this.
     */
    private Context context;
    /**
     * Enter animation for the success dialog; bas_out is created alongside it but not applied to
     * any dialog here.
     */
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;

    private Button back;
    private RelativeLayout cardNumRL, nameRL, methodRL, moneyRL, wxhRL, mobileRL;
    /**
     * Both fields report edits to this activity as a TextWatcher, so typing re-evaluates whether
     * the form can be submitted.
     */
    private ClearEditText cardNumText, nameText;

    /**
     * wholeView is the anchor passed to showAtLocation; methodView and moneyView are the popup
     * contents built by createPopupWin.
     */
    private View wholeView, moneyView, methodView;
    /**
     * A single PopupWindow reference is reused for both the method popup and the money popup, so
     * only one can be tracked at a time and the popup button handlers dismiss whichever one it
     * currently holds.
     */
    private PopupWindow window;
    private Button wx, zfb, cancel, wheelConfirm, wheelCancel;
    private WheelView mMoneyWheel;
    private TextView payMethod, moneyText, mobile1, mobile2, surplus;
    private Button confirm;

    /**
     * Starts false, so the confirm button only toasts until setConfirmButtonBackground has run at
     * least once and found the form complete.
     */
    private boolean isSubmit = false;

    /**
     * Index order matters: the wheel and the amount action sheet both map a position straight into
     * this array, e.g. position 3 gives "100".
     */
    protected String[] mMoneyList = new String[]{"20", "30", "50", "100", "200"};
    /**
     * Default amount, matching mMoneyList[0], so the money row shows "20元" before any choice is
     * made.
     */
    private String selectMoney = "20";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so the show methods treat the first call as having no popup open.
        window = null;
        // The inflated root is kept in a field because the popups need it as their anchor view.
        wholeView = LayoutInflater.from(this).inflate(R.layout.activity_requestcash, null);
        setContentView(wholeView);
        context = getApplicationContext();
        bas_in = new BounceLeftEnter();
        bas_out = new SlideRightExit();
        initView();
    }


    private void initView() {
        cardNumText = (ClearEditText) findViewById(R.id.requestcash_cardnum_text);
        cardNumText.addTextChangedListener(this);
        nameText = (ClearEditText) findViewById(R.id.requestcash_name_text);
        nameText.addTextChangedListener(this);
        // The same stored mobile number fills both mobile text views; the first one is what
        // submitRequest sends for the top-up method.
        String mobile = AppApplication.getApp().getUserinfo().getMobile();
        mobile1 = (TextView) findViewById(R.id.requestcash_mobile1);
        mobile1.setText(mobile);
        mobile2 = (TextView) findViewById(R.id.requestcash_mobile2);
        mobile2.setText(mobile);
        payMethod = (TextView) findViewById(R.id.requestcash_method_text);
        moneyText = (TextView) findViewById(R.id.requestcash_money_text);
        moneyText.setText(selectMoney + "元");
        surplus = (TextView) findViewById(R.id.requestcash_surplus);
        // Shows the balance string as stored; submitRequest later parses this same value as a
        // float.
        surplus.setText(AppApplication.getApp().getUserinfo().getAmount());
        confirm = (Button) findViewById(R.id.requestcash_btn);
        confirm.setOnClickListener(this);
        back = (Button) findViewById(R.id.requestcash_back);
        back.setOnClickListener(this);

        cardNumRL = (RelativeLayout) findViewById(R.id.requestcash_layout_cardnum);
        nameRL = (RelativeLayout) findViewById(R.id.requestcash_layout_name);
        methodRL = (RelativeLayout) findViewById(R.id.requestcash_layout_method);
        methodRL.setOnClickListener(this);
        moneyRL = (RelativeLayout) findViewById(R.id.requestcash_layout_money);
        moneyRL.setOnClickListener(this);
        wxhRL = (RelativeLayout) findViewById(R.id.requestcash_layout_wxh);
        wxhRL.setOnClickListener(this);
        mobileRL = (RelativeLayout) findViewById(R.id.requestcash_layout_mobile);
        mobileRL.setOnClickListener(this);
    }


    /**
     * Inflates both popup layouts once and wires their buttons and wheel to this activity; any
     * failure is only printed, leaving the affected views null.
     */
    private void createPopupWin() {
        try {
            methodView = LayoutInflater.from(context).inflate(R.layout.popupwin_paymethod, null);
            wx = (Button) methodView.findViewById(R.id.popup_first);
            wx.setOnClickListener(this);
            zfb = (Button) methodView.findViewById(R.id.popup_second);
            zfb.setOnClickListener(this);
            cancel = (Button) methodView.findViewById(R.id.popup_cancel);
            cancel.setOnClickListener(this);

            moneyView = LayoutInflater.from(context).inflate(R.layout.popupwin_wheel, null);
            mMoneyWheel = (WheelView) moneyView.findViewById(R.id.popup_wheel);
            // The wheel adapter shares mMoneyList, so wheel indices reported to onChanged line up
            // with the array.
            mMoneyWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, mMoneyList));
            mMoneyWheel.addChangingListener(this);
            mMoneyWheel.setVisibleItems(4);
            wheelConfirm = (Button) moneyView.findViewById(R.id.popup_wheel_confirm);
            wheelConfirm.setOnClickListener(this);
            wheelCancel = (Button) moneyView.findViewById(R.id.popup_wheel_cancel);
            wheelCancel.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示提现方式
     */
    private void showPopupWin() {
        // Builds a new popup only when none is showing, which stops a second tap from stacking
        // another window over the first.
        if (window == null || !window.isShowing()) {
            window = new PopupWindow(methodView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Giving the popup a background drawable is what lets a touch outside it dismiss it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAnimationStyle(R.style.PopupAnimation_slide);
            window.update();
            // Restores the activity window to full opacity whenever the popup closes, undoing the
            // dimming applied below.
            window.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            int height = DisplayUtil.getstatusBarHeight(this);
            // Anchored to the bottom of the screen and lifted by the status bar height, in pixels,
            // as the y offset.
            window.showAtLocation(wholeView, Gravity.BOTTOM, 0, height);
            wx.setText("话费充值");
            zfb.setText("支付宝");

            // Highlights the button matching the current method label with the ff4000 selector and
            // leaves the other on the 4a95ff selector; with no recognised label both stay on
            // 4a95ff.
            if (payMethod.getText().toString().equals("话费充值")) {
                wx.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_ff4000_ffffff")));
                zfb.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_4a95ff_ffffff")));
            } else if (payMethod.getText().toString().equals("支付宝")) {
                wx.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_4a95ff_ffffff")));
                zfb.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_ff4000_ffffff")));
            } else {
                wx.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_4a95ff_ffffff")));
                zfb.setTextColor(getResources().getColorStateList(UtilTools.getColors(context, "selector_text_4a95ff_ffffff")));
            }

            Handler handler = new Handler();
            // Dims the activity to 40% opacity after 500 ms, and only if the popup is still open
            // then, so a popup closed quickly leaves the screen undimmed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window.isShowing()) {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                    }
                }
            }, 500L);
        }
    }


    private void creatWheelPopupwin() {

    }

    /**
     * 显示提现金额
     */
    private void showMoneyPopupwin() {
        if (window == null || !window.isShowing()) {
            // Width is 300 dp converted to pixels; height wraps the wheel and its buttons.
            window = new PopupWindow(moneyView, DisplayUtil.dip2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.update();
            window.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            int height = DisplayUtil.getstatusBarHeight(this);
            window.showAtLocation(wholeView, Gravity.CENTER, 0, height);
            // Unlike the method popup, dimming here happens at once rather than after a delay.
            if (window.isShowing()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
            }
        }
    }


    /**
     * 提交申请
     */
    private void submitRequest() {
        // Compares the stored balance, parsed as a float, with the chosen integer amount. Example:
        // a balance of "25.5" with 30 selected fails and shows the insufficient-balance toast,
        // while 20 passes. A balance string that is not a number throws here.
        float balance = Float.parseFloat(AppApplication.getApp().getUserinfo().getAmount());
        int select = Integer.parseInt(selectMoney);
        if (balance >= select) {
            String sessionId = AppApplication.getApp().getUserinfo().getSessionid();
            String userid = AppApplication.getApp().getUserinfo().getUserid();

            // userid, sessionid and amount are always sent; the remaining fields depend on the
            // method label.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userid);
            map.put("sessionid", sessionId);
            map.put("amount", selectMoney);

            String method = payMethod.getText().toString();
            // Type 1 sends the displayed mobile number. The sign is an MD5 over a fixed-order
            // string of sessionid, userid, type, amount and mobile with a key appended, so the
            // concatenation order must stay exactly as written.
            if (method.equals("话费充值")) {
                map.put("type", "1");
                map.put("mobile", mobile1.getText().toString());
                String sign = UtilTools.md5("sessionid=" + sessionId + "&userid=" + userid + "&type=1&amount=" + selectMoney + "&mobile=" + mobile1.getText().toString() + "YOUR_SIGN_KEY");
                map.put("sign", sign);
            } else if (method.equals("支付宝")) {
                map.put("type", "2");
                map.put("user_name", cardNumText.getText().toString());
                map.put("name", nameText.getText().toString());
                String sign = UtilTools.md5("sessionid=" + sessionId + "&userid=" + userid + "&type=2&amount=" + selectMoney + "&user_name=" + cardNumText.getText().toString() + "&name=" + nameText.getText().toString() + "YOUR_SIGN_KEY");
                map.put("sign", sign);
            }
            // If the label matches neither method, the request still goes out without type or
            // sign.
            OkHttpUtils.post().url(MyConstantsbase.REQUEST_CASH).params(map)
                    .build().execute(new MineStringCallback());

        } else {
            UtilTools.showToast("余额不足，无法提现", context);
        }
    }


    /**
     * 只有一个按钮的 MaterialDialog
     */
    private void MaterialDialogOneBtn() {
        // Built with the activity rather than the application context because a dialog needs an
        // activity window.
        final MaterialDialog dialog = new MaterialDialog(this);
        payMethod.getText().toString();
        String content = "申请提交成功，一个工作日内到账。";
        dialog.btnNum(1).content(content)
                .btnText("确定")
                .showAnim(bas_in)
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }


    /**
     * 提现方式的 ActionSheetDialog
     */
    private void PayMethodDialog() {
        // Captured before the dialog opens so the title shows the method in effect at that moment.
        final String payMethodText = payMethod.getText().toString();

        // Position 0 is "支付宝" and 1 is "话费充值", the reverse of the popup buttons, so the switch
        // below depends on this order.
        final String[] stringItems = {"支付宝", "话费充值"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title("请选择您的提现方式\r\n(当前提现方式:" + payMethodText + "提现)")
                .titleTextSize_SP(14.5f)
                .show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        payMethod.setText("支付宝");
                        // Swaps the rows only when the card row is hidden, so picking the already
                        // active method leaves the layout alone; the check then updates isSubmit
                        // for the new layout.
                        if (cardNumRL.getVisibility() == View.GONE) {
                            wxhRL.setVisibility(View.GONE);
                            mobileRL.setVisibility(View.GONE);
                            cardNumRL.setVisibility(View.VISIBLE);
                            nameRL.setVisibility(View.VISIBLE);
                            setConfirmButtonBackground();
                        }
                        break;
                    case 1:
                        // 话费充值
                        payMethod.setText("话费充值");
                        // Shows the wxh and mobile rows and hides the card and name rows, after
                        // which setConfirmButtonBackground marks the form complete because no text
                        // fields are required.
                        if (cardNumRL.getVisibility() == View.VISIBLE) {
                            wxhRL.setVisibility(View.VISIBLE);
                            mobileRL.setVisibility(View.VISIBLE);
                            cardNumRL.setVisibility(View.GONE);
                            nameRL.setVisibility(View.GONE);
                            setConfirmButtonBackground();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * 金额 ActionSheetDialog
     */
    private void MoneyAmountDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this, mMoneyList, null);
        dialog.title("请选择您的提现金额\r\n(当前提现金额:" + selectMoney + "元)")
                .titleTextSize_SP(14.5f)
                .show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mMoneyList directly, e.g. position 2 sets "50" and
                // the row shows "50元".
                selectMoney = mMoneyList[position];
                moneyText.setText(selectMoney + "元");
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only records the wheel position; the money label changes when the wheel's confirm button
        // is pressed.
        selectMoney = mMoneyList[newValue];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.requestcash_back:
                finish();
                break;
            case R.id.requestcash_layout_method:
                PayMethodDialog();
                break;
            case R.id.requestcash_layout_money:
                MoneyAmountDialog();
                break;
            case R.id.requestcash_btn:
                // isSubmit is maintained by setConfirmButtonBackground and the popup handlers;
                // without it the request is not sent.
                if (isSubmit) {
                    submitRequest();
                } else {
                    UtilTools.showToast("请填写完整信息", context);
                }
                break;
            // The top-up choice from the popup: hides the card rows and enables submission
            // directly, since that method needs no typed input.
            case R.id.popup_first:
                payMethod.setText("话费充值");
                if (cardNumRL.getVisibility() == View.VISIBLE) {
                    confirm.setBackgroundResource(R.drawable.selector_button_fe4621);
                    isSubmit = true;
                    cardNumRL.setVisibility(View.GONE);
                    nameRL.setVisibility(View.GONE);
                }
                window.dismiss();
                break;
            case R.id.popup_second:
                payMethod.setText("支付宝");
                // Showing the card rows goes through setConfirmButtonBackground first, while they
                // are still hidden, so it marks the form submittable; the next edit to either
                // field re-checks it against the visible card rows.
                if (cardNumRL.getVisibility() == View.GONE) {
                    setConfirmButtonBackground();
                    cardNumRL.setVisibility(View.VISIBLE);
                    nameRL.setVisibility(View.VISIBLE);
                }
                window.dismiss();
                break;
            case R.id.popup_cancel:
                window.dismiss();
                break;
            case R.id.popup_wheel_confirm:
                moneyText.setText(selectMoney);
                window.dismiss();
                break;
            case R.id.popup_wheel_cancel:
                window.dismiss();
                break;
        }
    }


    /**
     * Inner class so its callbacks can reach the confirm button, balance label and context of the
     * activity that sent the request.
     */
    public class MineStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Disables the confirm button while the request is in flight, which prevents duplicate
            // withdrawal submissions from repeated taps.
            confirm.setClickable(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Re-enables the button once the request ends, on success or error.
            confirm.setClickable(true);
        }

        @Override
        public void onError(Call call, Exception e) {
            UtilTools.showToast("请检查您的网络连接是否正常~", context);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("提现" + response);
            Gson gson = new Gson();
            try {
                // Parses into the generic wrapper with UserInfo data; a malformed body or missing
                // data throws and is only printed.
                BaseBean<UserInfo> result = gson.fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
                }.getType());
                // A ret of 0 means success: the returned amount becomes both the on-screen balance
                // and the stored user balance, then the confirmation dialog opens. Any other ret
                // shows the server's message.
                if (result.getRet() == 0) {
                    String amount = result.getData().getAmount();
                    surplus.setText(amount);
                    AppApplication.getApp().getUserinfo().setAmount(amount, context);
                    MaterialDialogOneBtn();
                } else {
                    UtilTools.showToast(result.getMsg(), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reacts on every keystroke in either field, so the button state tracks the fields as they
        // are typed or cleared.
        setConfirmButtonBackground();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Decides submittability from the visible layout: with the card row shown, both the card and
     * name fields must be non-empty, e.g. card "123" with an empty name keeps the pale ffd2c9
     * background and isSubmit false. With the card row gone, submission is always allowed. Any
     * other visibility leaves the state unchanged.
     */
    private void setConfirmButtonBackground() {
        if (cardNumRL.getVisibility() == View.VISIBLE) {
            if (cardNumText.getText().length() > 0 && nameText.getText().length() > 0) {
                confirm.setBackgroundResource(R.drawable.selector_button_fe4621);
                isSubmit = true;
            } else {
                confirm.setBackgroundResource(R.drawable.selector_button_ffd2c9);
                isSubmit = false;
            }
        } else if (cardNumRL.getVisibility() == View.GONE) {
            confirm.setBackgroundResource(R.drawable.selector_button_fe4621);
            isSubmit = true;
        }
    }
}
