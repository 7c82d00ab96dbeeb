/*
 * Lists other players, taken from the current connection's player list and from saved per-player
 * overrides, filtered by a case-insensitive name search and split into pages of row buttons.
 * Clicking a row steps that player's override through the body profiles and then back to none, and
 * the row label shows either that override or the global profile for others. init builds the
 * player list once and sizes the page; refreshRows rebuilds every row and paging widget whenever
 * the query or page changes. Closing returns to the parent screen.
 */
package dev.chibi.player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public final class PlayerProfilesScreen extends Screen {
    private static final int ROW_HEIGHT = 18;
    private static final int ROW_SPACING = 20;

    private final Screen parent;
    /**
     * These two are copied into page and query on every init, so a re-init (for example on resize)
     * restores the constructor's values, not the ones the user last had.
     */
    private final int requestedPage;
    private final String initialQuery;
    private final List<Button> rowButtons = new ArrayList<>();
    private List<PlayerEntryData> allPlayers = List.of();
    private List<PlayerEntryData> filteredPlayers = List.of();
    private EditBox searchBox;
    private Button previousButton;
    private Button nextButton;
    private String query = "";
    private int page;
    private int pageCount;
    private int pageSize;

    public PlayerProfilesScreen(Screen parent) {
        this(parent, 0, "");
    }

    /**
     * The public constructor goes through here with page 0 and an empty query.
     */
    private PlayerProfilesScreen(Screen parent, int page, String query) {
        super(Component.translatable("staturefy.players.title"));
        this.parent = parent;
        this.requestedPage = page;
        this.initialQuery = query;
    }

    @Override
    protected void init() {
        allPlayers = knownPlayers();
        // Rows fill the height left after 158 px of header and footer, at 20 px each, clamped to
        // 1..8; for example a height of 360 gives (360-158)/20 = 10, capped to 8, and a height of
        // 240 gives 4.
        pageSize = Math.max(1, Math.min(8, (height - 158) / ROW_SPACING));

        searchBox = new EditBox(
                font,
                width / 2 - 110,
                56,
                220,
                20,
                Component.translatable("staturefy.players.search")
        );
        searchBox.setHint(Component.translatable("staturefy.players.search_hint"));
        searchBox.setMaxLength(64);
        searchBox.setValue(initialQuery);
        // The responder is attached after setValue, so setting the initial text does not go
        // through searchChanged and reset the page.
        searchBox.setResponder(this::searchChanged);
        addRenderableWidget(searchBox);

        // Both fields must be set before refreshRows, which reads them to filter and pick the
        // page.
        query = initialQuery;
        page = requestedPage;
        refreshRows();

        // u scales the Done button against a 360 px tall reference; at height 360, u is 1 and the
        // width is min(200, 260, width - 40), so 200 on any screen at least 240 wide.
        float u = height / 360f;
        int doneWidth = Math.min(200, Math.min(Math.round(260 * u), width - 40));
        addRenderableWidget(new StaturefyConfigScreen.TwoLineButton(
                width / 2 - doneWidth / 2,
                height - Math.round(32 * u),
                doneWidth,
                Math.round(24 * u),
                Component.translatable("staturefy.common.done"),
                font,
                u,
                button -> onClose()
        ));
        setInitialFocus(searchBox);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The panel is 360 px wide around the centre but kept 12 px from each screen edge, with 2
        // px strips drawn along its top, bottom and sides.
        int center = width / 2;
        int left = Math.max(12, center - 180);
        int right = Math.min(width - 12, center + 180);
        int top = 0;
        int bottom = height - 4;
        graphics.fill(left, top, right, bottom, 0xD9212428);
        graphics.fill(left, top, right, top + 2, 0xFFFFB52D);
        graphics.fill(left, bottom - 2, right, bottom, 0xFFFFB52D);
        graphics.fill(left, top, left + 2, bottom, 0xFF777777);
        graphics.fill(right - 2, top, right, bottom, 0xFF777777);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, Component.translatable("staturefy.players.help"), width / 2, 38, 0xFFD0D0D0);
        graphics.fill(Math.max(12, width / 2 - 150), 48, Math.min(width - 12, width / 2 + 150), 49, 0xFFFFB52D);

        // Only one message is shown: no known players at all, then no search matches, and
        // otherwise the page indicator, which appears only when there is more than one page.
        if (allPlayers.isEmpty()) {
            graphics.centeredText(font, Component.translatable("staturefy.players.empty"), width / 2, height / 2, 0xFFFFFFFF);
        } else if (filteredPlayers.isEmpty()) {
            graphics.centeredText(font, Component.translatable("staturefy.players.no_matches"), width / 2, height / 2, 0xFFFFFFFF);
        } else if (pageCount > 1) {
            graphics.centeredText(
                    font,
                    Component.translatable("staturefy.players.page", page + 1, pageCount),
                    width / 2,
                    height - 52,
                    0xFFFFFFFF
            );
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Any edit to the search text returns to the first page; refreshRows would clamp the page
     * anyway, but a shorter list would otherwise leave the user on a later page.
     */
    private void searchChanged(String value) {
        query = value;
        page = 0;
        refreshRows();
    }

    private void refreshRows() {
        // Old row and paging buttons are removed first; without this each refresh would stack new
        // widgets over the previous ones.
        rowButtons.forEach(this::removeWidget);
        rowButtons.clear();
        if (previousButton != null) {
            removeWidget(previousButton);
            previousButton = null;
        }
        if (nextButton != null) {
            removeWidget(nextButton);
            nextButton = null;
        }

        // An empty or whitespace-only query keeps the full list as is; otherwise names are matched
        // as lowercase substrings using Locale.ROOT.
        String needle = query.strip().toLowerCase(Locale.ROOT);
        filteredPlayers = needle.isEmpty()
                ? allPlayers
                : allPlayers.stream()
                .filter(candidate -> candidate.name().toLowerCase(Locale.ROOT).contains(needle))
                .toList();
        // Ceiling division with a minimum of one page: 17 matches with a page size of 8 give (17 +
        // 7) / 8 = 3 pages, and 0 matches still give 1 page, so page clamps to 0.
        pageCount = Math.max(1, (filteredPlayers.size() + pageSize - 1) / pageSize);
        // Clamps page into 0..pageCount-1, which also covers a requested page beyond the end of a
        // shorter list.
        page = Math.max(0, Math.min(page, pageCount - 1));

        int center = width / 2;
        int start = page * pageSize;
        int end = Math.min(start + pageSize, filteredPlayers.size());
        for (int i = start; i < end; i++) {
            PlayerEntryData player = filteredPlayers.get(i);
            // Rows start at y 82, below the search box (y 56 to 76), and count from the top of the
            // current page.
            int y = 82 + (i - start) * ROW_SPACING;
            // A click changes the override and then relabels only this button in place; the row
            // set is not rebuilt.
            rowButtons.add(addRenderableWidget(Button.builder(playerLabel(player), button -> {
                        cycleProfile(player);
                        button.setMessage(playerLabel(player));
                    })
                    .bounds(center - Math.min(160, (width - 40) / 2), y, Math.min(320, width - 40), ROW_HEIGHT)
                    .build()));
        }

        if (page > 0) {
            previousButton = addRenderableWidget(Button.builder(
                            Component.translatable("staturefy.players.previous"),
                            button -> {
                                // refreshRows removes this button itself and adds fresh paging
                                // buttons for the new page.
                                page--;
                                refreshRows();
                            }
                    )
                    .bounds(center - 90, height - 56, 80, 20)
                    .build());
        }
        if (page + 1 < pageCount) {
            nextButton = addRenderableWidget(Button.builder(
                            Component.translatable("staturefy.players.next"),
                            button -> {
                                page++;
                                refreshRows();
                            }
                    )
                    .bounds(center + 10, height - 56, 80, 20)
                    .build());
        }
    }

    private List<PlayerEntryData> knownPlayers() {
        // A LinkedHashMap keyed by UUID removes duplicates. Connection entries go in first and
        // putIfAbsent keeps their names over saved ones. The local player and null ids are
        // skipped.
        Map<UUID, String> known = new LinkedHashMap<>();
        // With no connection, only players that have saved overrides are listed.
        if (minecraft.getConnection() != null) {
            for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
                UUID id = info.getProfile().id();
                if (id != null && (minecraft.player == null || !id.equals(minecraft.player.getUUID()))) {
                    known.put(id, info.getProfile().name());
                }
            }
        }
        for (StaturefyConfig.PlayerOverride override : StaturefyConfig.playerOverrides()) {
            known.putIfAbsent(override.playerId(), override.name());
        }

        List<PlayerEntryData> result = new ArrayList<>();
        known.forEach((id, name) -> result.add(new PlayerEntryData(id, name)));
        // Sorted by name case-insensitively, so the row order does not depend on the order the map
        // was filled.
        result.sort(Comparator.comparing(PlayerEntryData::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * A player with an override shows that profile through the row_custom key; everyone else shows
     * the global others profile through row_global. Both names pass through BodyProfiles.get, so
     * unknown ids display as VANILLA.
     */
    private Component playerLabel(PlayerEntryData player) {
        Optional<StaturefyConfig.PlayerOverride> override = StaturefyConfig.override(player.playerId());
        if (override.isPresent()) {
            return Component.translatable(
                    "staturefy.players.row_custom",
                    player.name(),
                    Component.translatable(BodyProfiles.get(override.get().profileId()).translationKey())
            );
        }
        return Component.translatable(
                "staturefy.players.row_global",
                player.name(),
                Component.translatable(BodyProfiles.get(StaturefyConfig.othersProfile()).translationKey())
        );
    }

    /**
     * Steps the override: none goes to the first profile (VANILLA), and each saved profile goes to
     * the next one in BodyProfiles order, so TEEN goes to CHIBI. The last profile (TALL) passes
     * null as the profile id.
     */
    private void cycleProfile(PlayerEntryData player) {
        List<BodyProfile> profiles = BodyProfiles.all();
        Optional<StaturefyConfig.PlayerOverride> override = StaturefyConfig.override(player.playerId());
        if (override.isEmpty()) {
            StaturefyConfig.setPlayerOverride(player.playerId(), player.name(), profiles.getFirst().id());
            return;
        }

        int index = -1;
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).id().equals(override.get().profileId())) {
                index = i;
                break;
            }
        }
        // An index of -1 (a saved id that matches no profile) also takes the null branch.
        if (index >= 0 && index + 1 < profiles.size()) {
            StaturefyConfig.setPlayerOverride(player.playerId(), player.name(), profiles.get(index + 1).id());
        } else {
            StaturefyConfig.setPlayerOverride(player.playerId(), player.name(), null);
        }
    }

    private record PlayerEntryData(UUID playerId, String name) {
    }
}
