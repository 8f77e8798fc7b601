/*
 * Callback that receives a clicked navigation item's position and its string value.
 */
package com.zenvaria.app.icarplayer.listener;

public interface OnNavItemClickListener {

    void onItemClick(int position, String item);
}
