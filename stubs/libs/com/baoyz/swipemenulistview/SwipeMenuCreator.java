/* Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from the app's calls. */
package com.baoyz.swipemenulistview;

/** Makes the menu of one row. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
