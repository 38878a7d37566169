package com.meltenex.warmhome.adapter;

/**
 * A list adapter that PullToRefreshView tells about a pull in progress: while the header or footer
 * is being dragged the flag is set, so the adapter hands back a recycled row without rebinding it;
 * the flag is cleared when the finger is lifted.
 */
public interface IMyAdapter {

	void setIfDownMove(boolean ifDownMove);
}
