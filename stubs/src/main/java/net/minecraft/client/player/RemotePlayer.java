// Stands in for the game's other players on the server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(GameProfile profile) {
        super(profile);
    }
}
