package jalnotra.myapplication.wheel.widget;

/**
 * 当值改变时调用的接口
 */

public interface OnWheelChangedListener {
    /**
     * 当选择项滚动/更改时调用
     *
     * @param wheel    滚轮已经改变了
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
