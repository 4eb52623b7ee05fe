/*
 * Holds a pack's metadata and its levels grouped by board number. load() fills it from PackData,
 * creating an unparsed Level for each non-null RawLevel and filing a copy under its board. Parsing
 * waits until LevelGroup.getLevel.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LevelPack {
	public String title;
	public String description;
	public int levelCount;
	public ArrayList<LevelGroup> boards;
	public ArrayList<String> tags;
	public int highestBoard;
	public String packId;
	public LevelPackList owner;
	public String price;
	public int tier;
	private static int packCounter = 0;
	
	public LevelPack() 
	{ 
		// Each new pack gets a distinct default id from a shared counter until load() replaces it.
		packId = "LevelPack" + packCounter++;
		price = "$0.99";
		tier = 1;
		description = "";
		init();
	}
	
	private boolean addLevel(Level level) {
		int boardIndex = level.number;
		LevelGroup board = this.getBoard(boardIndex);
		// The level is still unparsed here, so the copy carries source, label and number but no
		// paths.
		board.addLevel(level.copy()); 
		if (highestBoard < boardIndex) {
			highestBoard = boardIndex;
		}
		return true;
	}

	/**
	 * Creates and keeps an empty board when none has index i, so lookups can add boards as a side
	 * effect.
	 */
	public LevelGroup getBoard(int i) {
		LevelGroup board = null;
		for (LevelGroup b : boards)
		{
			if (b.index == i) {
				board = b;
			}
		}
		
		if (board == null) {
			board = new LevelGroup(i);
			board.index = i;
			this.boards.add(board);
		}
		return board;
	}
	
	public void init() {
		boards = new ArrayList<LevelGroup>();
		tags = new ArrayList<String>();
		
	}
	
	public void load(PackData packData) {
		HashMap<String, ArrayList<RawLevel>> levels = packData.boardsByNumber;
		packId = packData.id;
		title = packData.title;
		description = packData.description;
		tier = packData.tier;
		levelCount = 0;
		init();
		
		Iterator<ArrayList<RawLevel>> boardi = levels.values().iterator();
		while (boardi.hasNext()) {
			ArrayList<RawLevel> board = boardi.next();
			for(RawLevel raw : board)
			{
				Level l = new Level();
				l.source = raw;
				if (raw != null) {
					l.number = raw.boardIndex;
					l.label = raw.name;
					levelCount++;

					this.addLevel(l);
				}
			}
		}
	}	
	
}
