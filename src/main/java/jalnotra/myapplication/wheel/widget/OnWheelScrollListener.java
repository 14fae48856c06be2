package jalnotra.myapplication.wheel.widget;

/**
 * 用户滚动时调用的接口
 */
public interface OnWheelScrollListener {

	/**
	 * 滚轮开始滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚轮停止滚动
	 */
	void onScrollingFinished(WheelView wheel);
}
