package jalnotra.myapplication.wheel.widget;

/**
 * 当滚轮用户点击时调用的接口
 */

public interface OnWheelClickedListener {
	/**
	 * 滚轮条目被点击时的调用
	 * @param wheel
	 *            被点击的滚轮
	 * @param itemIndex
	 *            被点击的条目项
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
