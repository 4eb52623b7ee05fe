/*
 * Holds one level's metadata and its paths, built lazily from a RawLevel. parse() runs once: it
 * turns each text row of "x,y" tokens into a chain of PathNodes and then drops the source. copy()
 * duplicates the metadata and rebuilds each parsed chain.
 */
package com.wellelia.freeflow.level;

import java.util.ArrayList;

public class Level {
	public int number;
	public String label;
	public ArrayList<PathPair> paths;
	public RawLevel source;
	
	public boolean parsed;
	
	public Level()
	{
		paths = new ArrayList<PathPair>();
		parsed = false;
	}
	
	public Level(int number)
	{
		this.number = number;
		paths = new ArrayList<PathPair>();
		parsed = false;
	}
	
	public void parse() {
		if (!parsed) {
			if (source != null) {
				paths.clear();
				
				// parse the string into a node array here
				if (source != null) {
					int z = 0;
					// z counts only non-empty rows and becomes the index of every node built from
					// that row.
					for (String row : source.rows)
					{	
						// clean up string
						row = row.replaceAll("\n","");
						row = row.replaceAll("\t","");
						if (row != null && row.length() > 0)
						{
							String [] pointstrings = row.split(" ");
							int i = 0;
							boolean isFirst = true;
							PathNode first = null;
							PathNode last = null;
							while (i < pointstrings.length)
							{
								// Tokens that do not split into exactly two parts are skipped, and
								// parseInt throws on non-numeric parts.
								String[] ptstr = pointstrings[i].split(",");
								PathNode pathNode = null;
								if (ptstr.length == 2) {
									pathNode = new PathNode();
									pathNode.active = true;
									pathNode.linked = true;
									pathNode.index = z;
									pathNode.point.set(Integer.parseInt(ptstr[0]),Integer.parseInt(ptstr[1]));
									if (isFirst) {
										pathNode.start = true;
										isFirst = false;
									} else {
										// The last token closes the path, with head and tail
										// pointing at each other through previous. Example "0,0
										// 1,0 1,1": (0,0) is the head, (1,0) and (1,1) join its
										// sibling chain, and the pair spans (0,0) to (1,1).
										if (i == (pointstrings.length - 1)) {
											pathNode.start = false; // not a start
											first.previous = pathNode; // link up previous pointer
											pathNode.previous = first;
											first.append(pathNode);
											last = pathNode;
											
											pathNode = first;
										} else {
											first.append(pathNode);
											pathNode = first;
										}
									}
								} else {
									pathNode = first;
								}
								first = pathNode;
								i++;
							}
							
							// A row with one valid token, or whose final token is skipped, leaves
							// last null and adds no pair.
							if (first != null && last != null) {
								PathPair pair = new PathPair();
								pair.startNode = first;
								pair.endNode = last;
								paths.add(pair);
							}
							z++;
						}
					}
				}
				parsed = true; 
				source = null;
			} 
		}
	}	

	public Level copy()
	{
		Level levelCopy = new Level(number);
		levelCopy.source = this.source;
		levelCopy.label = this.label;
		for(PathPair pnr : paths)
		{
			if (pnr != null)
			{
				PathPair npnr = new PathPair();
				levelCopy.paths.add(npnr);
				PathNode last = null;
				PathNode c = null;
				// The chain head is the node marked start with no next, and copying walks its
				// sibling chain from there.
				if (pnr.startNode.start && pnr.startNode.next == null) {
					c = pnr.startNode;
				} else if (pnr.endNode.start && pnr.endNode.next == null) {
					c = pnr.endNode;
				}				
				while (c != null && c.linked) 
				{
					PathNode nc;
					if (c.next == null) {
				    	nc = new PathNode();
				    	nc.copyFrom(c);
						last = nc; 
					} else if (c.sibling == null) {
						// last node of the chain: pair it with the copied head
						nc = new PathNode();
				    	nc.copyFrom(c);
				    	last.append(nc);
				    	last.previous = nc;
				    	nc.previous = last;
						npnr.startNode = last;
						npnr.endNode = nc;
					} else {
						
						nc = new PathNode();
				    	nc.copyFrom(c);
						last.append(nc);
					}
				    
					c = c.sibling;
				}
				
			}
		}
		return levelCopy;
	}
}
