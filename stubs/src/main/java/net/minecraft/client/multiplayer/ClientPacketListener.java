// Stands in for the game's connection to a server: its player list.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ClientPacketListener {
    private final List<PlayerInfo> players = new ArrayList<>();

    public void addPlayer(PlayerInfo info) {
        players.add(info);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players;
    }
}
