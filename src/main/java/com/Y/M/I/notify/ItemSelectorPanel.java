/*
 * Builds a split view in which a list of items sits above an action panel on the left and a
 * per-item panel is shown on the right, swapping the right side whenever the list selection
 * changes. The constructor builds the list, creates one panel per item up front into a map, wires
 * the selection listener, and only then selects the starting item, so that the first selection
 * already fills the content area. Each item panel reports back through listeners that refresh a
 * status bar, which is computed from the states the item model holds for the listed items. Layout
 * constraints, a theme color key and status messages come from a small static string table that is
 * resolved lazily and cached.
 */
package com.Y.M.I.notify;

import com.product.shared.info.ItemInfo;
import com.product.plugin.core.Failure;
import com.product.plugin.core.Item;
import com.lorrabex.info.ItemKind;
import com.dramenia.consent.ui.DefaultEventRegistry;
import com.dramenia.consent.ui.EventRegistry;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nullable;

/**
 * Disposable so that every item panel created here can be registered under it and released
 * together with it.
 */
public final class ItemSelectorPanel extends JPanel implements Disposable
{
    /**
     * Theme-aware color, looked up by a key from the string table, with a fixed light and dark
     * fallback pair.
     */
    static final Color errorColor;
    static final Color highlightColor;
    /**
     * Lower bound for the list width in pixels, scaled through JBUI for high-density screens; the
     * list is widened to fit its first cell but never made narrower than this.
     */
    public static final int minListWidth;

