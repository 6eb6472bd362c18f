/*
 * Holds the screen width and height in one instance created when the class loads; both read 0
 * until the setters are called.
 */
package com.tz.main;

/**
 * 屏幕宽高,MainActivity启动时填入
 */
public class ScrnWidthHeight {
	private static ScrnWidthHeight scrnWidthHeight = new ScrnWidthHeight();
	private int sWidth;
	private int sHeight;

	public static ScrnWidthHeight getScrnWidthHeight() {
		return scrnWidthHeight;
	}

	public int getsWidth() {
		return sWidth;
	}

	public void setsWidth(int sWidth) {
		this.sWidth = sWidth;
	}

	public int getsHeight() {
		return sHeight;
	}

	public void setsHeight(int sHeight) {
		this.sHeight = sHeight;
	}
}
