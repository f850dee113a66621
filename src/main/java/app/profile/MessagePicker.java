/*
 * Stores texts, each tagged with an inclusive level range, and returns a random one whose range
 * covers a requested level. The add*Messages methods load fixed resource strings with preset
 * ranges through addFromResource and return this for chaining. pickMessage filters the entries by
 * level and picks uniformly among the matches. Each call to an add method appends its entries
 * again, so a repeated call gives those texts extra weight.
 */
package app.profile;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements a simple generator for level-dependent messages.
 * Sample usage:
 * <code>
 * MessagePicker picker = new MessagePicker(getResources()).addMainMessages();
 * picker.addHintMessages();
 * for (int i = 0; i < 100; i++)
 *     System.out.println(picker.pickMessage(20));
 * </code>
 */
public class MessagePicker {
	/**
	 * LevelMessage objects in insertion order; duplicates are kept and each one counts separately
	 * when picking.
	 */
	private final List entries;
	private final Random random;
	private final Resources resources;

	/**
	 * Every entry in range is equally likely to be picked.
	 */
	private static class LevelMessage {
		/**
		 * Both bounds are inclusive; if minLevel exceeds maxLevel, no level ever matches.
		 */
		private final int minLevel;
		private final int maxLevel;
		private final String text;

		public LevelMessage(int minLevel, int maxLevel, String text) {
			this.minLevel = minLevel;
			this.maxLevel = maxLevel;
			this.text = text;
		}
		
		public String getText() {
			return text;
		}

		/**
		 * For example, a range of 2 to 10 accepts 2 and 10 and rejects 1 and 11.
		 */
		public boolean isInRange(int level) {
			return level >= minLevel && level <= maxLevel;
		}
	}

	public MessagePicker(Resources resources) {
		this.resources = resources;
		this.entries = new ArrayList();
		this.random = new Random();
	}

	public MessagePicker addBasicMessages() {
		// Levels 1 to 4 never see this first basic message, because its range starts at 5.
		addFromResource(5, 100, StringIds.basicMessage1);
		addFromResource(1, 100, StringIds.basicMessage2);
		addFromResource(1, 100, StringIds.basicMessage3);
		return this;
	}

	public MessagePicker addMainMessages() {
		addFromResource(1, 100, StringIds.mainMessage1);
		addFromResource(1, 5, StringIds.mainMessage2);
		addFromResource(1, 100, StringIds.mainMessage3);
		addFromResource(1, 20, StringIds.mainMessage4);
		addFromResource(1, 20, StringIds.mainMessage5);
		addFromResource(3, 30, StringIds.mainMessage6);
		addFromResource(4, 25, StringIds.mainMessage7);
		addFromResource(8, 100, StringIds.mainMessage8);
		addFromResource(10, 100, StringIds.mainMessage9);
		addFromResource(2, 10, StringIds.mainMessage10);
		addFromResource(2, 10, StringIds.mainMessage11);
		addFromResource(2, 10, StringIds.mainMessage12);
		addFromResource(3, 20, StringIds.mainMessage13);
		addFromResource(2, 10, StringIds.mainMessage14);
		addFromResource(3, 30, StringIds.mainMessage15);
		addFromResource(4, 15, StringIds.mainMessage16);
		addFromResource(9, 100, StringIds.mainMessage17);
		addFromResource(11, 100, StringIds.mainMessage18);
		addFromResource(3, 50, StringIds.mainMessage19);
		addFromResource(3, 50, StringIds.mainMessage20);
		addFromResource(5, 100, StringIds.mainMessage21);
		addFromResource(1, 15, StringIds.mainMessage22);
		addFromResource(10, 100, StringIds.mainMessage23);
		return this;
	}

	/**
	 * Convenience function that calls addMessage() with the resource string.
	 */
	public void addFromResource(int minLevel, int maxLevel, int stringId) {
		// The string is resolved once here and stored, so the entry keeps this text from then on.
		addMessage(minLevel, maxLevel, resources.getString(stringId));
	}

	public void addMessage(int minLevel, int maxLevel, String text) {
		entries.add(new LevelMessage(minLevel, maxLevel, text));
	}

	public MessagePicker addRareMessages() {
		// Each rare message matches only one level, so at that level it competes equally with
		// every wider entry that also covers it.
		addFromResource(1, 1, StringIds.rareMessage1);
		addFromResource(2, 2, StringIds.rareMessage2);
		addFromResource(3, 3, StringIds.rareMessage3);
		return this;
	}

	public MessagePicker addHintMessages() {
		addFromResource(1, 100, StringIds.hintMessage1);
		addFromResource(2, 100, StringIds.hintMessage2);
		return this;
	}

	public MessagePicker addLevelMessages() {
		addFromResource(1, 1, StringIds.levelMessage);
		return this;
	}

	public MessagePicker addEventMessages() {
		addFromResource(1, 100, StringIds.eventMessage1);
		addFromResource(1, 100, StringIds.eventMessage2);
		addFromResource(1, 100, StringIds.eventMessage3);
		addFromResource(1, 100, StringIds.eventMessage4);
		return this;
	}
	
	/**
	 * Returns a pseudorandom message applicable to the specified level.
	 */
	public String pickMessage(int level) {
		// The match list is rebuilt on every call, so the cost grows linearly with the number of
		// entries.
		final List matches = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			final LevelMessage m = (LevelMessage) entries.get(i);
			if (m.isInRange(level))
				matches.add(m);
		}
		// Null comes back when no entry covers the level, for example level 0 or a picker with
		// nothing added.
		if (matches.isEmpty()) return null;
		// nextInt(size) yields 0 to size-1, so each of n matches has probability 1/n.
		final LevelMessage result = (LevelMessage) matches.get(random.nextInt(matches.size()));
		return result.getText();
	}
}
