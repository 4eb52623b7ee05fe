/*
 * Ordered list of levels sharing one board index. getLevel parses a level on first access and
 * throws for indexes outside the list.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;

public class LevelGroup {
	public ArrayList<Level> levels;
	public int index;
	
	public LevelGroup(int index)
	{
		levels= new  ArrayList<Level>();
		this.index = index;
	}
	
    public int getLevelCount() {
		return levels.size();
	}
    
    public Level getLevel(int index) {
    	Level result = levels.get(index);
    	if (result != null) {
    		result.parse();
    	}
		return result;
	}

	public void addLevel(Level level) {
		levels.add(level);
	}
	
    
}
