/**
 * A titled page of lines: dialogs, and the base of every list screen. Lines that don't fit below
 * the content top scroll with up and down.
 */
public class Menu extends Screen {

	public String title;
	public String[] items;
	public int focusIndex, scrollIndex, scrollFlags;
	public boolean more;

	public Menu(int type) {
		super(type);
		// A focus index of -1 means no line blinks, so update does not repaint every frame.
		focusIndex = -1;
	}

	public Menu(int titleId, int textId, int type) {
		this(titleId < 0 ? null : Game.getString(titleId), Game.getString(textId), type);
	}

	public Menu(String title, String text, int type) {
		this(type);
		this.title = title;
		// Dialog text is wrapped at 228 px in font 1.
		items = Game.wrapText(text, 1, 228);
	}

	public void drawContent() {
		drawHeader();
		drawTitle();
		int top = getContentTop(), y = top, i = scrollIndex;
		setClipRegion();
		Screen.fontIndex = 1;
		Screen.graphics.setColor(0xffffff);
		while (i < items.length && y < 288)
			y += drawItem(i++, y);
		Screen.resetClip();
		// more is true when lines are left over or the last line ran past 288. The scroll bar
		// spans a share of the area: with top 32, 10 items, scrollIndex 2 and i 8, it runs from 83
		// to 236.
		more = i < items.length || y > 288;
		if (more || scrollIndex > 0)
			Screen.drawBar(top + (288 - top) * scrollIndex / items.length, top + (288 - top) * i / items.length);
	}

	public void drawTitle() {
		if (title != null) {
			Screen.fontIndex = 0;
			Screen.graphics.setColor(0xffffff);
			Screen.drawText(title, 120, 6, 1 | 16);
		}
	}

	public void setClipRegion() {
		Screen.graphics.setClip(0, 32, 240, 256);
	}

	public int getContentTop() {
		// A short list is centred in the 256 px area; for example, 5 items give top 32 + 146 / 2 =
		// 105. More than 11 items start at 32.
		int y = 256 - items.length * 22;
		if (y < 0)
			y = 0;
		return 32 + y / 2;
	}

	public int drawItem(int i, int y) {
		Screen.fontIndex = 1;
		Screen.graphics.setColor((i == focusIndex && blink()) ? 0xffff00 : 0xffffff);
		drawLabel(i, y);
		return 22;
	}

	public void drawLabel(int i, int y) {
		Screen.drawText(items[i], 120, y, 1 | 16);
	}

	public void onCommand(int key) {
		int d = Game.getDirection(key);
		if (d == -1 && scrollIndex > 0)
			scrollIndex--;
		else if (d == -2 && more)
			scrollIndex++;
		else
			return;
		markDirty();
	}

	/**
	 * A focus line blinks, so it is repainted a few times a second.
	 */
	public void update() {
		super.update();
		if (focusIndex >= 0)
			markDirty();
	}

	public void reset() {
		scrollIndex = 0;
	}

	public static void drawHeader() {
		Screen.graphics.setColor(0x203050);
		Screen.graphics.fillRect(0, 0, 240, 320);
		Game.drawSpan(Screen.graphics, 4, 0, 0, 240, 32);
		Game.drawSpan(Screen.graphics, 1, 0, 288, 240, 320);
		Screen.resetClip();
	}

	public static boolean blink() {
		// The blink is on for the first 300 ms of each 600 ms, counted from caretTime, so a key
		// press in the name entry restarts it.
		return (System.currentTimeMillis() - Game.caretTime) % 600 < 300;
	}
}
