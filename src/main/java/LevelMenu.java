/**
 * Level chooser built on ItemMenu list 2: the current level is red, item 4 is dimmed and skipped
 * while the bonus is locked, and the selection opens on the current level.
 */
public class LevelMenu extends ItemMenu {

    public final int drawItem(int i, int y) {
        Screen.fontIndex = 2;
        if (i == selected) {
            Screen.graphics.setColor(0xFFFFFF);
            // The selected label is drawn first in white one pixel lower, then in green by
            // drawLabel, giving a shadow.
            Screen.drawText(items[i], 121, y + 1, 1 | 16);
            Screen.graphics.setColor(0x80FF80);
        } else if (i == (Game.currentLevel - 1))
            Screen.graphics.setColor(0xFF0000);
        else if ((Game.bonusUnlocked == 0) && (i == 4))
            Screen.graphics.setColor(0x408080);
        else
            Screen.graphics.setColor(0xffffff);

        super.drawLabel(i, y);

        return 30;
    }

    public final void drawTitle() {
        super.drawTitle();
        Screen.drawText(Game.getString(31), 120, 33, 1 | 16);
    }

    public final int getContentTop() {
        return 96;
    }

    public final void onCommand(int command) {
        super.onCommand(command);
        // item 4 is skipped while it is locked
        if ((Game.bonusUnlocked == 0) && (selected == 4))
            onCommand(command);
    }

    public final void open() {
        super.open();
        // Replaces the row 0 set by the base open, then runs '8' through the same command path as
        // a key press, lock skip included.
        selected = Game.currentLevel - 1;
        onCommand('8');
    }

    public LevelMenu() {
        super(30, 2);
    }

}
