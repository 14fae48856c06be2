/*
 * Shares a link with a title, text and image to QQ or Sina Weibo through the social share SDK,
 * after checking that the fields are filled. init caches the SDK's API object in a static field,
 * so every UMShare instance sees the same one. share calls check first, then wraps the caller's
 * listener and builds one ShareAction for the chosen platform.
 */
package org.ralsavel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMShare {
    /**
     * Static, so the cached API is shared by all UMShare objects.
     */
    private static UMShareAPI mShareAPI = null;

    public void init(Context activity) {
        // Only the first call creates it; a later call with another context keeps the first API
        // object.
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(activity);
        }
    }

    public void share(Activity activity, MEDIATP mediatp,
                      String title, String url, String img, String content, final UMShareListener listener) {
        // QQ and SINA proceed only when title, url, img and content are all non-empty; every other
        // MEDIATP value passes the check but matches neither branch, so nothing is shared for it.
        if (activity != null && activity instanceof Activity && check(mediatp, title, url, img, content)) {
            // The wrapper lets callers pass a null listener; each event is forwarded only when one
            // is given.
            UMShareListener callback = new UMShareListener() {
                // The result, an error and a cancel all reach the caller's listener.
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    if (listener != null) listener.onResult(share_media);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (listener != null) listener.onError(share_media, throwable);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    if (listener != null) listener.onCancel(share_media);
                }
            };
            if (mediatp == MEDIATP.QQ) {
                UMImage imgs = new UMImage(activity, img);
                new ShareAction(activity)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(url)
                        .withMedia(imgs)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(callback)
                        .share();

            } else if (mediatp == MEDIATP.SINA) {
                // Same payload as the QQ branch; only the platform differs.
                UMImage imgs = new UMImage(activity, img);
                new ShareAction(activity)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(url)
                        .withMedia(imgs)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(callback)
                        .share();


            }
        }
    }

    public enum MEDIATP {
        QQ,
        QZONE,
        WECHAT,
        WECHATCIRCLE,
        SINA,
    }

    // QQ and SINA need all fields filled; other platforms pass
    private boolean check(MEDIATP mediatp, String title, String url, String img, String content) {
        // Starts true, so any platform other than QQ and SINA passes, and so does a null mediatp.
        boolean key = true;
        if (mediatp == MEDIATP.QQ) {
            // TextUtils.isEmpty counts both null and "" as empty, so a QQ share whose url is null
            // gives key false.
            key = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(img) && !TextUtils.isEmpty(content);
        } else if (mediatp == MEDIATP.SINA) {
            key = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(img) && !TextUtils.isEmpty(content);

        }
        return key;
    }
}
