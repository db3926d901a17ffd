/**
 * Help page that can first play a demo, then shows wrapped text and opens a ListScreen for the
 * rest of it. The static phase drives it: 0 sets up the demo, or skips it when Game.helpMode is 1;
 * 1 while update runs the demo; 2 once the demo ends or key 3 is pressed, after which the normal
 * menu update applies.
 */
public class HelpScreen extends Menu {

    public final void drawTitle() {
        scrollFlags = 0;
        super.drawTitle();
        Screen.graphics.drawImage(Game.getImage(2), 0, 32, 20);
        ListScreen.drawRankIcons(49);

        if (phase == 0) {
            if (Game.helpMode == 1) {
                phase = 2;
                return;
            }

            if (Game.helpMode == 2)
                Game.setupHelpDemo();
            else
                Game.setupLevelDemo();
        }

        if (phase < 2) {
            Game.drawDemo();
            phase = 1;
        }
    }

    public final int getContentTop() {
        // Centres 22-pixel rows in the 222-pixel area clipped below y 66, e.g. 5 rows give 66 + 56
        // = 122.
        int y = 222 - items.length * 22;
        if (y < 0)
            y = 0;
        return 66 + y / 2;
    }

    public static int phase;

    public ListScreen textBox;

    public final void update() {
        if ((phase == 0) || (phase >= 2))
            super.update();
        else if (Game.updateDemo()) {
            Screen.setDirty();
            Game.waitDemo(24);
        } else
            phase = 2;
    }

    public final void handleKey(int keyCode) {
        if ((keyCode == 3) && super.isCurrent()) {
            phase = 2;
            textBox.open();
        } else
            super.handleKey(keyCode);
    }

    public final void setClipRegion() {
        Screen.graphics.setClip(0, 66, 240, 222);
    }

    public HelpScreen(String text) {
        super(7);

        if (Game.stage == 8)
            title = Game.getString(61);
        else if (Game.stage == 9)
            title = Game.getString(62);
        else
            title = Game.getString(63) + Game.stage;

        // The text must contain a newline: the first line becomes the items and the rest feeds the
        // ListScreen.
        int i = text.indexOf('\n');
        items = Game.wrapText(text.substring(0, i), 1, 236);
        setSoftKey(3);
        setSoftKey(9);

        textBox = new ListScreen(Game.splitLines(text.substring(i + 1)), title);
    }

    public final void reset() {
        textBox.reset();
        phase = 0;
        scrollIndex = 0;
    }

}
