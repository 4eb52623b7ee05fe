/*
 * Ordered collection of packs that sets itself as the owner of each added pack and finds packs by
 * id or by description, ignoring case.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;

public class LevelPackList {
	public ArrayList<LevelPack> packs;
	
	public LevelPackList()
	{
		packs = new ArrayList<LevelPack>();
	}
	
	public int size() {
		return packs.size();
	}
	
	/**
	 * Merges board i from every pack into a new group; getBoard also adds an empty board i to any
	 * pack that lacks one.
	 */
	public LevelGroup collectBoard(int i) {
		LevelGroup levelGroup = new LevelGroup(i);
		for(LevelPack innerPack : packs) {
			LevelGroup partialGroup = innerPack.getBoard(i);
			levelGroup.levels.addAll(partialGroup.levels);
		}
		
		return levelGroup;
	}
	
	public LevelPack findByLabel(String label) { 
		for (LevelPack packa : packs) {
			if (packa.description.equalsIgnoreCase(label)) {
				return packa;
			}
		}
		return null;
	}
	
	public void addPack(LevelPack levelPack) {
		levelPack.owner = this;
		packs.add(levelPack);
	}

	public LevelPack findById(String string) {
		for (LevelPack pack : packs) {
			if (pack.packId.equalsIgnoreCase(string)) {
				return pack;
			}
		}
		return null;
	}
	
	public LevelPack getPack(int i)
	{
		return packs.get(i);
	}
}
