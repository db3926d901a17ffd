/**
 * Runs a timed multiple-choice question: the constructor wraps the answer texts and hides the
 * first one, the right answer, in a random row, and number keys pick a row. The state field drives
 * everything: 0 counts the bonus down while the bar grows, 1 is timed out, 2 shows the pick, 3
 * moves the remaining bonus into Game's time, 4 shows rank icons until Game is ready, 5 hands over
 * to Menu, and 6 ends the turn. drawTitle starts the clock on the first paint, and update advances
 * the state on each loop.
 */
public class ListScreen extends Menu {
	public int selectedIndex;
	public long startTime;
	public int barWidth;
	public int state;
	public int remaining;
	public int rightIndex;
	public int totalHeight;
	public String[][] wrappedLines;

	public final void updateTimer() {
		if (state == 0) {
			// Zero means drawTitle has not started the clock yet; stopTimer's -1 skips the timing
			// and falls through to the end values.
			if (startTime == 0L) { return; }
			if (startTime > 0L) {
				int elapsed = (int) (System.currentTimeMillis() - startTime);
				if (elapsed < 15000) {
					// Counts linearly from 1000*timeUnit down to 100 over 15 s; with timeUnit 1
					// and 7500 ms gone, 1000 - 900*7500/15000 = 550 and barWidth = 103*7500/15000
					// = 51.
					remaining = 1000 * Game.timeUnit + (100 - 1000 * Game.timeUnit) * elapsed / 15000;
					barWidth = 103 * elapsed / 15000;
					return;
				}
			}
			remaining = 100; barWidth = 103; state = 1;
		}
	}

	public final boolean isRightSelected() { return selectedIndex == rightIndex; }

	/**
	 * Rows are 22 pixels per wrapped line with a 32-pixel minimum, so a one-line item gets height
	 * 32 and its text moves down (32-22)/2 = 5 pixels; the returned height lets the caller stack
	 * rows.
	 */
	public final int drawItem(int index, int top) {int itemTop = top; int height = wrappedLines[index].length * 22; if (height < 32) { top += (32 - height) / 2; height = 32; }
		if (index == selectedIndex && index == rightIndex) { graphics.setColor(0x4477FF); graphics.fillRect(0, itemTop, SCREEN_WIDTH, height); }
		else if ((index & 1) != 0) { Game.drawSpan(graphics, 2, 0, itemTop, SCREEN_WIDTH, itemTop + height); resetClip(); }
		int color = 0xFFFFCC;

		// After a pick, the right row turns green when it was chosen or while state is 2, and in
		// state 2 it is 0xCCBB69 instead; a wrong pick is red.
		if (selectedIndex != -1) { if (index == rightIndex) { if ((index == selectedIndex) || state == 2) { color = 0x00FF00; if (state == 2) { color = 0xCCBB69; } } }
		else if (index == selectedIndex) { color = 0xFF0000; } } drawLabel(itemTop + height / 2, index, color); graphics.setColor(color); fontIndex = 1;
		for (int i = 0; i < wrappedLines[index].length; i++) { drawText(wrappedLines[index][i], 36 - 1, top, 20); top += 22; } return height; }

	public final void drawTitle() { scrollFlags = 0;
		// The black fill starts at 106-barWidth and covers the right end of the bar image, so the
		// visible bar shrinks as barWidth grows.
		super.drawTitle(); Screen.graphics.drawImage(Game.getImage(2), 0, 32, 20); if (state < 4) { fontIndex = 1; Screen.graphics.drawImage(Game.getImage(5), 1, 39, 20); Screen.graphics.setColor(0); Screen.graphics.fillRect(106 - barWidth, 41, barWidth, 16);
		Screen.graphics.setColor(0x00FF00); drawText(Game.formatNumber(remaining), 4, 39, 20); if (isRightSelected()) { Screen.graphics.drawImage(Game.getImage(6), 120, 288, 33); }
		String s = Game.formatNumber(Game.scores[Game.currentIndex * 2]); int width = Screen.fonts[0].stringWidth(s); int previousColor = Screen.graphics.getColor(); Screen.graphics.setColor(0x363636); Screen.graphics.fillRect(207 - width, 39, width, 20);
		Screen.graphics.setColor(previousColor); drawText(s, 207, 39, 24); }
		else { drawRankIcons(49); if (state == 4) { Game.onLevelDone(); }
		} if (startTime == 0L) { startTime = System.currentTimeMillis(); } }

