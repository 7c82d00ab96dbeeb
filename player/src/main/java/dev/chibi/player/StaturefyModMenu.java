/*
 * Gives Mod Menu a factory that opens the Staturefy settings screen, with the calling screen as
 * its parent.
 */
package dev.chibi.player;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class StaturefyModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return StaturefyConfigScreen::new;
	}
}
