/*
 * Two-button confirm dialog built on the flyco BaseDialog. onCreateView inflates the layout and
 * keeps its title, content, left and right text views; the text setters write into those views, so
 * they work only once onCreateView has run. Callers register listeners through setOnBtnClickL.
 * When setUiBeforShow wires the buttons, each button runs its listener if one is set and then
 * dismisses the dialog.
 */
package com.jalnotra.extra;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.jalnotra.utils.ViewFindUtils;
import com.jalnotra.yzlm888.R;

/**
 * 仿IOS AlertDialog
 */
public class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {
    
    protected OnBtnClickL onBtnLeftClickL;
    protected OnBtnClickL onBtnRightClickL;
    private TextView tv_left,tv_right,tv_content,tv_title;

    public CustomBaseDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        // Dialog width is 85% of the screen width, and it enters with a swing animation.
        widthScale(0.85f);
        showAnim(new Swing());
        View inflate = View.inflate(context, R.layout.dialog_custom_base, null);
        tv_left = ViewFindUtils.find(inflate, R.id.tv_cancel);
        tv_right = ViewFindUtils.find(inflate, R.id.tv_exit);
        tv_content = ViewFindUtils.find(inflate, R.id.tv_content);
        tv_title = ViewFindUtils.find(inflate, R.id.tv_title);
        // White background with corners rounded by 5dp.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));

        return inflate;
    }
    
    /**
     * tv_content is null until onCreateView has run, and the same holds for the other three
     * setters.
     */
    public void setContentText(String content) {
        tv_content.setText(content);
    }
    
    public void setTitleText(String title) {
        tv_title.setText(title);
    }
    
    public void setRightText(String right) {
        tv_right.setText(right);
    }

    public void setLeftText(String left) {
        tv_left.setText(left);
    }

    @Override
    public void setUiBeforShow() {

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog is dismissed; with no listener the
                // button only dismisses.
                if (onBtnLeftClickL != null) {
                    onBtnLeftClickL.onBtnClick();
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });
        
        
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnRightClickL != null) {
                    onBtnRightClickL.onBtnClick();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

    }
    
    /**
     * One listener goes to the right button; two go to left then right, in that order. Zero, or
     * three or more, leave both listeners unchanged.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickL) {

        if (onBtnClickL.length == 1) {
            onBtnRightClickL = onBtnClickL[0];
        } else if(onBtnClickL.length == 2) {
            onBtnLeftClickL = onBtnClickL[0];
            onBtnRightClickL = onBtnClickL[1];
        }
    }
}
