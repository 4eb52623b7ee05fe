/*
 * Reads the bundled level XML resource into PackData objects. The whole file is first read into a
 * string, then a pull parser walks it. The current pack, board list, board number and level are
 * locals shared across events: start tags open objects and end tags attach them to their parents.
 * An XML or I/O error, or unreadable input, returns null instead of a partial list.
 */
package com.wellelia.freeflow.level;

import android.content.res.Resources;

import com.wellelia.freeflow.R;
import com.wellelia.pixelengine.ObjectRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LevelPackParser   {
    /**
     * Joins every line with a trailing newline and returns null if reading fails.
     */
    public String readAll(BufferedReader reader) {
        StringBuilder sb = null;
        String line = null;
        try {
			sb = new StringBuilder();	
	        
			while ((line = reader.readLine()) != null) {
			  sb.append(line).append('\n');
			}
			
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		return null;
      }
    
	public ArrayList<PackData> parsePacks() 
	{
		 XmlPullParserFactory xmlFactoryObject = null;
		try {
			xmlFactoryObject = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
         xmlFactoryObject.setNamespaceAware(true);
	

			XmlPullParser myparser;
	        
	        ArrayList<PackData> packs = null;
        	packs = new ArrayList<PackData>();
        	
        	ArrayList<RawLevel> levels = null;
        	levels = new ArrayList<RawLevel>();
        	PackData pack = null;
        	RawLevel level = null;
        	int board = 0;
			
        	try {
				myparser = xmlFactoryObject.newPullParser();
				BufferedReader reader = openLevelsFile();
				String xmlInput = readAll(reader); 
				reader.close();
	        
				if (xmlInput != null) {
					myparser.setInput(new StringReader(xmlInput));
	        
					// The loop stops at END_DOCUMENT; each pass handles one event and then
					// advances with next().
					for (int event = myparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = myparser.next()) {
						
						
						switch (event) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tagName = myparser.getName();
	        
							if (tagName.equalsIgnoreCase("LevelPack")) {
								pack = new PackData();
								// Attributes are read by position: id, title, tier, then an
								// optional description. parseInt throws if the third one is not a
								// number.
								if (myparser.getAttributeCount() > 0) {
									pack.id = myparser.getAttributeValue(0);
									pack.title = myparser.getAttributeValue(1);
									pack.tier = Integer.parseInt(myparser.getAttributeValue(2));
									if (myparser.getAttributeCount() > 3) 
									{
										pack.description = myparser.getAttributeValue(3);
									}
								}
							}
							else if (tagName.equalsIgnoreCase("Board")) {
								levels = new ArrayList<RawLevel>();
								// The board number is the first attribute, and levels opened later
								// inherit it.
								board = Integer.parseInt(myparser.getAttributeValue(0));
							}
							else if (tagName.matches(".*Level.*")) { 
								level = new RawLevel();
								level.boardIndex = board;
								if (myparser.getAttributeCount() > 0) {
									level.name = myparser.getAttributeValue(0);
								}
							}
							break;
						case XmlPullParser.TEXT:
							
							if (!myparser.isWhitespace())
							{
								String text = myparser.getText();
								// Text outside an open level is ignored, and each text event
								// becomes one row.
								if (level != null) {
									if (text.length() != 0) {
										level.addRow(text);
									}
								}
							}
							
							break;
						case XmlPullParser.END_TAG:
						
							tagName = myparser.getName();
	        
							if (tagName.equalsIgnoreCase("LevelPack")) {
								packs.add(pack);
								pack = null;
							}
							else if (tagName.equalsIgnoreCase("Board")) {
								// The board's levels are keyed by its number as a decimal string,
								// so board 3 is stored under "3".
								pack.boardsByNumber.put("" + board, levels);
								levels = null;
							}
							else if (tagName.equalsIgnoreCase("Level")) {
								levels.add(level);
								level = null;
							}
	        
							break;
						
						}
	        
						
	        
					}
				} else {
					return null;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} 
	        return packs;
	}

	/**
	 * Opens the raw resource as UTF-8; the caller closes the reader.
	 */
	public BufferedReader openLevelsFile() { 
		Resources r = ObjectRegistry.context.getResources();
		InputStream inputStream = r.openRawResource(R.raw.freeflow);
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
			        new InputStreamReader(inputStream, "UTF8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		return reader;
	}
}
