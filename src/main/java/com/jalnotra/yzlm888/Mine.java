/*
 * Shows the signed-in user's profile page: nickname, earnings, balance and a circular avatar read
 * from the app-wide UserInfo, plus rows that open other screens. onCreate registers a local
 * broadcast receiver, then fills the views through initView and initData; later broadcasts refresh
 * single fields or rerun initData. Tapping the avatar starts a chain of activity results: a camera
 * or gallery pick, then a crop request, then onActivityResult saves the cropped bitmap to
 * HeadImg_default and posts it. MineStringCallback parses the reply and updates the stored image
 * URL and the avatar, while the intent and myFile fields carry state between these steps.
 */
package com.jalnotra.yzlm888;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.user.Login;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.CircleTransform;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.mine.CashDetailClass;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.mine.MessageClass;
import com.jalnotra.yzlm888.mine.MyCollect;
import com.jalnotra.yzlm888.mine.MyinfoClass;
import com.jalnotra.yzlm888.mine.RequestCash;
import com.jalnotra.yzlm888.mine.Setting;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class Mine extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced before each launch in onClick and in the avatar dialog, so it only ever holds the
     * most recent request.
     */
    private Intent intent = null;
    private Button back;
    private View userInfo;
    private View myCollect;
    private View myMessage;
    private View surplus;
    private View shareProfit;
    private View inviteProfit;
    private View requestCash;
    private View cashDetail;
    private View setting;

    private ImageView userIcon;
    private ImageButton sign;
    private TextView username;
    private TextView todayMoney;
    private TextView lastdayMoney;
    private TextView amount;
    private TextView brief;

    private SwipeRefreshLayout loginedView;
    private LinearLayout unloginedView;
    private LinearLayout loginBtn;
    private TextView unloginMoney;


    private Context context;

    /**
     * 本地广播管理器
     */
    LocalBroadcastManager broadcastManager;
    /**
     * onActivityResult forwards every result to this share API before it checks the avatar request
     * codes.
     */
    private UMShareAPI mShareAPI;

    private Handler getHeadImgHandler;

    /**
     * Local path that the camera writes to and that the cropped avatar is saved to; initLoadData
     * replaces the constant with a path that UtilTools derives from the username.
     */
    private String HeadImg_default = MyConstantsbase.headimg;
    private Bitmap HeadImg_default_bitmap;
    /**
     * Set by saveMyBitmap and then read as the file part of the upload, so saveMyBitmap must run
     * before the post is built.
     */
    private File myFile = null;

    /*
     * 使用本地广播接收者实时接收消息
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action updates only the view it concerns from AppApplication's UserInfo, and
            // logintype reruns initData so the whole profile reloads; actions missing from
            // onCreate's filter never arrive here.
            Log.e("Recevier1", "=接受消息==action=" + intent.getAction());
            if (intent.getAction().equals("com.jalnotra.yzlm.logintype")) {
                initData();
            } else if (intent.getAction().equals("com.jalnotra.yzlm.amount")) {
                amount.setText(AppApplication.getApp().getUserinfo().getAmount());
            } else if (intent.getAction().equals("com.jalnotra.yzlm.nickname")) {
                username.setText(AppApplication.getApp().getUserinfo().getNickname());
            } else if (intent.getAction().equals("com.jalnotra.yzlm.todayMoney")) {
                todayMoney.setText(AppApplication.getApp().getUserinfo().getToday_total_money());
            }
        }
    };


    /**
     * Android creates activities through a public no-argument constructor.
     */
    public Mine() {

    }

    public static Mine newInstance() {
        return new Mine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        context = getApplicationContext();
        mShareAPI = UMShareAPI.get(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.jalnotra.yzlm.logintype");
        myIntentFilter.addAction("com.jalnotra.yzlm.amount");
        myIntentFilter.addAction("com.jalnotra.yzlm.nickname");
        myIntentFilter.addAction("com.jalnotra.yzlm.todayMoney");
        // Unregistered in onDestroy; the four action strings must match the ones tested in
        // onReceive.
        broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);
        intent = new Intent();
        // initView must come first because initLoadData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * Looks up each view and routes the rows, the avatar and the sign button to onClick; the name
     * and money TextViews are display-only.
     */
    private void initView() {
        back = (Button) findViewById(R.id.mine_back);
        back.setOnClickListener(this);

        userInfo = findViewById(R.id.mine_userinfo);
        userInfo.setOnClickListener(this);
        myCollect = findViewById(R.id.mine_mycollect);
        myCollect.setOnClickListener(this);
        myMessage = findViewById(R.id.mine_mymessage);
        myMessage.setOnClickListener(this);
        surplus = findViewById(R.id.mine_surplus);
        surplus.setOnClickListener(this);
        shareProfit = findViewById(R.id.mine_shareprofit);
        shareProfit.setOnClickListener(this);
        inviteProfit = findViewById(R.id.mine_inviteprofit);
        inviteProfit.setOnClickListener(this);
        requestCash = findViewById(R.id.mine_requestcash);
        requestCash.setOnClickListener(this);
        cashDetail = findViewById(R.id.mine_cashdetail);
        cashDetail.setOnClickListener(this);
        setting = findViewById(R.id.mine_setting);
        setting.setOnClickListener(this);

        userIcon = (ImageView) findViewById(R.id.mine_usericon);
        userIcon.setOnClickListener(this);

        username = (TextView) findViewById(R.id.mine_username);

        // Today's total is shown in the invite-money view and yesterday's total in the share-money
        // view.
        todayMoney = (TextView) findViewById(R.id.mine_invite_money);
        lastdayMoney = (TextView) findViewById(R.id.mine_share_money);
        amount = (TextView) findViewById(R.id.mine_amount);
        brief = (TextView) findViewById(R.id.brief);
        sign = (ImageButton) findViewById(R.id.mine_sign);
        sign.setOnClickListener(this);
    }


    private void initData() {
        //加载数据
        if (AppConfig.getInstance().getlogined(context)) {
            initLoadData();

        }
    }

    /**
     * Copies the nickname, today's and yesterday's totals and the balance into the views,
     * recomputes HeadImg_default from the username, plays the sign-in animation without disk
     * caching, and loads the avatar.
     */
    private void initLoadData() {
        UserInfo userinfo = AppApplication.getApp().getUserinfo();
        username.setText(userinfo.getNickname());
        todayMoney.setText(userinfo.getToday_total_money());
        lastdayMoney.setText(userinfo.getYesterday_total_money());
        amount.setText(userinfo.getAmount());
        HeadImg_default = UtilTools.getHeadImg_defualt(userinfo.getUsername());
        Glide.with(this)
                .load(R.drawable.gif_sign)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(sign);
        // An empty user_img means no uploaded avatar, so the bundled default is shown instead of a
        // network load.
        if (!userinfo.getUser_img().equals("")) {
            // Loads the image as a Bitmap, crops it to a circle with CircleTransform and sets it
            // on userIcon from the SimpleTarget; with disk caching off, an avatar at an unchanged
            // URL is fetched again rather than read from disk.
            Glide.with(this)
                    .load(userinfo.getUser_img())
                    .asBitmap()
                    .transform(new CircleTransform(context))
                    .placeholder(R.mipmap.user)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            userIcon.setImageBitmap(resource);
                        }
                    });
        } else {
            userIcon.setImageResource(R.mipmap.user);
        }
    }

    /**
     * Switches to the signed-out layout and shows the app-wide money figure with a fixed tagline.
     */
    private void initUnloadData() {
        loginedView.setVisibility(View.GONE);
        unloginedView.setVisibility(View.VISIBLE);
        unloginMoney.setText(AppApplication.getMoney());//设置赚取的金额
        brief.setText("转发文章，分享收益");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching this destroyed activity's views; any
        // exception here is printed, not rethrown.
        try {
            //注销广播
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
            if (HeadImg_default_bitmap != null && !HeadImg_default_bitmap.isRecycled())
            {
                HeadImg_default_bitmap.recycle();
                HeadImg_default_bitmap = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Choice 0 launches the camera with request PHOTOHRAPH and choice 1 opens the image picker
     * with request PHOTOZOOM; the sheet is dismissed after either tap.
     */
    private void EditUsericonDialog() {
        final String[] stringItems = {"拍照上传", "从相册上传"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title("请选择上传头像方式").titleTextSize_SP(14.5f).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes to this file and returns no image in
                        // the intent, which is why onActivityResult rebuilds the URI from
                        // HeadImg_default.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(HeadImg_default)));
                        startActivityForResult(intent, PHOTOHRAPH);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, PHOTOZOOM);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click keeps a class or extras from an earlier launch from carrying
        // over.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.mine_back:
                finish();
                break;
            case R.id.mine_sign://每日签到
                intent.setClass(context, Sign.class);
                startActivity(intent);
                break;
            // The balance row and both profit rows all open the same Income screen.
            case R.id.mine_surplus://余额界面
            case R.id.mine_inviteprofit:
            case R.id.mine_shareprofit:
                intent.setClass(context, Income.class);
                startActivity(intent);
                break;
            case R.id.mine_userinfo://我的资料
                intent.setClass(context, MyinfoClass.class);
                startActivity(intent);
                break;
            case R.id.mine_usericon:
                EditUsericonDialog();
                break;
            case R.id.mine_requestcash:
                intent.setClass(context, RequestCash.class);
                startActivity(intent);
                break;
            case R.id.mine_cashdetail:
                intent.setClass(context, CashDetailClass.class);
                startActivity(intent);
                break;
            case R.id.mine_mycollect://我的收藏
                intent.setClass(context, MyCollect.class);
                startActivity(intent);
                break;
            case R.id.mine_mymessage://我的消息
                intent.setClass(context, MessageClass.class);
                startActivity(intent);
                break;
            case R.id.mine_setting://设置
                intent.setClass(context, Setting.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                intent.setClass(context, Login.class);
                startActivity(intent);
                break;
        }
    }


    //以下是关于头像上传的代码
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * The three request codes tell apart the camera, gallery and crop results; NONE is compared
     * with resultCode and matches Activity.RESULT_CANCELED, which is 0.
     */
    public static final int PHOTOZOOM = 2; // 从相册选取
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;

    /**
     * 结果返回或者图片裁剪处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (cancelled) stops here. Example flow: camera returns PHOTOHRAPH, the
        // crop returns PHOTORESOULT, and the upload follows.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // The camera result is read from the file, not from data, so this branch sits before
            // the null-data check.
            File picture = new File(HeadImg_default);
            startPhotoZoom(Uri.fromFile(picture));
        }
        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns the picked image's URI in data, and that URI is sent on to the
            // crop step.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            try {
                // startPhotoZoom asks for return-data, so the crop result carries the bitmap under
                // the "data" key.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");//bitmap

                    // Saving also sets myFile, which addFile below sends as the avatar part.
                    saveMyBitmap(HeadImg_default, photo);
                    // The upload filename is the part after the last slash: "/sdcard/x/u1.jpg" becomes "u1.jpg".
                    String filename = HeadImg_default.substring(HeadImg_default.lastIndexOf('/') + 1);
                    // Form fields are the session and user ids from the stored UserInfo plus op=1,
                    // posted to EDITMYINFO with the file under the name "avatar".
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
                    map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
                    map.put("op", "1");
                    OkHttpUtils.post().url(MyConstantsbase.EDITMYINFO).params(map).addFile("avatar", filename, myFile).build().execute(new MineStringCallback());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 图像裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 4:4 (square) crop scaled to 180x180 pixels and
        // returned as an inline bitmap, with the result coming back as PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // scaleUpIfNeeded = true
        intent.putExtra("scaleUpIfNeeded", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 4);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        // If no activity handles the crop action, the launch throws and the exception is only
        // printed, so the avatar flow stops silently.
        try {
            startActivityForResult(intent, PHOTORESOULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将图片以JPEG格式保存到指定文件
     *
     * @param fileName
     * @param mBitmap
     */
    public void saveMyBitmap(String fileName, Bitmap mBitmap) {
        //保存图片
        try {
            // createNewFile returns false when the file already exists, but FileOutputStream
            // truncates it anyway, so an earlier avatar is overwritten.
            myFile = new File(fileName);
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            try {
                // Writes JPEG at quality 100; the finally block closes the stream even when
                // compress or flush throws, and IO errors are only printed.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
    }

    /**
     * Handles the upload reply: a network failure shows a toast, and otherwise the body is parsed
     * as BaseBean<UserInfo>.
     */
    public class MineStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }


        @Override
        public void onError(Call call, Exception e) {
            UtilTools.showToast("请检查您的网络连接是否正常~", context);
        }

        @Override
        public void onResponse(String response) {
            System.out.println("上传" + response);
            Gson gson = new Gson();

            try {
                // The anonymous TypeToken subclass captures the full generic type, so Gson builds
                // the data field as a UserInfo.
                BaseBean<UserInfo> result = gson.fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
                }.getType());
                // A ret of 0 means success: the new URL is stored in UserInfo and reloaded into
                // userIcon with the same circle transform, while any other ret shows the server's
                // msg. Parse errors are printed with no toast.
                if (result.getRet() == 0) {
                    AppApplication.getApp().getUserinfo().setUser_img(result.getData().getUser_img(), context);
                    Glide.with(Mine.this)
                            .load(result.getData().getUser_img())
                            .asBitmap()
                            .transform(new CircleTransform(context))
                            .placeholder(R.mipmap.user)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    userIcon.setImageBitmap(resource);
                                }
                            });
                    UtilTools.showToast("上传成功", context);
                } else {
                    UtilTools.showToast(result.getMsg(), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
