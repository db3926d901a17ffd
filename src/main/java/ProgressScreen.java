/**
 * Shown while a score is submitted: update starts ScoreSubmitter on the frame where progress is 1
 * and advances progress each frame up to 98, and drawContent blacks out the unfilled part of the
 * bar image.
 */
public class ProgressScreen extends Screen {

	public final void drawContent() {
		Menu.drawHeader();

		Screen.graphics.drawImage(Game.getImage(5), 66, 160, 20);

		Screen.graphics.setColor(0);
		// E.g. progress 50 gives w 51, leaving 52 pixels black.
		int w = 103 * progress / 100;
		Screen.graphics.fillRect(68 + w, 162, 103 - w, 16);

		Screen.graphics.setColor(0x0AFDFD);
		Screen.fontIndex = 1;
		Screen.drawText(Game.getString(58), 120, 158, 1 | 32);
	}

	public final void update() {
		if (progress == 0)
			Screen.transition = 0;
		else {
			if (progress == 1)
				ScoreSubmitter.submitScore(HighScores.playerName, Game.score);
			super.update();
		}

		if (progress < 98)
			progress++;

		Screen.setDirty();
	}

	public final void handleKey(int keyCode) {
		super.handleKey(keyCode);

		if (super.isCurrent())
			Screen.changeScreen(null);
	}

	public int progress;

	public ProgressScreen() {
		super(6);

		setSoftKey(8);
	}

}
