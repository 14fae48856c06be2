package jalnotra.myapplication.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动选择器的适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 添加一个观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 移除一个观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 获取条目数量
     */
    public int getItemsCount();

    /**
     * 获取一个视图
     *
     * @param index    选项的索引
     * @param recycled 一个可重用的视图，如果是null则需要重新创建。
     * @param parent   该选项的父视图
     * @return 该滚轮的视图
     */
    public View getItem(int index, View recycled, ViewGroup parent);

    /**
     * 获取一个空的视图
     * <p/>
     * 当视图无选项时，会显示这个空视图。
     *
     * @param convertView 一个可重用的视图，如果是null则需要重新创建。
     * @param parent      该选项的父视图
     *
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
}
