package com.valtetec.dell.enjoy_student.view.wheel.widget.views;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * @return the number of items in wheel,wheel的长度(数据的个数)
     */
    public int getItemsCount();

    /**
     * Returns wheel item by index
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Returns maximum length of text item
     * Used to prevent text jumping (text may differ)  items long
     * @return the maximum length of text item
     */
    public int getMaximumLength();
}
