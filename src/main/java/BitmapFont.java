import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One of the game's three fonts; spec is a sum of MIDP Font face, style and size constants.
 */
public class BitmapFont {

	public Font font;

	public BitmapFont(int spec) {
		font = Font.getFont(spec & 0x60, spec & 0x7, spec & 0x18);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}

	public int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public int charWidth(char ch) {
		return font.charWidth(ch);
	}
}
