/*
 * Reports a click on an item by its position.
 */
package com.mivorio.dev628990.app921143;

public interface ItemClickListener
{
	void onItemClick(int position);
}
