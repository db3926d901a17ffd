/**
 * Message screen that plays a transition before acting as a menu: update goes from intro
 * (Game.startTransition) to a loop that adds 2 to Game.transitionStep with a 50 ms delay per frame
 * until it passes 30, then hands over to the menu update. Only key 3 is handled, confirming the
 * transition in mode 0 and passing key 4 to the menu otherwise.
 */
public class TransitionMenu extends Menu {

	public final int drawItem(int i, int y) {
		Screen.fontIndex = 2;

		if (i == focusIndex) {
			if (Menu.blink())
				Screen.graphics.setColor(0xFF0000);
		} else if (i == focusIndex + 1)
			Screen.graphics.setColor(0xffffff);

		super.drawLabel(i, y);

		return 26;
	}

	public final void drawTitle() {
		if (state == STATE_LOOP)
			Game.drawTransition();
	}

	public int mode;

	public final void handleKey(int keyCode) {
		if (keyCode == 3) {
			if (mode == 0)
				Game.confirmTransition();
			else
				super.handleKey(4);
		}
	}

	public int state;

	static final int STATE_EXIT = 0;
	static final int STATE_LOOP = 1;
	static final int STATE_INTRO = 2;

	public final void update() {
		if (state != STATE_EXIT) {
			if (state == STATE_INTRO) {
				Game.startTransition();
				state = STATE_LOOP;
			} else {
				Game.transitionStep += 2;
				if (Game.transitionStep > 30)
					state = STATE_EXIT;
				else
					Screen.delay(50);
			}
		} else
			super.update();

		Screen.setDirty();
	}

	public final int getContentTop() {
		// Centres 26-pixel rows in 228 pixels below y 56, e.g. 3 lines give 56 + 75 = 131.
		int y = 228 - items.length * 26;
		if (y < 0)
			y = 0;
		return 56 + y / 2;
	}

	public TransitionMenu(int strIndex, int mode) {
		super(8);

		items = Game.wrapText(Game.getString(strIndex), 2, 232);

		this.mode = mode;
		setSoftKey(3);

		state = STATE_INTRO;

		focusIndex = items.length - 1;
	}

}
