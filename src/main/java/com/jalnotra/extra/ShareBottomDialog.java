/*
 * Bottom share sheet with six entries that all reuse one ShareAction. WeChat and WeChat Moments
 * share shareURLwx, while Sina, QQ and QZone share shareURL. The last entry copies shareURL to the
 * clipboard and closes the sheet. Each click sets the target URL and the platform on the shared
 * ShareAction immediately before calling share, so the settings from the previous click are
 * overwritten.
 */
package com.jalnotra.extra;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.utils.ViewFindUtils;
import com.jalnotra.yzlm888.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareBottomDialog extends BottomBaseDialog<ShareBottomDialog> {
	private LinearLayout wx;
	private LinearLayout wxCircle;
	private LinearLayout sina;
	private LinearLayout qq;
	private LinearLayout qZone;
	private LinearLayout url;
	private ShareAction shareActions;
	private String shareURLwx;
	private String shareURL;
	/**
	 * If otherUrl is null, the non-WeChat targets fall back to the WeChat URL.
	 */
	public ShareBottomDialog(Context context, View animateView,ShareAction share,String wxUrl,String otherUrl) {
		super(context, animateView);
		shareActions=share;
		shareURLwx=wxUrl;
		if(otherUrl!=null){
			shareURL=otherUrl;
		}else{
			shareURL=wxUrl;
		}
	
	}

	/**
	 * This constructor leaves both URLs null, so the shares it sets up carry a null target URL.
	 */
	public ShareBottomDialog(Context context,ShareAction share) {
		super(context);
		shareActions = share;
	}

	@Override
	public View onCreateView() {
		showAnim(new FlipVerticalSwingEnter());
		dismissAnim(null);

		View inflate = View.inflate(context, R.layout.dialog_share, null);
		wx = ViewFindUtils.find(inflate, R.id.ll_wechat_friend);
		wxCircle = ViewFindUtils.find(inflate, R.id.ll_wechat_friend_circle);
		sina = ViewFindUtils.find(inflate, R.id.ll_sina);
		qq = ViewFindUtils.find(inflate, R.id.ll_qq);
		qZone = ViewFindUtils.find(inflate, R.id.ll_qzone);
		url = ViewFindUtils.find(inflate, R.id.ll_url);
		return inflate;
	}

	@Override
	public void setUiBeforShow() {
	    wx.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            // The sheet stays open after sharing; only the copy-link entry dismisses it.
	            shareActions.withTargetUrl(shareURLwx).setPlatform(SHARE_MEDIA.WEIXIN).share();
	        }
	    });
	    
	    wxCircle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareActions.withTargetUrl(shareURLwx).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
            }
        }); 
	    
	    sina.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareActions.withTargetUrl(shareURL).setPlatform(SHARE_MEDIA.SINA).share();
            }
        });
	    
	    qq.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareActions.withTargetUrl(shareURL).setPlatform(SHARE_MEDIA.QQ).share();
            }
        });
	    
	    qZone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareActions.withTargetUrl(shareURL).setPlatform(SHARE_MEDIA.QZONE).share();
            }
        });
	    
	    url.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the application context for the clipboard copy.
                UtilTools.copyText(shareURL,context.getApplicationContext());
                dismiss();
            }
        });   
	}
   
}
