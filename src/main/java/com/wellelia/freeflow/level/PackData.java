/*
 * Parsed attributes of one pack plus its raw levels, keyed by board number string; tier defaults
 * to 1.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;
import java.util.HashMap;

public class PackData {
	public String id;
	public String title;
	public String description;
	public HashMap<String, ArrayList<RawLevel>> boardsByNumber ;
	public int tier;
	
	public PackData() {
		boardsByNumber  = new HashMap<String, ArrayList<RawLevel>>();
		tier = 1;
	}
}
