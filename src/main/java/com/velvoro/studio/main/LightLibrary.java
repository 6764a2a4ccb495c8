/*
 * Holds an ordered list of sixteen "#RRGGBB" color strings, filled in the constructor, which
 * callers read or replace as a whole.
 */
package com.velvoro.studio.main;

import java.util.ArrayList;

public class LightLibrary {
	private ArrayList<String> color = new ArrayList<String>();
	
	public LightLibrary() {
		color.add("#FF007F");
		color.add("#ff7c93");
		color.add("#fe9b58");
		color.add("#fffbc3");
		color.add("#c8ffe0");
		color.add("#c2d5ff");
		color.add("#cda6ff");
		color.add("#f6a6ff");
		color.add("#ff273d");
		color.add("#fd4611");
		color.add("#ffe50a");
		color.add("#31ff88");
		color.add("#1489ff");
		color.add("#0f14ff");
		color.add("#cb00ff");
		color.add("#FFFFFF");
	}

	/**
	 * Returns the list itself, so any change the caller makes alters this instance's colors.
	 */
	public ArrayList<String> getColor() {
		return color;
	}

	public void setColor(ArrayList<String> color) {
		this.color = color;
	}
}
