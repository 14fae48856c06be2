/*
 * Bottom sheet for picking article text size with four radio buttons that map to WebView text zoom
 * percentages of 50, 100, 150 and 200. When a button becomes checked, that percentage is applied
 * to the given WebSettings and saved through AppConfig. Before the sheet shows, the saved size
 * selects the matching button. The Complete button only dismisses the sheet, because every choice
 * has already been applied as it was made.
 */
package com.jalnotra.extra;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.ViewFindUtils;
import com.jalnotra.yzlm888.R;

public class FontBottomDialog extends BottomBaseDialog<FontBottomDialog> {
	private RadioButton small;
	private RadioButton defaults;
	private RadioButton large;
	private RadioButton largest;
	private TextView complete;
    /**
     * Only the (Context, WebSettings) constructor sets this field, and the check listeners write
     * to it.
     */
    private WebSettings settings;
	public FontBottomDialog(Context context, View animateView) {
		super(context, animateView);
	}

	public FontBottomDialog(Context context,WebSettings settings) {
		super(context);
		this.settings=settings;
	}

	@Override
	public View onCreateView() {
		showAnim(new FlipVerticalSwingEnter());
		// Passes null, so no exit animation is set.
		dismissAnim(null);

		View inflate = View.inflate(context, R.layout.dialog_editfont, null);
		small = ViewFindUtils.find(inflate, R.id.article_font_small);
		defaults = ViewFindUtils.find(inflate, R.id.article_font_default);
		large = ViewFindUtils.find(inflate, R.id.article_font_large);
		largest = ViewFindUtils.find(inflate, R.id.article_font_largest);
		complete = ViewFindUtils.find(inflate,R.id.article_font_complete);
		return inflate;
	}

	@Override
	public void setUiBeforShow() {
		// Preselection runs before the check listeners are attached, so restoring the saved size
		// neither rewrites the zoom nor saves it again.
		initRadioButtonStatus();
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        small.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A radio group also fires this callback with false for the button being
                // unchecked, so only the newly checked button applies its size.
                if (isChecked){
                    settings.setTextZoom(50);
                    AppConfig.getInstance().setFontSize(50, context);
                }      
            }
        });
        
        defaults.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settings.setTextZoom(100);
                    AppConfig.getInstance().setFontSize(100, context);
                }
            }
        });
        
        large.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    settings.setTextZoom(150);
                    AppConfig.getInstance().setFontSize(150, context);
                }
            }
        });
        
        largest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    settings.setTextZoom(200);
                    AppConfig.getInstance().setFontSize(200, context);
                }
            }
        });
	}

    private void initRadioButtonStatus() {
        // Reads the size saved by the listeners below.
        switch (AppConfig.getInstance().getFontSize(context)) {
            case 50:
                small.setChecked(true);
                break;
            case 100:
                defaults.setChecked(true);
                break;
            case 150:
                large.setChecked(true);
                break;
            case 200:
                largest.setChecked(true);
                break;
            // Any saved value other than the four sizes, for example 120, selects the default
            // button.
            default:
                defaults.setChecked(true);
                break;
        }
    }
   
}
