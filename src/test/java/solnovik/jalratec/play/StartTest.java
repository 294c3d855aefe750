/*
 * Checks the launch path: on the first frame the fade background is fully opaque. After more than
 * 50 and at most 100 frames the main menu is on top, with its web view and its enter button shown
 * and no dialog open.
 */
package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {

	@Test
	public void logoFadesAndOpensTheMainMenu() {
		AppDriver app = AppDriver.start();
		app.frame();
		assertEquals(255, GameApp.sFadeBg.getAlpha());
		int frames = app.framesUntil(() -> app.current() instanceof GameMenu, 100);
		assertTrue("the logo stays a while", frames > 50);
		GameMenu menu = app.current(GameMenu.class);
		assertTrue(menu.findViewById(R.id.wv2).isShown());
		assertTrue(menu.findViewById(R.id.entergame).isShown());
		assertNull(app.dialog());
	}
}
