package com.lannolin.hooks;

import com.plugin.ide.core.AssetStore;
import com.plugin.ide.core.ContextHandle;
import com.plugin.ide.core.MessageFormatter;
import com.M.M.s.dispatch.Callback;
import com.plugin.common.model.Asset;
import com.example.eap.consent.ConsentDialogHost;
import com.example.eap.consent.EventBusImpl;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nullable;

/**
 * 列表面板，负责展示实体列表与详情面板切换。
 */
public final class EntryListPanel extends JPanel implements Disposable {
    static final Color accentColor;
    static final Color placeholderColor;
    // 列表最小宽度
    public static final int listWidth;

    // 资源到详情面板的映射
    private final Map<AssetStore, JPanel> detailPanels;
    private final EntryListModel          listModel;
    final         JList<AssetStore>       list;
    // 表现层协调器
    final         EntryPresenter          presenter;
    // 状态组件
    final         StatusView              statusView;

    // 详情区域容器
    private final Box detailContainer = Box.createHorizontalBox();

    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    static {
        long stringKey = 124508913792110L;
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int xorKey = 25;
        boolean lastPart = false;
        // 解码字符串表，分两段数据依次处理
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '(';
            position = -1;
            xorKey = 86;
        }
        encodedStrings = strings;
        decodedCache = new String[7];
        accentColor =
            JBColor.namedColor(decryptString(-2106819180 - 17341, -2106819180 - 2494, (int) stringKey),
                new JBColor(new Color(0xC7222D), DarculaColors.RED));
        placeholderColor = JBColor.PINK;
        listWidth = JBUI.scale(250);
    }

    public EntryListPanel(EntryPresenter coordinator, StatusView statusComp, long key) {
        super(new BorderLayout());
        long rendererKey = key ^ 0x75964b86b09cL;
        int rendererHigh = (int) (rendererKey >>> 48);
        int rendererMid = (int) (rendererKey << 16 >>> 48);
        int rendererLow = (int) (rendererKey << 32 >>> 32);
        this.presenter  = coordinator;
        ContextHandle[] contexts = NotificationHelper.getContexts();
        this.statusView = statusComp;

        // 初始化列表模型与渲染器
        listModel = new EntryListModel(key ^ 0x11d344078d2fL, coordinator);
        list      = createList(listModel,
            new EntryCellRenderer((char) rendererHigh, (char) rendererMid, coordinator, rendererLow),
            key ^ 0x6324a82fb198L);

        // 构建事件总线
        ConsentDialogHost eventBus = new EventBusImpl(
            coordinator.getProject(), Callback.OTHER
        );

        // 构建详情面板映射
        detailPanels = buildPanelMap(coordinator, key ^ 0x6d54ee45950bL, eventBus);

        // 构造列表滚动面板
        JScrollPane scrollPane = new JBScrollPane(list);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // 构建工具栏
        DetailToolbar toolbar = new DetailToolbar(key ^ 0x342047f5fa2bL, eventBus);
        toolbar.setOpaque(false);
        toolbar.setBorder(JBUI.Borders.empty(10));

        // 组装列表区域
        JPanel listArea = new JPanel(new BorderLayout());
        listArea.setBackground(UIUtil.getListBackground());
        listArea.add(scrollPane, decryptString(-997180560 - -13750, 997180560 + 2542, (int) key));
        listArea.add(toolbar, decryptString(-997180560 - -13751, 997180560 - 2200, (int) key));

        // 绑定选择事件
        list.addListSelectionListener(evt -> {
            long detailKey = 0x5fa60cf898d4L ^ 0xbb6a8a14c14L;
            ContextHandle[] currentContexts = NotificationHelper.getContexts();
            AssetStore selected = list.getSelectedValue();
            if (currentContexts != null && selected == null) {
                list.setSelectedIndex(0);
                return;
            }
            showDetail(detailKey, selected);
        });

        // 初始化详情容器
        detailContainer.setBorder(
            JBUI.Borders.customLine(JBColor.border(), 0, 1, 0, 0));

        add(listArea, decryptString(-997180560 - -13748, 997180560 + 13477, (int) key));
        add(detailContainer, decryptString(-997180560 - -13749, 997180560 - 15640, (int) key));

        // 设置初始选中项
        AssetStore first = coordinator.getSelectedItem();
        if (contexts == null || first != null) {
            list.setSelectedValue(first, true);
        } else {
            list.setSelectedIndex(0);
        }

        // 初始化状态与订阅
        refreshStatus(key ^ 0x6c98b227fa46L);
        bindUpdates(eventBus, key ^ 0x54bd4065dfb0L);
        eventBus.subscribe(key ^ 0x6909c7ccb600L,
            new EntryActionHandler(this, coordinator));
    }

    @SuppressWarnings("unchecked")
    private JList createList(EntryListModel model, EntryCellRenderer renderer, long key) {
        long elementKey = key ^ 0x76e535b7699dL;
        long renderKey = key ^ 0x3bfc79c181e1L;
        int renderHigh = (int) (renderKey >>> 48);
        int renderMid = (int) (renderKey << 16 >>> 48);
        int renderLow = (int) (renderKey << 32 >>> 32);
        ContextHandle[] contexts = NotificationHelper.getContexts();
        boolean hasApplication = ApplicationManager.getApplication() != null;
        JList<AssetStore> newList = hasApplication
            ? new JBList<>(model) : new JList<>(model);

        newList.setCellRenderer(renderer);
        newList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        int width = listWidth;
        if (contexts == null || model.getSize() > 0) {
            Component firstCell = renderer.render(
                (char) renderHigh, newList, model.getElementAt(elementKey, 0),
                (char) renderMid, 0, false, renderLow, false
            );
            width = Integer.max(listWidth,
                firstCell.getPreferredSize().width);
        }
        var dim = newList.getMaximumSize();
        dim.width = width;
        newList.setMaximumSize(dim);
        var preferred = newList.getPreferredSize();
        preferred.width = width;
        if (contexts != null) {
            newList.setPreferredSize(preferred);
            if (hasApplication) {
                ((JBList<?>) newList).setExpandableItemsEnabled(true);
                return newList;
            }
        }
        newList.addMouseMotionListener(
            new EntryMouseMotionListener(this, newList, model)
        );
        return newList;
    }

    @Override
    public void dispose() {}

    private static void bindUpdates(ConsentDialogHost eventBus,
                                    long key) {
        eventBus.subscribe(key ^ 0x3db487a969b0L,
            new EntryUpdateHandler(eventBus));
    }

    /**
     * 获取当前详情面板。
     */
    public @Nullable JComponent getCurrentDetail() {
        ContextHandle[] contexts = NotificationHelper.getContexts();
        Component current;
        if (contexts == null) {
            current = detailContainer;
        } else if (detailContainer.getComponentCount() > 0) {
            current = detailContainer.getComponent(0);
        } else {
            return null;
        }
        if (contexts != null && !(current instanceof EntryDetailPanel)) return null;
        return ((EntryDetailPanel) current).getContent();
    }

    private Map<AssetStore, JPanel> buildPanelMap(EntryPresenter source,
                                                  long key, ConsentDialogHost host) {
        long panelKey = 0x2c3079b0fa8cL ^ key;
        ContextHandle[] contexts = NotificationHelper.getContexts();
        Map<AssetStore, JPanel> panels = new HashMap<>();
        AssetStore root = source.getSelected();
        if (contexts == null) {
            return panels;
        }
        if (root != null) {
            panels.put(root,
                createDetailPanel(root, panelKey, presenter, host));
        }
        source.getChildren().forEach(child -> {
            long childKey = 0x62c0d5f961a6L ^ 111022646211256L;
            panels.put(child,
                createDetailPanel(child, childKey, presenter, host));
        });
        return panels;
    }

    private JPanel createDetailPanel(AssetStore asset,
                                     long key, EntryPresenter entryPresenter,
                                     ConsentDialogHost host) {
        long panelKey = key ^ 0x4070e2828a3bL;
        long bindKey = key ^ 0x12eb4cb36c3fL;
        ContextHandle[] contexts = NotificationHelper.getContexts();
        String title;
        if (contexts == null || entryPresenter.getSelectedItem() == asset) {
            title = entryPresenter.getTitle();
        } else {
            title = null;
        }
        EntryDetailPanel detail = new EntryDetailPanel(
            asset, panelKey, entryPresenter, host, title
        );
        Disposer.register(this, detail);
        detail.bindTo(bindKey, listModel);
        detail.bindTo(bindKey, item ->
            refreshStatus(0x1fd8baae234aL ^ 0x341d33e66595L));
        detail.bindTo(bindKey, new EntryDetailListener(this));
        detail.setMinimumSize(detail.getPreferredSize());
        return detail;
    }

    private void showDetail(long key, AssetStore selection) {
        JPanel target = detailPanels.get(selection);
        detailContainer.removeAll();
        detailContainer.add(target);
        detailContainer.revalidate();
        detailContainer.repaint();
    }

    private void refreshStatus(long key) {
        long collectKey = key ^ 0x2ca90c71ceeaL;
        long statusKey = key ^ 0xd6878fd2f14L;
        int statusHigh = (int) (statusKey >>> 48);
        int statusMid = (int) (statusKey << 16 >>> 48);
        int statusLow = (int) (statusKey << 32 >>> 32);
        ContextHandle[] contexts = NotificationHelper.getContexts();
        AssetStore selected = presenter.getSelected();
        boolean loading;
        if (selected == null) {
            loading = true;
        } else {
            boolean collected = collectItems(collectKey, false).contains(selected);
            loading = contexts == null ? collected : !collected;
        }
        statusView.setLoading((char) statusHigh, loading, (char) statusMid, statusLow);

        // 统计除当前选中项外的其余条目
        Set<AssetStore> loadingSet = collectItems(collectKey, true);
        if (selected != null) loadingSet.remove(selected);
        int hiddenCount = 0;
        int visibleCount = 0;
        for (AssetStore item : loadingSet) {
            if (contexts != null && presenter.getEntry(item).isVisible()) {
                visibleCount++;
            } else {
                hiddenCount++;
            }
            if (contexts == null) break;
        }
        String text = "";
        if (contexts == null) {
            return;
        }
        if (loading && !loadingSet.isEmpty()) {
            if (hiddenCount > 0) {
                text = MessageFormatter.format(
                    decryptString(1991739720 + 540, -1991739720 - 12424, (int) key),
                    hiddenCount);
            } else {
                text = MessageFormatter.format(
                    decryptString(1991739720 + 541, 1991739720 + 16363, (int) key),
                    visibleCount);
            }
        }
        statusView.setStatusText(text);
    }

    private Set<AssetStore> collectItems(long key, boolean includeModified) {
        long elementKey = key ^ 0x55f023ceeca9L;
        HashSet<AssetStore> items = null;
        int size = listModel.getSize();
        ContextHandle[] contexts = NotificationHelper.getContexts();
        for (int index = 0; index < size; index++) {
            AssetStore item = listModel.getElementAt(elementKey, index);
            Asset asset = presenter.getEntry(item).getAsset();
            if (contexts == null) {
                return Collections.emptySet();
            }
            if (asset == null || includeModified && asset.isModified()) {
                if (items == null) items = new HashSet<>();
                items.add(item);
            }
        }
        if (contexts == null || items != null) {
            return items;
        }
        return Collections.emptySet();
    }

    // 按索引解码字符串并缓存
    private static String decryptString(int slotKey, int seedKey, int key) {
        int slot = (slotKey ^ key ^ 0xffffcdbf) & 0xffff;
        if (decodedCache[slot] == null) {
            int start;
            char[] chars = encodedStrings[slot].toCharArray();
            switch (chars[0] & 0xFF) {
                case 0:
                    start = 216;
                    break;
                case 1:
                    start = 197;
                    break;
                case 2:
                    start = 23;
                    break;
                case 3:
                    start = 214;
                    break;
                case 4:
                    start = 18;
                    break;
                case 5:
                    start = 194;
                    break;
                case 6:
                    start = 207;
                    break;
                case 7:
                    start = 137;
                    break;
                case 8:
                    start = 55;
                    break;
                case 9:
                    start = 205;
                    break;
                case 10:
                    start = 150;
                    break;
                case 11:
                    start = 5;
                    break;
                case 12:
                    start = 83;
                    break;
                case 13:
                    start = 200;
                    break;
                case 14:
                    start = 40;
                    break;
                case 15:
                    start = 243;
                    break;
                case 16:
                    start = 140;
                    break;
                case 17:
                    start = 167;
                    break;
                case 18:
                    start = 161;
                    break;
                case 19:
                    start = 117;
                    break;
                case 20:
                    start = 91;
                    break;
                case 21:
                    start = 135;
                    break;
                case 22:
                    start = 164;
                    break;
                case 23:
                    start = 85;
                    break;
                case 24:
                    start = 45;
                    break;
                case 25:
                    start = 225;
                    break;
                case 26:
                    start = 124;
                    break;
                case 27:
                    start = 189;
                    break;
                case 28:
                    start = 93;
                    break;
                case 29:
                    start = 146;
                    break;
                case 30:
                    start = 95;
                    break;
                case 31:
                    start = 109;
                    break;
                case 32:
                    start = 247;
                    break;
                case 33:
                    start = 15;
                    break;
                case 34:
                    start = 113;
                    break;
                case 35:
                    start = 44;
                    break;
                case 36:
                    start = 12;
                    break;
                case 37:
                    start = 252;
                    break;
                case 38:
                    start = 250;
                    break;
                case 39:
                    start = 82;
                    break;
                case 40:
                    start = 52;
                    break;
                case 41:
                    start = 253;
                    break;
                case 42:
                    start = 226;
                    break;
                case 43:
                    start = 211;
                    break;
                case 44:
                    start = 158;
                    break;
                case 45:
                    start = 181;
                    break;
                case 46:
                    start = 134;
                    break;
                case 47:
                    start = 29;
                    break;
                case 48:
                    start = 21;
                    break;
                case 49:
                    start = 209;
                    break;
                case 50:
                    start = 215;
                    break;
                case 51:
                    start = 230;
                    break;
                case 52:
                    start = 177;
                    break;
                case 53:
                    start = 8;
                    break;
                case 54:
                    start = 115;
                    break;
                case 55:
                    start = 245;
                    break;
                case 56:
                    start = 162;
                    break;
                case 57:
                    start = 168;
                    break;
                case 58:
                    start = 229;
                    break;
                case 59:
                    start = 217;
                    break;
                case 60:
                    start = 254;
                    break;
                case 61:
                    start = 147;
                    break;
                case 62:
                    start = 180;
                    break;
                case 63:
                    start = 133;
                    break;
                case 64:
                    start = 102;
                    break;
                case 65:
                    start = 190;
                    break;
                case 66:
                    start = 51;
                    break;
                case 67:
                    start = 110;
                    break;
                case 68:
                    start = 163;
                    break;
                case 69:
                    start = 208;
                    break;
                case 70:
                    start = 182;
                    break;
                case 71:
                    start = 4;
                    break;
                case 72:
                    start = 9;
                    break;
                case 73:
                    start = 244;
                    break;
                case 74:
                    start = 126;
                    break;
                case 75:
                    start = 192;
                    break;
                case 76:
                    start = 188;
                    break;
                case 77:
                    start = 176;
                    break;
                case 78:
                    start = 153;
                    break;
                case 79:
                    start = 178;
                    break;
                case 80:
                    start = 116;
                    break;
                case 81:
                    start = 68;
                    break;
                case 82:
                    start = 25;
                    break;
                case 83:
                    start = 66;
                    break;
                case 84:
                    start = 151;
                    break;
                case 85:
                    start = 232;
                    break;
                case 86:
                    start = 43;
                    break;
                case 87:
                    start = 203;
                    break;
                case 88:
                    start = 210;
                    break;
                case 89:
                    start = 108;
                    break;
                case 90:
                    start = 86;
                    break;
                case 91:
                    start = 179;
                    break;
                case 92:
                    start = 42;
                    break;
                case 93:
                    start = 3;
                    break;
                case 94:
                    start = 195;
                    break;
                case 95:
                    start = 204;
                    break;
                case 96:
                    start = 34;
                    break;
                case 97:
                    start = 170;
                    break;
                case 98:
                    start = 7;
                    break;
                case 99:
                    start = 92;
                    break;
                case 100:
                    start = 73;
                    break;
                case 101:
                    start = 156;
                    break;
                case 102:
                    start = 155;
                    break;
                case 103:
                    start = 141;
                    break;
                case 104:
                    start = 123;
                    break;
                case 105:
                    start = 196;
                    break;
                case 106:
                    start = 27;
                    break;
                case 107:
                    start = 238;
                    break;
                case 108:
                    start = 235;
                    break;
                case 109:
                    start = 62;
                    break;
                case 110:
                    start = 148;
                    break;
                case 111:
                    start = 237;
                    break;
                case 112:
                    start = 174;
                    break;
                case 113:
                    start = 136;
                    break;
                case 114:
                    start = 99;
                    break;
                case 115:
                    start = 30;
                    break;
                case 116:
                    start = 143;
                    break;
                case 117:
                    start = 56;
                    break;
                case 118:
                    start = 28;
                    break;
                case 119:
                    start = 201;
                    break;
                case 120:
                    start = 11;
                    break;
                case 121:
                    start = 132;
                    break;
                case 122:
                    start = 80;
                    break;
                case 123:
                    start = 173;
                    break;
                case 124:
                    start = 213;
                    break;
                case 125:
                    start = 193;
                    break;
                case 126:
                    start = 159;
                    break;
                case 127:
                    start = 84;
                    break;
                case 128:
                    start = 255;
                    break;
                case 129:
                    start = 101;
                    break;
                case 130:
                    start = 100;
                    break;
                case 131:
                    start = 186;
                    break;
                case 132:
                    start = 112;
                    break;
                case 133:
                    start = 149;
                    break;
                case 134:
                    start = 246;
                    break;
                case 135:
                    start = 76;
                    break;
                case 136:
                    start = 145;
                    break;
                case 137:
                    start = 38;
                    break;
                case 138:
                    start = 202;
                    break;
                case 139:
                    start = 103;
                    break;
                case 140:
                    start = 131;
                    break;
                case 141:
                    start = 231;
                    break;
                case 142:
                    start = 165;
                    break;
                case 143:
                    start = 0;
                    break;
                case 144:
                    start = 20;
                    break;
                case 145:
                    start = 74;
                    break;
                case 146:
                    start = 75;
                    break;
                case 147:
                    start = 107;
                    break;
                case 148:
                    start = 223;
                    break;
                case 149:
                    start = 142;
                    break;
                case 150:
                    start = 79;
                    break;
                case 151:
                    start = 239;
                    break;
                case 152:
                    start = 46;
                    break;
                case 153:
                    start = 49;
                    break;
                case 154:
                    start = 125;
                    break;
                case 155:
                    start = 198;
                    break;
                case 156:
                    start = 37;
                    break;
                case 157:
                    start = 241;
                    break;
                case 158:
                    start = 219;
                    break;
                case 159:
                    start = 81;
                    break;
                case 160:
                    start = 240;
                    break;
                case 161:
                    start = 251;
                    break;
                case 162:
                    start = 129;
                    break;
                case 163:
                    start = 96;
                    break;
                case 164:
                    start = 185;
                    break;
                case 165:
                    start = 57;
                    break;
                case 166:
                    start = 218;
                    break;
                case 167:
                    start = 199;
                    break;
                case 168:
                    start = 227;
                    break;
                case 169:
                    start = 33;
                    break;
                case 170:
                    start = 221;
                    break;
                case 171:
                    start = 248;
                    break;
                case 172:
                    start = 65;
                    break;
                case 173:
                    start = 138;
                    break;
                case 174:
                    start = 104;
                    break;
                case 175:
                    start = 16;
                    break;
                case 176:
                    start = 98;
                    break;
                case 177:
                    start = 160;
                    break;
                case 178:
                    start = 87;
                    break;
                case 179:
                    start = 175;
                    break;
                case 180:
                    start = 67;
                    break;
                case 181:
                    start = 6;
                    break;
                case 182:
                    start = 242;
                    break;
                case 183:
                    start = 48;
                    break;
                case 184:
                    start = 13;
                    break;
                case 185:
                    start = 119;
                    break;
                case 186:
                    start = 212;
                    break;
                case 187:
                    start = 54;
                    break;
                case 188:
                    start = 39;
                    break;
                case 189:
                    start = 130;
                    break;
                case 190:
                    start = 14;
                    break;
                case 191:
                    start = 183;
                    break;
                case 192:
                    start = 35;
                    break;
                case 193:
                    start = 61;
                    break;
                case 194:
                    start = 152;
                    break;
                case 195:
                    start = 249;
                    break;
                case 196:
                    start = 36;
                    break;
                case 197:
                    start = 26;
                    break;
                case 198:
                    start = 64;
                    break;
                case 199:
                    start = 228;
                    break;
                case 200:
                    start = 184;
                    break;
                case 201:
                    start = 127;
                    break;
                case 202:
                    start = 89;
                    break;
                case 203:
                    start = 10;
                    break;
                case 204:
                    start = 2;
                    break;
                case 205:
                    start = 1;
                    break;
                case 206:
                    start = 157;
                    break;
                case 207:
                    start = 206;
                    break;
                case 208:
                    start = 220;
                    break;
                case 209:
                    start = 114;
                    break;
                case 210:
                    start = 118;
                    break;
                case 211:
                    start = 139;
                    break;
                case 212:
                    start = 172;
                    break;
                case 213:
                    start = 105;
                    break;
                case 214:
                    start = 88;
                    break;
                case 215:
                    start = 121;
                    break;
                case 216:
                    start = 77;
                    break;
                case 217:
                    start = 111;
                    break;
                case 218:
                    start = 69;
                    break;
                case 219:
                    start = 31;
                    break;
                case 220:
                    start = 17;
                    break;
                case 221:
                    start = 154;
                    break;
                case 222:
                    start = 72;
                    break;
                case 223:
                    start = 128;
                    break;
                case 224:
                    start = 24;
                    break;
                case 225:
                    start = 63;
                    break;
                case 226:
                    start = 19;
                    break;
                case 227:
                    start = 187;
                    break;
                case 228:
                    start = 222;
                    break;
                case 229:
                    start = 70;
                    break;
                case 230:
                    start = 144;
                    break;
                case 231:
                    start = 22;
                    break;
                case 232:
                    start = 47;
                    break;
                case 233:
                    start = 106;
                    break;
                case 234:
                    start = 50;
                    break;
                case 235:
                    start = 58;
                    break;
                case 236:
                    start = 233;
                    break;
                case 237:
                    start = 234;
                    break;
                case 238:
                    start = 41;
                    break;
                case 239:
                    start = 71;
                    break;
                case 240:
                    start = 120;
                    break;
                case 241:
                    start = 224;
                    break;
                case 242:
                    start = 59;
                    break;
                case 243:
                    start = 94;
                    break;
                case 244:
                    start = 78;
                    break;
                case 245:
                    start = 53;
                    break;
                case 246:
                    start = 90;
                    break;
                case 247:
                    start = 32;
                    break;
                case 248:
                    start = 236;
                    break;
                case 249:
                    start = 97;
                    break;
                case 250:
                    start = 171;
                    break;
                case 251:
                    start = 122;
                    break;
                case 252:
                    start = 169;
                    break;
                case 253:
                    start = 191;
                    break;
                case 254:
                    start = 60;
                    break;
                default:
                    start = 166;
                    break;
            }
            int combined = seedKey ^ key;
            int seed = start;
            int lowByte = combined & 0xFF, highByte = (combined & 0xFFFF) >>> 8;
            int seed2 = lowByte - seed;
            if (seed2 < 0) {
                seed2 += 256;
            }

            int seed3 = highByte - seed;
            if (seed3 < 0) seed3 += 256;

            for (int index = 0; index < chars.length; index++) {
                int q = index % 2;
                if (q == 0) {
                    chars[index] ^= seed2;
                    seed2 = ((seed2 << 5 | seed2 >>> 3) ^ chars[index])
                        & 0xFF;
                } else {
                    chars[index] ^= seed3;
                    seed3 = ((seed3 << 5 | seed3 >>> 3) ^ chars[index])
                        & 0xFF;
                }
            }
            decodedCache[slot] = new String(chars).intern();
        }
        return decodedCache[slot];
    }
}
