/*
 * Shows three ProfitColumn fragments in a ViewPager, with a RadioGroup for switching between them.
 * Each fragment receives an "id" argument of 1, 2 or 3. The starting page comes from the launching
 * intent's "currentPage" extra. The fragments, radio group, pager, starting page and layout are
 * all handed to ViewPagerFragmentAdatper.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalnotra.utils.BaseFragmentActivity;
import com.jalnotra.utils.ViewPagerFragmentAdatper;
import com.jalnotra.yzlm888.R;

import java.util.ArrayList;
import java.util.List;

/**
 * * 类说明	:我的收入列表
 */
public class Income extends BaseFragmentActivity implements View.OnClickListener{
	private Button back;
	private LinearLayout layout;
	private ViewPager viewPager;
	private RadioGroup rgs;
	private Context context;
	private int currentPage;
	/**
	 * Filled in list order, so index 0 holds the fragment with id 1.
	 */
	public  List<Fragment> fragments=new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		context=getApplicationContext();
		// The page is 0 when the intent carries no "currentPage" extra.
		currentPage=getIntent().getIntExtra("currentPage", 0);
		initView();
	}
	
	private void initView() {
		back=(Button) findViewById(R.id.income_back);
		back.setOnClickListener(this);
		rgs=(RadioGroup) findViewById(R.id.income_radiogroup);
		viewPager=(ViewPager) findViewById(R.id.income_viewpager);
		layout=(LinearLayout) findViewById(R.id.income_layout);

		ProfitColumn newfragment;
		// Loop index i runs 0 to 2, while the stored id is i+1, giving ids 1 to 3.
		for(int i=0;i<3;i++){
			newfragment=ProfitColumn.newInstance();
			Bundle data=new Bundle();
			data.putInt("id", i+1);
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}

		// The adapter is built after all three fragments are added, so it receives the complete
		// list.
		new ViewPagerFragmentAdatper(this, fragments, rgs, viewPager, currentPage, null,true,layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_back:
			finish();
			break;

		default:
			break;
		}
	}



}
