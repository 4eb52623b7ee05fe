/*
 * Unparsed level from the XML: its text rows, name and board index.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;

public class RawLevel {
	public ArrayList<String> rows;
	public String name;
	public int boardIndex;
	
	public RawLevel() {
		rows = new ArrayList<String>();
		name = "";
	}
	
	public void addRow(String s) {
		rows.add(s);
	}

}
