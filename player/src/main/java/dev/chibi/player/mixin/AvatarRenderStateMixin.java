/*
 * Adds a per-render-state slot for a preview body profile, read and written through
 * AvatarPreviewDuck. The renderer mixin checks it on every submit and uses it instead of the
 * configured profile whenever it is non-null.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.AvatarPreviewDuck;
import dev.chibi.player.BodyProfile;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Carries an optional preview body profile on the render state; when set it
 * takes precedence over the configured profile.
 */
@Mixin(AvatarRenderState.class)
public abstract class AvatarRenderStateMixin implements AvatarPreviewDuck {

    /**
     * Null by default, meaning no preview. Nothing here clears it; only the setter changes it.
     */
    @Unique
    private BodyProfile staturefy$preview;

    @Override
    public BodyProfile staturefy$previewProfile() {
        return this.staturefy$preview;
    }

    @Override
    public void staturefy$setPreviewProfile(final BodyProfile profile) {
        this.staturefy$preview = profile;
    }
}
