/*
 * Shows a static page from activity_apprenticeskill, opened by the apprentice page's tips button;
 * its back button only finishes the activity.
 */
package com.jalnotra.yzlm888;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnotra.utils.BaseActivity;

public class ApprenticeSkill extends BaseActivity{
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apprenticeskill);
		back = (Button) findViewById(R.id.apprenticeskill_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
