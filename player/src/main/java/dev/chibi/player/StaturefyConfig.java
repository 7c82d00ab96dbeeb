/*
 * Holds the settings: the player's own profile, everyone else's profile, the first-person hand-scale
 * toggle and per-player overrides. They are stored as JSON in staturefy.json in the loader's config
 * directory, read by load() and written by every setter; a missing or unreadable file leaves the
 * defaults (vanilla, vanilla, on, no overrides).
 */
package dev.chibi.player;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StaturefyConfig {
    public static final Logger LOGGER = LoggerFactory.getLogger("Staturefy");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Data data = new Data();

    private StaturefyConfig() {
    }

    /** A profile chosen for one player; the name is kept so the player can be listed while offline. */
    public record PlayerOverride(UUID playerId, String name, String profileId) {
    }

    private static final class Data {
        String localProfile = BodyProfiles.VANILLA.id();
        String othersProfile = BodyProfiles.VANILLA.id();
        boolean firstPersonHandScale = true;
        List<PlayerOverride> playerOverrides = new ArrayList<>();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("staturefy.json");
    }

    public static void load() {
        data = new Data();
        if (!Files.exists(file())) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file())) {
            Data loaded = GSON.fromJson(reader, Data.class);
            if (loaded != null) {
                data = loaded;
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Could not read {}, using the defaults: {}", file(), e.toString());
        }
    }

    private static void save() {
        try {
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file())) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", file(), e);
        }
    }

    public static String localProfile() {
        return data.localProfile;
    }

    public static void setLocalProfile(String profileId) {
        data.localProfile = profileId;
        save();
    }

    public static String othersProfile() {
        return data.othersProfile;
    }

    public static void setOthersProfile(String profileId) {
        data.othersProfile = profileId;
        save();
    }

    public static boolean firstPersonHandScale() {
        return data.firstPersonHandScale;
    }

    public static void setFirstPersonHandScale(boolean enabled) {
        data.firstPersonHandScale = enabled;
        save();
    }

    /** The first-person hand follows the width of the player's own profile. */
    public static float handScaleFactor() {
        return BodyProfiles.get(data.localProfile).bodyScaleX();
    }

    public static List<PlayerOverride> playerOverrides() {
        return List.copyOf(data.playerOverrides);
    }

    public static Optional<PlayerOverride> override(UUID playerId) {
        return data.playerOverrides.stream().filter(entry -> entry.playerId().equals(playerId)).findFirst();
    }

    /** Saves the player's override; a null profile id removes it. */
    public static void setPlayerOverride(UUID playerId, String name, String profileId) {
        data.playerOverrides.removeIf(entry -> entry.playerId().equals(playerId));
        if (profileId != null) {
            data.playerOverrides.add(new PlayerOverride(playerId, name, profileId));
        }
        save();
    }

    /** The local player's own profile, else that player's override, else the profile for everyone else. */
    public static String effectiveProfile(UUID playerId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(playerId)) {
            return data.localProfile;
        }
        return override(playerId).map(PlayerOverride::profileId).orElse(data.othersProfile);
    }

    public static BodyProfile profileFor(UUID playerId) {
        return BodyProfiles.get(effectiveProfile(playerId));
    }

    /** The profile of the player that the state was made from, found by its entity id in the client level. */
    public static BodyProfile profileFor(AvatarRenderState state) {
        Minecraft minecraft = Minecraft.getInstance();
        Entity entity = minecraft.level != null ? minecraft.level.getEntity(state.id) : null;
        return entity != null ? profileFor(entity.getUUID()) : BodyProfiles.get(data.othersProfile);
    }
}
