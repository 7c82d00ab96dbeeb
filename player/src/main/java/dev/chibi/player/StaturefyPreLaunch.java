/*
 * Runs the Essential mixin-config registration at preLaunch, before init; any Throwable is logged
 * so that startup continues.
 */
package dev.chibi.player;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

/**
 * Arranque temprano (preLaunch) de la compatibilidad con Essential.
 */
public final class StaturefyPreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        try {
            StaturefyClient.preLaunchRegisterEssential();
        } catch (Throwable t) {
            StaturefyConfig.LOGGER.info("[Staturefy] preLaunch: registro de Essential no disponible ({})", t.toString());
        }
    }
}
