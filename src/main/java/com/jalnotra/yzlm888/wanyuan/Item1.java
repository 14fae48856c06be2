/*
 * Shows a screen with a back button and a copy button. The copy button puts the text currently
 * shown in a text view onto the clipboard through UtilTools.copyText. Both buttons are handled in
 * onClick by matching the view id.
 */
package com.jalnotra.yzlm888.wanyuan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;

public class Item1 extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Button back;
	private TextView copyText,copyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanyuan_item1);

		context = getApplicationContext();

		initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.wanyuan_item1_back);
		back.setOnClickListener(this);
		//复制文本
		copyText=(TextView) findViewById(R.id.wanyuan_item1_copytext);
		copyBtn=(TextView) findViewById(R.id.wanyuan_item1_copybtn);
		copyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wanyuan_item1_back:
			finish();
			break;
		case R.id.wanyuan_item1_copybtn:
			// Reads the text at click time, so whatever the text view shows then is what gets
			// copied.
			UtilTools.copyText(copyText.getText().toString(), context);
			break;
		}
	}

}
