/*
 * Base for all screens, sharing one static Graphics, the current screen and a dirty flag.
 * changeScreen makes a screen current, blocks input for 300 ms, sets up the slide transition and
 * asks Game to refresh; paintScreen then draws the slide or the content plus soft key labels. Key
 * presses arrive through dispatchKey, which turns soft and fire keys into codes for handleKey, and
 * handleKey passes them down the next chain to Game.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen { public void onCommand(int cmd) {}
	protected static final int SCREEN_WIDTH = 240;
	protected static final int SCREEN_HEIGHT = 320;
	public static Graphics graphics;
	public static Screen current;
	public static int transition;
	public static boolean dirty;
	public static long inputBlockUntil;
	public static BitmapFont[] fonts;
	public static int fontIndex;
	public Screen next;
	public int type;
	public int[] softKeys;
	public int height;
	
	/**
	 * -1 in fireAction and in both soft key slots means none, so no label is drawn and the fire
	 * key reaches onCommand.
	 */
	public Screen(int type) {fireAction = -1; softKeys = new int[] { -1, -1 };
		this.type = type;
	}

	public abstract void drawContent();
	/**
	 * A loop step sleeps 300 ms unless a repaint is pending.
	 */
	public void update() {if (dirty) return; delay(300);}

	public int fireAction;
	public static void openNameEntry() {new TextEntryScreen(HighScores.playerName).open(); }
	public static void setDirty() {dirty = true; }
	public static void resetClip() { graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT); }
	public static void drawText(String text, int x, int y, int anchor) {fonts[fontIndex].drawString(graphics, text, x, y, anchor); }
	public static int stringWidth(int fontIdx, String text) {return fonts[fontIdx].stringWidth(text); }
	public static int charWidth(int fontIdx, char ch) {return fonts[fontIdx].charWidth(ch); }
	public static void loadFonts() {Screen.fonts = new BitmapFont[3]; Screen.fonts[0] = new BitmapFont(72); Screen.fonts[1] = new BitmapFont(11); Screen.fonts[2] = new BitmapFont(81); }

	// codes below 7 go to the left soft key, 0..4 also become the fire key action
	public final void setSoftKey(int i) {softKeys[i < 7 ? 0 : 1] = i; switch (i) {
	case 0:
	case 1:
	case 2:
	case 3:
	case 4:
		fireAction = i; break;
	default:
		return;
	}}

	public static void drawBar(int top, int bottom) {Game.drawSprite(graphics, 17, 236, top); Game.drawSpan(Screen.graphics, 18, 236, top + 3, 240, bottom - 2); Game.drawSprite(Screen.graphics, 19, 236, bottom - 2); }
	public static void drawBorder(int x) {Game.drawSprite(Screen.graphics, 15, x, 32); Game.drawSpan(Screen.graphics, 10, x, 35, x + 6, 285); Game.drawSprite(Screen.graphics, 11, x, 285); }
	public static void drawSlide(int offset) {Game.drawSpan(Screen.graphics, 3, 0, 32, offset, 288); drawBorder(offset); resetClip(); }
	public final boolean isCurrent() {return this == current; }
	/**
	 * Reopening the current screen only marks it dirty; otherwise the old current becomes next, so
	 * changeScreen(null) can return to it.
	 */
	public void open() {if (current == this) { markDirty(); return; } next = current; Menu.changeScreen(this); }
	public static Menu createMessage(String text, int key) {return new LevelScreen(text, key); }
	/**
	 * result is 0 for a tie, 1 when scores[0] leads and 2 when scores[2] leads; 5 to 3 gives
	 * result 1, so getPlayerName(0) names the leader.
	 */
	public static Menu createResultScreen() {int result = Game.scores[0] - Game.scores[2]; if (result > 0) result = 1; else if (result < 0) result = 2; Menu screen =
				createMessage((result == 0 ? Game.getString(51) : Game.getPlayerName(result - 1) + Game.getString(52)) + "\n\n" + Game.getPlayerName(0) + Game.getString(50) + Game.scores[0] + '\n' + Game.getPlayerName(1) + Game.getString(50) + Game.scores[2] + Game.getString(53), 52); screen.title = Game.getString(54); screen.focusIndex = 0; return screen; }

	/**
	 * The menu is opened, with focus on its last item, before destroyApp is called.
	 */
	public static void exitGame() {Menu menu = new Menu(-1, 39, 9); menu.focusIndex = menu.items.length - 1; menu.open(); Game.midlet.destroyApp(true); }
	/**
	 * With no transition running, the slide starts at 240 plus the leaving screen's height. One
	 * already at 100 becomes 380, which paintScreen draws at 480-380 = 100, so the slide carries
	 * on from where it was. A null screen means going back to current.next.
	 */
	public final void markDirty() {if (isCurrent()) dirty = true; } public static void changeScreen(Screen screen) {inputBlockUntil = System.currentTimeMillis() + 300L; if (Game.midlet == null) return; if (current != null) if (transition == 0) transition = 480 - SCREEN_WIDTH + current.height;
	else if (transition < SCREEN_WIDTH) transition = 2 * SCREEN_WIDTH - transition; if (screen == null) { screen = current.next; } current = screen; setDirty(); Game.refresh(); }
	public static Menu createAbout() {return new ScrollScreen(); }
	public static Menu createPanel(int actionText, int actionText2) {Menu menu = new Menu(actionText, actionText2, 9); menu.setSoftKey(8); return menu; }
	public static Menu createChoiceNamed(String str1, String str2) {Menu menu = new Menu(str1, str2, 9); menu.setSoftKey(4); return menu; }
	public static Menu createChoice(int action, int instruction) {Menu menu = new Menu(action, instruction, 9); menu.setSoftKey(4); return menu; }
	public static Menu createInfo(int str1, int str2) {Menu menu = new Menu(str1, str2, 9); menu.setSoftKey(3); menu.focusIndex = 0; return menu; }
	public static Menu createNamedInfo(String str1, String str2) {Menu menu = new Menu(str1, str2, 9); menu.setSoftKey(3); menu.focusIndex = 0; return menu; }
	public static Menu createItemMenu(int titleId, int listIndex) {return new ItemMenu(titleId, listIndex); }

	/**
	 * A non-null graphics means a paint is in progress, so this one returns without clearing it.
	 * Above 240 the slide is drawn at 480-transition; otherwise the content is drawn, and the
	 * slide stops once transition falls below 240-height.
	 */
	public final void paintScreen(Graphics gfx) {try {if (graphics != null) return; graphics = gfx; if (transition > SCREEN_WIDTH) { drawSlide(2 * SCREEN_WIDTH - transition); Game.drawSpan(graphics, 1, 0, SCREEN_WIDTH + 48, SCREEN_WIDTH, SCREEN_HEIGHT); } else {
			drawContent(); if (transition > 0) if (transition < SCREEN_WIDTH - height) transition = 0; else { drawSlide(transition); } }
			// Drawing exceptions are dropped, and graphics is cleared afterwards.
			if (softKeys[0] >= 0 || softKeys[1] >= 0) { resetClip(); fontIndex = 1; graphics.setColor(0xFFFFFF); if (softKeys[0] >= 0) { drawText(Game.getString(softKeys[0]), 0, SCREEN_HEIGHT - 2, 36); } if (softKeys[1] >= 0) { drawText(Game.getString(softKeys[1]), SCREEN_WIDTH, SCREEN_HEIGHT - 2, 40); }}} catch (Exception ex) {} graphics = null; }

	/**
	 * Keys pass down the "next" chain; only the bottom screen hands them to Game.
	 */
	public void handleKey(int key) {if (next == null) Game.onKey(key); else next.handleKey(key); }
	/**
	 * Key 0 skips the input block and goes to onCommand.
	 */
	public final void poll(int param1) { dispatchKey(0); }
	// -6 and -7 are the left and right soft keys, -5 the fire key
	public final void dispatchKey(int key) {try {if (key == -6) { if (softKeys[0] >= 0) { handleKey(softKeys[0]); } } else if (key == -7) {
		// Soft keys run even while input is blocked and are then also passed to onCommand. Other
		// non-zero keys are dropped until inputBlockUntil passes, and the fire key becomes
		// fireAction when one is set.
		if (softKeys[1] >= 0) { handleKey(softKeys[1]); } } else if (key != 0 && inputBlockUntil > System.currentTimeMillis()) return; if (fireAction != -1 && key == -5) { handleKey(fireAction); return; }onCommand(key);} catch (Exception ex) {} }

	/**
	 * With next null, this screen's keys go straight to Game.
	 */
	public static void clearNext(Screen screen) {screen.next = null; changeScreen(screen); }
	/**
	 * Sleeping is skipped while dirty is set, so a pending repaint is not held up.
	 */
	public static void delay(int time) {try {if (dirty) return; Thread.sleep(time); } catch (Exception e) {} }
}
