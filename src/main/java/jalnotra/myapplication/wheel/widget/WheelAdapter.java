package jalnotra.myapplication.wheel.widget;

/**
 * 供WheelView控件使用的适配器类
 *
 */
public interface WheelAdapter {
	/**
	 * 获取条目数量
	 */
	int getItemsCount();

	/**
	 * 获取对应位置的条目
	 *
	 * @param index
	 *            条目的位置，从0开始
     */
	String getItem(int index);

	/**
	 * 获取项目最大的长度
	 */
	int getMaximumLength();
}