	/**
	 * Before the first paint has set startTime, and in state 5, plain Menu behaviour applies; if
	 * this screen is current again after leaving state 0, a SettingsScreen is pushed on top of it.
	 */
	public final void update() {if (startTime == 0L || state == 5) { super.update(); return; } if (state != 0 && super.isCurrent()) {
		Screen menu = new SettingsScreen(); menu.next = this; changeScreen(menu); Game.playSound(18); return; } if (state == 6) { if (isRightSelected()) { Game.addTime(remaining); remaining = 0; }
		// Bonus moves to Game one step per update, at most 1000, 100 or 10 at a time, then the
		// rest: 2345 goes to 1345, 345, 245, 145, 45, 35, 25, 15, 5 and 0. At 0 the speed comes
		// from the bar, so barWidth 0 gives 17 and a full 103 gives 1.
		Game.finishTurn(); return; } if (state == 3) { if (remaining == 0) { Game.setSpeed((103 - barWidth) * 16 / 103 + 1); setDirty(); state = 4; return; } int increment = remaining; if (increment > 1000) { increment = 1000; }
		else if (increment > 100) { increment = 100; }
		else if (increment > 10) { increment = 10; } remaining -= increment; Game.addTime(increment); setDirty(); } else if (state == 1) { delay(100); } else if (state == 4) { if (Game.isReady()) { state = 5; }
		// A right pick waits 500 ms and then enters state 3 with sound 22; a wrong pick waits 2000
		// ms and goes straight to state 5.
		setDirty(); } else { int elapsed = (int) (System.currentTimeMillis() - startTime); if (state == 0) { updateTimer(); setDirty(); }
			else if (state == 2) { boolean rightSelected = isRightSelected(); if (elapsed > (rightSelected ? 500 : 2000)) { state = 3; if (rightSelected) { Game.playSound(22); }
			else { state = 5; setDirty(); }
			} else { delay(100); } } else { super.update(); } } }

	/**
	 * Only a started clock becomes -1, which makes updateTimer jump to the end values.
	 */
	public final void stopTimer() { if (startTime != 0L) { startTime = -1L; } updateTimer(); }

	// number keys '1'.. pick an answer
	public final void onCommand(int key) { if (selectedIndex == -1) {
		// Key '1' picks index 0. Odd scores slots count right answers for each
		// player. Clearing startTime restarts timing on the next paint.
		int index = key - '1'; if (index < 0 || index >= items.length) { return; } selectedIndex = index; state = 2; startTime = 0L; Screen menu = new SettingsScreen(); menu.next = this; if (isRightSelected()) { int idx = Game.currentIndex * 2 + 1; Game.scores[idx] = Game.scores[idx] + 1; }
		// Sound 20 marks a right pick and 21 a wrong one.
		changeScreen(menu); Game.playSound(isRightSelected() ? 20 : 21); } }

	public final int getContentTop() { return totalHeight; }
	public final void setClipRegion() { graphics.setClip(0, 66, SCREEN_WIDTH, 222); }

	public static void drawLabel(int top, int index, int labelColor) {graphics.drawImage(Game.getImage(16), 0, top + 16, 36); fontIndex = 1; graphics.setColor(labelColor == 0 ? 0xFFFFFF : labelColor); drawText(Game.formatNumber(index + 1), 17, top + 18, 33); }

	/**
	 * At most four icons are drawn, one per two ranks, and an odd count ends in icon 22, so 3
	 * ranks give icons 21 and 22.
	 */
	public static void drawRankIcons(int top) {int totalRanks = Game.countRanks(); for (int i = 0; totalRanks > i * 2; i++) {
		int icon = totalRanks == i * 2 + 1 ? 22 : 21; Game.drawSprite(Screen.graphics, icon, 75 + 30 * i, top); if (i >= 4 - 1) break; } Screen.resetClip(); }

	public final void layoutItems() {
		// totalHeight ends as the top y that centres the rows in the 222-pixel area starting at y
		// 66; three one-line items take 96 pixels, giving 66 + 63 = 129.
		wrappedLines = new String[items.length][]; totalHeight = 0; for (int i = 0; i < items.length; i++) { wrappedLines[i] = Game.wrapText(items[i], 1, 206); if (wrappedLines[i].length * 22 < 32) { totalHeight += 32; } else { totalHeight += wrappedLines[i].length * 22; } } totalHeight = 66 + (222 - totalHeight) / 2; }

	/**
	 * startTime 0 lets the next paint restart the clock for the unanswered question.
	 */
	public final void reset() { startTime = 0L; selectedIndex = -1;
		remaining = 1000 * Game.timeUnit; barWidth = 0; state = 0; }

	public final void handleKey(int key) {
		// Code 3 ends the turn through state 6 on the next update.
		if (key == 3) { state = 6; return; } super.handleKey(key); }

	// the first item is the right answer; the others are shuffled and it takes the free slot
	public ListScreen(String[] items, String s) { super(0); title = s; this.items = items; layoutItems();
		String[][] lines = wrappedLines; wrappedLines = new String[lines.length][];
		// Each answer but the first goes to a random empty row, retrying until one is free, so
		// exactly one row stays null. Only wrappedLines is shuffled, not items.
		for (int i = lines.length - 1; i > 0; i--) { int index = Game.randomIndex(lines.length); while (wrappedLines[index] != null) { index = Game.randomIndex(lines.length); } wrappedLines[index] = lines[i]; }
		int i = 0; while (wrappedLines[i] != null) { i++; } wrappedLines[i] = lines[0]; rightIndex = i; super.setSoftKey(8); }
}
