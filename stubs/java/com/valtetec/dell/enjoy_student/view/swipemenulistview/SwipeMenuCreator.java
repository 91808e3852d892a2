// Plain stand-in for the third-party swipe-menu ListView's SwipeMenuCreator: fills the menu of each row.
package com.valtetec.dell.enjoy_student.view.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
