package com.wellelia.freeflow;

import com.wellelia.freeflow.level.PathNode;
import com.wellelia.pixelengine.Graphics.NumberText;
import com.wellelia.pixelengine.Graphics.TextSprite;
import com.wellelia.pixelengine.SpriteObject;
import com.wellelia.pixelengine.scene.BasicNode;
import com.wellelia.pixelengine.scene.SceneList;
import com.wellelia.pixelengine.scene2.GameState;
import com.wellelia.pixelengine.scroll.ToggleButton;
import com.wellelia.pixelengine.util.PoolNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the tests read off the game's screens: their nodes, buttons and texts, and private fields. */
public class Screens
{
	/** A private field of the game's, read as the screen shows it. */
	public static Object field(Object owner, String name)
	{
		// Walks up from the runtime class so a field declared in a superclass is found too; where
		// a name repeats, the most derived declaration wins.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
		{
			try
			{
				Field field = type.getDeclaredField(name);
				// Needed for private fields, which get() would otherwise refuse with
				// IllegalAccessException.
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		// No class in the chain declares the name, so the test fails naming the field.
		throw new AssertionError(name);
	}

	/** The number a NumberText node or drawable shows. */
	public static int number(Object node)
	{
		// Takes either the node or its graphic; anything else that is not a NumberText fails with
		// ClassCastException.
		Object text = node instanceof BasicNode ? ((BasicNode) node).getGraphic() : node;
		return (Integer) field((NumberText) text, "lastValue");
	}

	public static List<SpriteObject> nodes(SceneList list)
	{
		List<SpriteObject> nodes = new ArrayList<SpriteObject>();
		// Walks the pool's links in list order; an empty list gives an empty result, not null.
		for (PoolNode n = list.objects.first(); n != null; n = n.next)
		{
			nodes.add((SpriteObject) n.value);
		}
		return nodes;
	}

	public static List<ToggleButton> buttons(GameState screen)
	{
		return buttons(screen.tracker);
	}

	public static List<ToggleButton> buttons(SceneList list)
	{
		List<ToggleButton> buttons = new ArrayList<ToggleButton>();
		for (SpriteObject node : nodes(list))
		{
			if (node instanceof ToggleButton)
			{
				buttons.add((ToggleButton) node);
			}
		}
		return buttons;
	}

	/** The text a label shows, or null for a node that is no label. */
	public static String text(SpriteObject node)
	{
		// A missing graphic and a frame that is no TextSprite both count as no label.
		return node.getGraphic() != null && node.getGraphic().frame instanceof TextSprite ? ((TextSprite) node.getGraphic().frame).getText() : null;
	}

	/** The texts the screen's labels show. */
	public static List<String> texts(GameState screen)
	{
		List<String> texts = new ArrayList<String>();
		for (SpriteObject node : nodes(screen.tracker))
		{
			if (text(node) != null)
			{
				texts.add(text(node));
			}
		}
		return texts;
	}

	/** The screen's label showing the given text. */
	public static SpriteObject label(GameState screen, String text)
	{
		for (SpriteObject node : nodes(screen.tracker))
		{
			// Called on the wanted text, so nodes whose text is null simply don't match; the first
			// match in list order wins.
			if (text.equals(text(node)))
			{
				return node;
			}
		}
		throw new AssertionError(text);
	}

	/** The solution nodes from the given one to the pair's other dot. */
	public static List<PathNode> route(PathNode from)
	{
		List<PathNode> list = new ArrayList<PathNode>();
		// Follows sibling links until null; started from the pair's last node, it gives a list of
		// one.
		for (PathNode node = from; node != null; node = node.sibling)
		{
			list.add(node);
		}
		return list;
	}
}
