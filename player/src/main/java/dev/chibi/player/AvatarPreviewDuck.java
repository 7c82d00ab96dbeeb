/*
 * Declares a getter and setter for a BodyProfile preview slot on implementing objects.
 */
package dev.chibi.player;

/**
 * Accessor for a client-only preview profile.
 */
public interface AvatarPreviewDuck {
    BodyProfile staturefy$previewProfile();

    void staturefy$setPreviewProfile(BodyProfile profile);
}
