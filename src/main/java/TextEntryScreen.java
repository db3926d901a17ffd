/**
 * Name entry with multi-tap keys: digit commands append or cycle letters in the static text, and
 * the last menu row draws it as a field with a blinking caret. keyChars holds one line of
 * characters per digit key, indexed by the digit.
 */
public class TextEntryScreen extends Menu {

    public static String text;
    public int lastKey, letterIndex;
    public long lastKeyTime;
    public static String[] keyChars = Game.splitLines("+-0*/\\[]=><#\n.1?!,@_&~:;\"-()\'%$^+-0*/\\[]=><#\nABC2abc\nDEF3def\nGHI4ghi\nJKL5jkl\nMNO6mno\nPQRS7pqrs\nTUV8tuv\nWXYZ9wxyz");

    public final int drawItem(int i, int y) {
        if (i < (items.length - 1))
            return super.drawItem(i, y);

        Game.beginTextField();
        Screen.graphics.setColor(0x408080);
        Screen.graphics.fillRect(5, y, 230, 22);
        Screen.graphics.setColor(0xffffff);
        Screen.drawText(text, 5, y, 20);
        int x = 5 + Screen.stringWidth(Screen.fontIndex, text) + 1;
        if (Menu.blink())
            Screen.graphics.fillRect(x, y, 1, 22);

        Screen.graphics.setColor(0x4477FF);

        return 22;
    }

    public static void deleteLastChar() {
        int len = text.length();
        // A single character or an empty string both leave an empty text.
        if (len < 2)
            text = "";
        else
            text = text.substring(0, len - 1);
    }

    // keys 1-9 cycle through their letters when pressed again within a second, 0 deletes
    public final void onCommand(int command) {
        if ((command >= '1') && (command <= '9')) {
            int k = command - '0';
            long t = lastKeyTime;
            lastKeyTime = System.currentTimeMillis();
            if ((lastKey == k) && ((lastKeyTime - t) <= 1000L)) {
                // Cycling wraps, e.g. key 2's seven characters return to the first after the last;
                // the new letter replaces the last one, so the length stays the same.
                letterIndex = (letterIndex + 1) % keyChars[k].length();
                deleteLastChar();
                text += keyChars[k].charAt(letterIndex);
            } else {

                // A fresh letter is only added while the name is under 8 characters.
                if (text.length() >= 8)
                    return;

                letterIndex = 0;
                text += keyChars[k].charAt(letterIndex);
            }
            lastKey = k;
        } else if (command == '0') {
            deleteLastChar();
            // Resetting lastKey makes the next digit press start a new letter.
            lastKey = 0;
        }
    }

    public final void update() {
        Game.updateTextInput();
        Screen.delay(40);
        Screen.setDirty();
    }

    public final void handleKey(int keyCode) {
        // Key 3 is ignored while this screen is current and the name is empty.
        if ((keyCode != 3) || !super.isCurrent() || (text.length() != 0))
            super.handleKey(keyCode);
    }

    public TextEntryScreen(String startName) {
        super(66, 67, 9);

        if (startName == null)
            startName = Game.getString(46);
        TextEntryScreen.text = startName.trim();
        setSoftKey(3);
        setSoftKey(8);

        Game.startTextInput();
    }
}