    /**
     * One prebuilt panel per item, filled once in the constructor; showPanel looks items up here
     * rather than creating panels on demand.
     */
    private final Map<Item, JPanel> panelsByItem;
    private final ItemListModel listModel;
    final JList<Item> itemList;
    final ItemModel itemSource;
    final StatusBar statusBar;
    /**
     * Right-hand area that holds at most one child, the panel of the selected item, which
     * showPanel replaces.
     */
    private final Box contentBox;
    /**
     * Seven packed entries, each still to be passed through decode before use.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings; a null slot means that entry has not been resolved yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table from its two length-prefixed parts
    static {
        // Only its low 32 bits are used, as the seed argument when the error color key is
        // resolved.
        final long seed = 52192708393046L;
        final String[] strings = new String[7];
        int count = 0;
        // The table is read in two passes over two packed strings, each a run of chunks where the
        // character after a chunk gives the length of the next one.
        String packed = "";
        int packedLength = "".length();
        // Length of the very first chunk; later lengths are read from the packed data itself.
        int chunkLength = 6;
        int key = 85;
        boolean secondPart = false;
        // Starts at -1 because the loop increments before reading, so the first chunk starts at
        // index 0 and later increments step over each length character.
        int pos = -1;

        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;

            do {
                final int mask;
                // The per-character mask cycles with period 7 by position and is combined with the
                // pass key, so position 8 reuses the mask of position 1.
                switch (idx % 7) {
                    case 0: mask = 23; break;
                    case 1: mask = 7; break;
                    case 2: mask = 76; break;
                    case 3: mask = 105; break;
                    case 4: mask = 101; break;
                    case 5: mask = 109; break;
                    default: mask = 27; break;
                }
                // XOR with key ^ mask only changes the character value, so each chunk keeps its
                // length.
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);

            strings[count++] = new String(chars).intern();
            // After the chunk, pos points at the length character of the next chunk, if any
            // remains in this pass.
            pos += chunkLength;

            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }

            // Reaching the end of the second pass ends the loop; reaching the end of the first
            // pass switches to the second one below.
            if (secondPart) {
                break;
            }

            // The second pass uses its own first-chunk length and key, and resets pos to -1 for
            // the same reason as before.
            packed = "";
            packedLength = "".length();
            chunkLength = 40;
            key = 49;
            secondPart = true;
            pos = -1;
        }

        encryptedStrings = strings;
        decodedStrings = new String[7];
        // The index and key arguments are written as sums that fold to constants; the fallback
        // gives a light-theme RGB value and the platform red for the dark theme.
        errorColor = JBColor.namedColor(decode(-265809960 - -23752, 265809960 - 14724, (int) seed),
                new JBColor(new Color(13050413), DarculaColors.RED));
        highlightColor = JBColor.PINK;
        minListWidth = JBUI.scale(250);
    }

    /**
     * The hi value is XORed with a different constant for each collaborator and handed on, so
     * every callee receives its own derived value.
     */
    public ItemSelectorPanel(final long hi, ItemModel itemModel, StatusBar statusBar)
    {
        super(new BorderLayout());
        contentBox = Box.createHorizontalBox();
        itemSource = itemModel;
        this.statusBar = statusBar;

        // The list model wraps the item model and becomes the model of the list created below.
        listModel = new ItemListModel(hi ^ 0x33678E5CC9F4L, itemModel);
        // Long values passed as three parts are split as high bits, then bits 16..31, then bits
        // 0..15; for example 0x123456789ABC gives 0x1234, 0x5678 and 0x9ABC, which refreshStatus
        // shows being joined back together.
        final long rendererKey = hi ^ 0x4517E2B13A7AL;
        itemList = createList(hi ^ 0x27B3F06D393BL, listModel, new ItemCellRenderer((int) (rendererKey >>> 32),
                (char) (rendererKey << 32 >>> 48), itemModel, (int) (rendererKey << 48 >>> 48)));
        // A single registry is shared by the action panel, every item panel and the handlers
        // registered at the end, so they all see the same events.
        final EventRegistry eventRegistry = new DefaultEventRegistry(itemModel.getScope(), ItemKind.OTHER);

        // The map has to exist before the selection listener below fires, since showPanel reads
        // from it.
        panelsByItem = buildPanelMap(itemModel, hi ^ 0x78E25DE04990L, eventRegistry);

        JBScrollPane listScrollPanel = new JBScrollPane(itemList);
        // No border and no horizontal scroll bar, since the list width is fixed in createList to
        // the width of its widest measured cell.
        listScrollPanel.setBorder(null);
        listScrollPanel.setHorizontalScrollBarPolicy(JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        final long actionKey = hi ^ 0xE08C2DD781BL;
        ActionPanel actionPanel = new ActionPanel(eventRegistry, (int) (actionKey >>> 32),
                (char) (actionKey << 32 >>> 48), (int) (actionKey << 48 >>> 48));
        actionPanel.setOpaque(false);
        actionPanel.setBorder(JBUI.Borders.empty(10));

        final JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBackground(UIUtil.getListBackground());
        // Both BorderLayout constraints for the left panel come from the string table.
        leftPanel.add(listScrollPanel, decode(1661836530 + (char) -30795, 1661836530 + (char) -15713, (int) hi));
        leftPanel.add(actionPanel, decode(1661836530 + (char) -30796, -1661836530 + -(char) -31675, (int) hi));

        // Added before the initial selection below so that the initial selection also runs
        // showPanel and fills the content area.
        itemList.addListSelectionListener(e -> {
            final Item selectedItem = itemList.getSelectedValue();

            // A cleared selection is turned back into the first row, so the right side keeps
            // showing a panel instead of going empty.
            if (selectedItem == null) {
                itemList.setSelectedIndex(0);
            } else {
                showPanel(selectedItem, 0x2331CC9FE12BL ^ 0x3FA0536925B4L);
            }
        });

        // A one-pixel line on the left edge only, separating the content area from the list.
        contentBox.setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 1, 0, 0));
        add(leftPanel, decode(1661836530 + (char) -30797, -1661836530 + -(char) -15337, (int) hi));
        add(contentBox, decode(1661836530 + (char) -30798, 1661836530 + (char) -16043, (int) hi));

        // Starts on the model's selected item if it has one, scrolling it into view, and otherwise
        // on the first row.
        final Item selectedItem = itemModel.getSelectedItem();

        if (selectedItem == null) {
            itemList.setSelectedIndex(0);
        } else {
            itemList.setSelectedValue(selectedItem, true);
        }

