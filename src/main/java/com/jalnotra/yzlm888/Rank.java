/*
 * Shows three ranking tabs, each a RankInner fragment whose "type" argument is 1, 2 or 3, in the
 * same order as the tab titles. initView builds the fragments and titles in matching lists, gives
 * them to a PagerModelManager, and binds the resulting adapter to the ViewPager and then to the
 * tab strip. The back button closes the activity.
 */
package com.jalnotra.yzlm888;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.astuetz.PagerSlidingTabStrip;
import com.jalnotra.utils.BaseFragmentActivity;
import com.jalnotra.utils.DisplayUtil;
import com.jalnotra.yzlm888.rank.RankInner;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;

public class Rank extends BaseFragmentActivity implements View.OnClickListener {
    private Context context;

    private Button back;

    public Rank() {
    }

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private ModelPagerAdapter adapter;
    private PagerModelManager factory = new PagerModelManager();
    /**
     * fragments and list are parallel: index i holds the fragment and the title of one tab.
     */
    public List<Fragment> fragments = new ArrayList<>();
    private List<String> list = new ArrayList<>();

    public static Rank newInstance() {
        return new Rank();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_rank);
        this.context = getApplicationContext();
        initView();
    }

    private void initView() {
        back = (Button) findViewById(R.id.rank_back);
        back.setOnClickListener(this);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.rank_tabs);// 顶部导航条
        // The size is given in sp and converted to pixels for the strip.
        pagerSlidingTabStrip.setTextSize(DisplayUtil.sp2px(this.context,15f));
        viewPager = (ViewPager) findViewById(R.id.rank_viewpager);// 内容
        list.add("分享榜");
        list.add("收徒榜");
        list.add("阅读榜");
        // Pairs type i with title list.get(i - 1), for example type 2 with the second title;
        // adding a tab needs both a new title and a new loop bound.
        for (int i = 1; i <= 3; i++) {
            RankInner newfragment = RankInner.newInstance();
            Bundle data = new Bundle();
            data.putInt("type", i);
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }

        factory.addCommonFragment(fragments, list);
        adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        // The strip is bound only after the adapter is set, because it reads the page count and
        // titles from the pager's adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_back:
                finish();
                break;
        }
    }


}
