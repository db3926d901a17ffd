/**
 * Vertical menu whose rows come from string ids in Game.menuLists, with a selection moved by
 * direction commands and a highlight bar that slides toward the selected row. drawItem calls
 * animateHighlight for the selected row, and getContentTop draws the bar from the static
 * highlightY and highlightWidth, which all item menus share. Pressing key 0 sends the selected
 * item's id on to Menu.handleKey.
 */
public class ItemMenu extends Menu {

    public void drawTitle() {
        scrollFlags = 8;
        super.drawTitle();
    }

    public void onCommand(int command) {
        int d = Game.getDirection(command);
        if (d == -1) {
            // Both directions wrap: moving up from row 0 of 4 lands on row 3.
            if (selected == 0)
                selected = items.length;
            selected--;
        } else if (d == -2) {
            selected++;
            if (selected == items.length)
                selected = 0;
        } else
            return;

        super.markDirty();
    }

    public int selected;

    public int itemIds[];

    public int drawItem(int i, int y) {
        int x1 = 0;
        // Ids 20 and 21 get a checkbox after the label, ticked when Game.soundEnabled or
        // Game.vibrationEnabled is nonzero; x1 grows by 12 so the highlight also covers the box.
        if ((itemIds[i] == 20) || (itemIds[i] == 21)) {
            x1 = Screen.stringWidth(Screen.fontIndex, items[i]);
            Screen.graphics.setColor(0xFFFF00);
            Screen.graphics.fillRect(34 + x1 + 1, y + 12 - 5, 10, 10);
            Screen.graphics.setColor(0x88B54F);
            Screen.graphics.fillRect(34 + x1 + 2, y + 1 + 12 - 5, 8, 8);
            if (((itemIds[i] == 20) && (Game.soundEnabled != 0))
                    || ((itemIds[i] == 21) && (Game.vibrationEnabled != 0)))
                Game.drawSprite(Screen.graphics, 20, 34 + x1 + 1 + 5, y + 12);
            Screen.resetClip();
            x1 += 12;
        }

        if (i == selected) {
            int w;
            if (x1 != 0)
                w = x1;
            else
                w = Screen.stringWidth(Screen.fontIndex, items[i]);
            animateHighlight(y, w + 8);

            Screen.graphics.setColor(0xFFFFCC);
        } else
            Screen.graphics.setColor(0xFFFFCC);

        Screen.drawText(items[i], 34, y, 20);
        return 23;
    }

    public final void handleKey(int keyCode) {
        if (keyCode == 0)
            keyCode = itemIds[selected];

        super.handleKey(keyCode);
    }

    public ItemMenu(int strIndex, int listIndex) {
        super(5);

        height = 214;
        title = Game.getString(strIndex);

        itemIds = Game.menuLists[listIndex];
        items = new String[itemIds.length];
        for (int i = 0; i < itemIds.length; i++)
            items[i] = Game.getString(itemIds[i]);

        setSoftKey(0);
        if (listIndex == 0)
            setSoftKey(10);
        else
            setSoftKey(8);
    }

    public static int highlightY, highlightWidth;

    public final void setClipRegion() {
        Screen.graphics.setClip(0, 32, 240, 256);
    }

    public static int smoothStep(int delta) {
        if (delta == 0)
            return 0;

        // Moves half the remaining distance, rounded so a delta of 1 still moves 1 and the bar
        // reaches its target, e.g. 10 gives 5 and -3 gives -2.
        delta -= delta / 2;

        Screen.setDirty();

        return delta;
    }

    public static void animateHighlight(int y, int width) {
        // The first placement jumps straight to the row instead of sliding from 0.
        if (highlightY == 0)
            highlightY = y;

        highlightY += smoothStep(y - highlightY);
        highlightWidth += smoothStep(width - highlightWidth);
    }

    public void open() {
        selected = 0;

        super.open();
    }

    public int getContentTop() {
        if (highlightY > 0) {
            Screen.drawBorder(26);
            Game.drawSprite(Screen.graphics, 13, 29, highlightY);
            Game.drawSpan(Screen.graphics, 12, 30, highlightY, 30 + highlightWidth + 1, highlightY + 24);
            Game.drawSprite(Screen.graphics, 14, 30 + highlightWidth, highlightY);
            Screen.resetClip();
        }

        // Centres 23-pixel rows in the 256 pixels below y 32, e.g. 6 rows give 32 + 59 = 91.
        int y = 256 - items.length * 23;
        if (y < 0)
            y = 0;
        return 32 + y / 2;
    }

}