        // Runs once here so the status bar matches the item states before any panel reports a
        // change.
        final long statusKey = hi ^ 0x69139DD4661BL;
        refreshStatus((int) (statusKey >>> 32), (char) (statusKey << 32 >>> 48), (int) (statusKey << 48 >>> 48));
        // Registered last, after the list, map and status bar are ready, since the handlers may
        // act on this panel.
        registerHandler(hi ^ 0x21CA0CC5CC04L, eventRegistry);
        eventRegistry.register(hi ^ 0x40E2E268AF4L, new ItemSelectionHandler(this, itemModel));
    }

    /**
     * Creates the item list and fixes its width from a rendering of the first item, so the list
     * keeps a stable width no matter which item is selected.
     */
    private JList createList(final long hiLong, final ItemListModel model, final ItemCellRenderer itemRenderer)
    {
        final long itemKey = hiLong ^ 0x78A112F354D5L;
        final long rendererKey = hiLong ^ 0x550A8CFFE1D3L;
        // ApplicationManager.getApplication() is null when the code runs outside a started
        // platform, so a plain Swing JList is used there instead of JBList.
        final boolean ideaPlatform = ApplicationManager.getApplication() != null;
        JList list = ideaPlatform ? new JBList<>(model) : new JList<>(model);
        list.setCellRenderer(itemRenderer);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        int listWidth = minListWidth;

        // With an empty model nothing can be measured and the width stays at minListWidth.
        if (model.getSize() > 0) {
            Component comp = itemRenderer.renderComponent(rendererKey, list, model.getItemAt((int) (itemKey >>> 32),
                    (char) (itemKey << 32 >>> 48), 0, (int) (itemKey << 48 >>> 48)), 0, false, false);
            // Only the first item is measured; a wider later item does not widen the list.
            listWidth = Integer.max(minListWidth, comp.getPreferredSize().width);
        }

        // Both maximum and preferred width are set, so the horizontal box and BorderLayout neither
        // stretch nor shrink the list; the heights returned by Swing are kept.
        Dimension prefSize = list.getMaximumSize();
        prefSize.width = listWidth;
        list.setMaximumSize(prefSize);
        prefSize = list.getPreferredSize();
        prefSize.width = listWidth;
        list.setPreferredSize(prefSize);

        // The platform list returns early, so the mouse motion listener below is attached only to
        // the plain JList.
        if (ideaPlatform) {
            ((JBList) list).setExpandableItemsEnabled(true);
            return list;
        }

        list.addMouseMotionListener(new ListMouseHandler(this, list, model));

        return list;
    }

    /**
     * Nothing to release here directly; the item panels are registered under this object through
     * Disposer in createPanel, so the platform disposes them along with it.
     */
    @Override
    public void dispose()
    {
    }

    /**
     * Registers an ItemBinder on the same registry it is given.
     */
    private static void registerHandler(final long hi, final EventRegistry eventRegistry)
    {
        eventRegistry.register(hi ^ 0x25C422E346F0L, new ItemBinder(eventRegistry));
    }

    /**
     * Returns the content of the shown item panel, or null when the content area is empty or holds
     * something other than an ItemPanel.
     */
    @Nullable
    public JComponent getSelectedPanel()
    {
        final Component component = contentBox.getComponentCount() <= 0 ? null : contentBox.getComponent(0);
        return (component instanceof ItemPanel) ? ((ItemPanel)component).getContent() : null;
    }

    /**
     * Creates a panel for the current item and then one for each item the model lists, keyed by
     * item.
     */
    private Map buildPanelMap(final ItemModel source, final long hi, final EventRegistry registry)
    {
        final Map map = new HashMap();
        final Item lastItem = source.getCurrentItem();

        // When the current item is also among the listed items, the loop below puts a second panel
        // for it, and that later entry replaces this one in the map.
        if (lastItem != null) {
            map.put(lastItem, createPanel(lastItem, hi ^ 0x5548A4D59A9L, itemSource, registry));
        }

        source.getItems().forEach(item -> {
            map.put(item, createPanel(item, 131242034939759L ^ 0x6EDD6183E701L, itemSource, registry));
        });

        return map;
    }

    /**
     * Builds one item panel, ties its lifetime to this selector, and attaches the listeners that
     * keep the list and status bar in step with it.
     */
    private JPanel createPanel(final Item item, final long hi, ItemModel model, final EventRegistry eventRegistry)
    {
        // The title is passed only when this exact item instance is the model's selected item;
        // every other panel gets null.
        final String title = model.getSelectedItem() == item ? model.getSelectedTitle() : null;
        final ItemPanel itemPanel =
                new ItemPanel(item, model, eventRegistry, title, hi ^ 0x70772F827FA9L);
        // Parent registration makes disposing this selector dispose the item panel too.
        Disposer.register(this, itemPanel);

        final long hiLong = hi ^ 0x149F1C9AA15BL;
        // All three listeners use the same derived key: the list model, a status refresh, and an
        // ItemAction bound to this selector.
        itemPanel.addListener(hiLong, listModel);
        itemPanel.addListener(hiLong, registry -> {
            final long statusKey = 0x4B632FBE1324L ^ 0x46462E9BC568L;
            refreshStatus((int) (statusKey >>> 32), (char) (statusKey << 32 >>> 48), (int) (statusKey << 48 >>> 48));
        });
        itemPanel.addListener(hiLong, new ItemAction(this));
        // Pinning the minimum to the preferred size keeps the horizontal box from squeezing the
        // panel below its natural size.
        itemPanel.setMinimumSize(itemPanel.getPreferredSize());

        return itemPanel;
    }

    /**
     * Replaces the content area with the prebuilt panel for the given item.
     */
    private void showPanel(final Item item, final long hi)
    {
        final JPanel itemPanel = panelsByItem.get(item);
        // The area holds a single panel at a time, which getSelectedPanel relies on when it reads
        // child 0.
        contentBox.removeAll();
        contentBox.add(itemPanel);
        // Swing does not lay out or redraw a shown container after removeAll and add by itself, so
        // both calls are needed for the swap to appear.
        contentBox.revalidate();
        contentBox.repaint();
    }

    /**
     * Recomputes the warning flag and message of the status bar from the states of the listed
     * items and the current item.
     */
    private void refreshStatus(final int keyHigh, final char keyMid, final int keyLow)
    {
        // Joins the three parts back into one long: keyMid << 48 >>> 32 places the char at bits
        // 16..31 and keyLow << 48 >>> 48 keeps only its low 16 bits, so 0x1234, 0x5678 and 0x9ABC
        // give 0x123456789ABC again.
        final long hi = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        final Item selectedItem = itemSource.getCurrentItem();

        // True only when there is a current item and it is one of the listed items whose state
        // carries no info.
        final boolean bottomReached = selectedItem != null
                && collectSelected(hi ^ 0x57BB490503C0L, false).contains(selectedItem);
        statusBar.setWarning(!bottomReached, hi ^ 0x5910CE5E2E4AL);
        // A fresh set each call, so adding the current item below does not touch the set used for
        // the flag above.
        final Set<Item> selectedSet = collectSelected(hi ^ 0x57BB490503C0L, true);

        if (selectedItem != null) {
            selectedSet.add(selectedItem);
        }

        int fixCount = 0;
        int failCount = 0;

        // Counts by the fixed flag of each item's state; the current item counts even when it is
        // not in the list.
        for (final Item failureItem : selectedSet) {
            if (itemSource.getState(failureItem).isFixed()) {
                ++fixCount;
            } else {
                ++failCount;
            }
        }

        String statusMessage = "";

        // The message stays empty when the flag is set or the set is empty; otherwise failures
        // take priority, and the fixed count is shown only when none fail.
        if (!bottomReached) {
            // Example: items A with no info, B a direct failure and C neither, with C current; the
            // flag is false, the set is {A, B, C}, and if only A is fixed the failure message gets
            // the count 2.
            if (!selectedSet.isEmpty()) {
                if (failCount > 0) {
                    statusMessage = Failure.message(decode(-19267290 - -16786, 19267290 - 26789, (int) hi), failCount);
                } else {
                    statusMessage = Failure.message(decode(-19267290 - -16787, -19267290 - -31803, (int) hi), fixCount);
                }
            }
        }

        statusBar.setMessage(statusMessage);
    }

    /**
     * Walks every row of the list model and gathers items whose state has no info, plus, when
     * onlyDirectFailure is true, items whose info marks a direct failure.
     */
    private Set<Item> collectSelected(final long hi, final boolean onlyDirectFailure)
    {
        final long itemKey = hi ^ 0x61BA364F0835L;
        Set<Item> collector = null;

        for (int idx = 0, size = listModel.getSize(); idx < size; ++idx) {
            final Item item = listModel.getItemAt((int) (itemKey >>> 32), (char) (itemKey << 32 >>> 48), idx,
                    (int) (itemKey << 48 >>> 48));
            final ItemInfo itemInfo = itemSource.getState(item).getInfo();

            // && binds tighter than ||, so a null info is always collected and isDirectFailure is
            // never called on a null info.
            if (itemInfo == null || onlyDirectFailure && itemInfo.isDirectFailure()) {
                if (collector == null) {
                    collector = new HashSet<>();
                }

                collector.add(item);
            }
        }

        // Always returns a mutable set, even when nothing matched, since refreshStatus adds the
        // current item to it.
        return collector != null ? collector : new HashSet<>();
    }

    // Resolves an entry of the string table and caches the result
    private static String decode(final int index, final int key, final int seed)
    {
        // Only the low 16 bits of index ^ seed ^ 0xffff94f0 pick the slot, and the result has to
        // fall in 0..6, the size of both arrays.
        final int slot = (index ^ seed ^ 0xffff94f0) & 0xffff;

        // Each entry is resolved once; later calls with the same slot return the cached string.
        if (decodedStrings[slot] == null) {
            final char[] chars = encryptedStrings[slot].toCharArray();
            final int shift;

            // The low byte of the first character selects a shift from a fixed 256-entry table;
            // any value above 254 takes the default.
            switch (chars[0] & 0xff) {
                case 0: shift = 130; break;
                case 1: shift = 122; break;
                case 2: shift = 102; break;
                case 3: shift = 46; break;
                case 4: shift = 142; break;
                case 5: shift = 128; break;
                case 6: shift = 178; break;
                case 7: shift = 105; break;
                case 8: shift = 58; break;
                case 9: shift = 3; break;
                case 10: shift = 37; break;
                case 11: shift = 97; break;
                case 12: shift = 90; break;
                case 13: shift = 112; break;
                case 14: shift = 167; break;
                case 15: shift = 187; break;
                case 16: shift = 113; break;
                case 17: shift = 208; break;
                case 18: shift = 224; break;
                case 19: shift = 173; break;
                case 20: shift = 220; break;
                case 21: shift = 108; break;
                case 22: shift = 199; break;
                case 23: shift = 163; break;
                case 24: shift = 181; break;
                case 25: shift = 45; break;
                case 26: shift = 158; break;
                case 27: shift = 144; break;
                case 28: shift = 24; break;
                case 29: shift = 4; break;
                case 30: shift = 211; break;
                case 31: shift = 166; break;
                case 32: shift = 25; break;
                case 33: shift = 33; break;
                case 34: shift = 18; break;
                case 35: shift = 141; break;
                case 36: shift = 164; break;
                case 37: shift = 212; break;
                case 38: shift = 190; break;
                case 39: shift = 61; break;
                case 40: shift = 221; break;
                case 41: shift = 15; break;
                case 42: shift = 146; break;
                case 43: shift = 252; break;
                case 44: shift = 184; break;
                case 45: shift = 1; break;
                case 46: shift = 59; break;
                case 47: shift = 31; break;
                case 48: shift = 110; break;
                case 49: shift = 248; break;
                case 50: shift = 159; break;
                case 51: shift = 204; break;
                case 52: shift = 21; break;
                case 53: shift = 169; break;
                case 54: shift = 209; break;
                case 55: shift = 51; break;
                case 56: shift = 193; break;
                case 57: shift = 195; break;
                case 58: shift = 121; break;
                case 59: shift = 50; break;
                case 60: shift = 86; break;
                case 61: shift = 48; break;
                case 62: shift = 88; break;
                case 63: shift = 91; break;
                case 64: shift = 191; break;
                case 65: shift = 7; break;
                case 66: shift = 92; break;
                case 67: shift = 218; break;
                case 68: shift = 28; break;
                case 69: shift = 29; break;
                case 70: shift = 188; break;
                case 71: shift = 231; break;
                case 72: shift = 17; break;
                case 73: shift = 138; break;
                case 74: shift = 185; break;
                case 75: shift = 182; break;
                case 76: shift = 244; break;
                case 77: shift = 75; break;
                case 78: shift = 69; break;
                case 79: shift = 168; break;
                case 80: shift = 217; break;
                case 81: shift = 134; break;
                case 82: shift = 78; break;
                case 83: shift = 243; break;
                case 84: shift = 55; break;
                case 85: shift = 123; break;
                case 86: shift = 249; break;
                case 87: shift = 5; break;
                case 88: shift = 170; break;
                case 89: shift = 66; break;
                case 90: shift = 148; break;
                case 91: shift = 80; break;
                case 92: shift = 63; break;
                case 93: shift = 56; break;
                case 94: shift = 216; break;
                case 95: shift = 131; break;
                case 96: shift = 0; break;
                case 97: shift = 104; break;
                case 98: shift = 70; break;
                case 99: shift = 180; break;
                case 100: shift = 35; break;
                case 101: shift = 54; break;
                case 102: shift = 139; break;
                case 103: shift = 106; break;
                case 104: shift = 229; break;
                case 105: shift = 114; break;
                case 106: shift = 57; break;
                case 107: shift = 98; break;
                case 108: shift = 52; break;
                case 109: shift = 238; break;
                case 110: shift = 47; break;
                case 111: shift = 136; break;
                case 112: shift = 10; break;
                case 113: shift = 65; break;
                case 114: shift = 68; break;
                case 115: shift = 115; break;
                case 116: shift = 30; break;
                case 117: shift = 129; break;
                case 118: shift = 162; break;
                case 119: shift = 73; break;
                case 120: shift = 9; break;
                case 121: shift = 107; break;
                case 122: shift = 155; break;
                case 123: shift = 215; break;
                case 124: shift = 200; break;
                case 125: shift = 152; break;
                case 126: shift = 36; break;
                case 127: shift = 202; break;
                case 128: shift = 40; break;
                case 129: shift = 214; break;
                case 130: shift = 232; break;
                case 131: shift = 237; break;
                case 132: shift = 95; break;
                case 133: shift = 23; break;
                case 134: shift = 83; break;
                case 135: shift = 207; break;
                case 136: shift = 103; break;
                case 137: shift = 157; break;
                case 138: shift = 198; break;
                case 139: shift = 228; break;
                case 140: shift = 101; break;
                case 141: shift = 8; break;
                case 142: shift = 135; break;
                case 143: shift = 100; break;
                case 144: shift = 6; break;
                case 145: shift = 20; break;
                case 146: shift = 53; break;
                case 147: shift = 99; break;
                case 148: shift = 72; break;
                case 149: shift = 74; break;
                case 150: shift = 177; break;
                case 151: shift = 147; break;
                case 152: shift = 79; break;
                case 153: shift = 76; break;
                case 154: shift = 156; break;
                case 155: shift = 174; break;
                case 156: shift = 126; break;
                case 157: shift = 253; break;
                case 158: shift = 230; break;
                case 159: shift = 71; break;
                case 160: shift = 124; break;
                case 161: shift = 145; break;
                case 162: shift = 26; break;
                case 163: shift = 241; break;
                case 164: shift = 225; break;
                case 165: shift = 150; break;
                case 166: shift = 171; break;
                case 167: shift = 12; break;
                case 168: shift = 118; break;
                case 169: shift = 84; break;
                case 170: shift = 42; break;
                case 171: shift = 234; break;
                case 172: shift = 81; break;
                case 173: shift = 227; break;
                case 174: shift = 133; break;
                case 175: shift = 172; break;
                case 176: shift = 242; break;
                case 177: shift = 151; break;
                case 178: shift = 19; break;
                case 179: shift = 137; break;
                case 180: shift = 109; break;
                case 181: shift = 96; break;
                case 182: shift = 250; break;
                case 183: shift = 247; break;
                case 184: shift = 179; break;
                case 185: shift = 183; break;
                case 186: shift = 87; break;
                case 187: shift = 189; break;
                case 188: shift = 245; break;
                case 189: shift = 153; break;
                case 190: shift = 251; break;
                case 191: shift = 11; break;
                case 192: shift = 77; break;
                case 193: shift = 205; break;
                case 194: shift = 197; break;
                case 195: shift = 203; break;
                case 196: shift = 125; break;
                case 197: shift = 116; break;
                case 198: shift = 201; break;
                case 199: shift = 140; break;
                case 200: shift = 13; break;
                case 201: shift = 127; break;
                case 202: shift = 239; break;
                case 203: shift = 93; break;
                case 204: shift = 32; break;
                case 205: shift = 192; break;
                case 206: shift = 255; break;
                case 207: shift = 60; break;
                case 208: shift = 67; break;
                case 209: shift = 44; break;
                case 210: shift = 22; break;
                case 211: shift = 14; break;
                case 212: shift = 120; break;
                case 213: shift = 233; break;
                case 214: shift = 119; break;
                case 215: shift = 222; break;
                case 216: shift = 82; break;
                case 217: shift = 223; break;
                case 218: shift = 246; break;
                case 219: shift = 2; break;
                case 220: shift = 240; break;
                case 221: shift = 16; break;
                case 222: shift = 154; break;
                case 223: shift = 85; break;
                case 224: shift = 219; break;
                case 225: shift = 64; break;
                case 226: shift = 27; break;
                case 227: shift = 62; break;
                case 228: shift = 194; break;
                case 229: shift = 236; break;
                case 230: shift = 165; break;
                case 231: shift = 160; break;
                case 232: shift = 132; break;
                case 233: shift = 213; break;
                case 234: shift = 235; break;
                case 235: shift = 206; break;
                case 236: shift = 34; break;
                case 237: shift = 94; break;
                case 238: shift = 186; break;
                case 239: shift = 175; break;
                case 240: shift = 89; break;
                case 241: shift = 149; break;
                case 242: shift = 196; break;
                case 243: shift = 38; break;
                case 244: shift = 49; break;
                case 245: shift = 254; break;
                case 246: shift = 111; break;
                case 247: shift = 143; break;
                case 248: shift = 226; break;
                case 249: shift = 41; break;
                case 250: shift = 117; break;
                case 251: shift = 161; break;
                case 252: shift = 43; break;
                case 253: shift = 39; break;
                case 254: shift = 210; break;
                default: shift = 176; break;
            }

            // Two mask bytes come from key ^ seed: its low byte for even positions and its second
            // byte for odd positions.
            final int mixed = key ^ seed;
            // The subtraction wraps into 0..255; for example a low byte of 16 with a shift of 130
            // gives -114, which becomes 142.
            int evenMask = (mixed & 0xff) - shift;

            if (evenMask < 0) {
                evenMask += 256;
            }

            int oddMask = ((mixed & 0xffff) >>> 8) - shift;

            if (oddMask < 0) {
                oddMask += 256;
            }

            // Even and odd positions each use their own running mask, so each mask changes only
            // with the characters of its own parity.
            for (int idx = 0; idx < chars.length; idx++) {
                if (idx % 2 == 0) {
                    chars[idx] = (char) (chars[idx] ^ evenMask);
                    // The mask is rotated right by 3 within 8 bits and mixed with the character
                    // just produced; 142 rotates to 209 before that XOR, and & 0xff trims the bits
                    // the left shift pushes past the low byte.
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[idx]) & 0xff;
                } else {
                    chars[idx] = (char) (chars[idx] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[idx]) & 0xff;
                }
            }

            // Interned so that equal entries share one String instance, matching how the static
            // block stores its entries.
            decodedStrings[slot] = new String(chars).intern();
        }

        // Every call returns the cached entry for its slot, whether it was filled now or earlier.
        return decodedStrings[slot];
    }
}
