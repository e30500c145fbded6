package com.app.plugin.core.notify;

import com.lorrabex.info.NotificationActionData;
import com.lorrabex.info.NotificationData;
import com.lorrabex.info.NotificationLevel;
import com.lorrabex.info.StringDecoder;
import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public final class ThreadGuard {
    private static int[] keys;
    private static final String[] strings;
    private static final String[] cache;

    // Unpacks the encoded string table used by decodeString.
    static {
        String[] decoded = new String[19];
        int[] initialKeys = new int[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setKeys(initialKeys);
        char chunkLength = '\u000b';
        int pos = -1;
        int salt = 1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\'';
            pos = -1;
            salt = 122;
            secondPart = true;
        }
        strings = decoded;
        cache = new String[19];
    }

    public static void setFocusKeys(JTextArea area, int keyHigh, char keyMid, int keyLow) {
        try {
            // The key arrives split into three parts.
            long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            Object[] forwardArgs = StringDecoder.packArgs(KeyStroke.getKeyStroke(decodeString(1018413900 - (char) -21020, -1018413900 - -27244, (int) key)));
            Method forwardMethod = StringDecoder.getMethod(-6369803382234354398L, key);
            Set forwardKeys;
            try {
                forwardKeys = (Set) forwardMethod.invoke(null, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
            Object[] backwardArgs = StringDecoder.packArgs(KeyStroke.getKeyStroke(decodeString(1018413900 - (char) -21021, 1018413900 - 25578, (int) key)));
            Method backwardMethod = StringDecoder.getMethod(-6369803382234354398L, key);
            Set backwardKeys;
            try {
                backwardKeys = (Set) backwardMethod.invoke(null, backwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void notify(@NlsContexts.NotificationTitle final String p_title,
            @NlsContexts.NotificationContent final String p_content,
            final long p_key,
            NotificationType p_type) {
        long parseKey = p_key ^ 0x16024c6cb60aL;
        int[] currentKeys = getKeys();
        final NotificationData data = parseNotification(parseKey, p_title, p_content);
        if (currentKeys != null && data == null) {
            notifyWithActions(p_title, p_content, p_type, notification -> notification);
            return;
        }
        final NotificationLevel level = data.getLevel();
        final String title = data.getTitle();
        final String content = data.getContent();
        final NotificationType type = currentKeys == null || level != null ? level.toNotificationType() : p_type;
        notifyWithActions(title, content, type, notification -> {
            try {
                long actionKey = 88257842623203L;
                int[] lambdaKeys = getKeys();
                Collection actionList = data.getActions();
                Object[] iteratorArgs = StringDecoder.noArgs();
                Method iteratorMethod = StringDecoder.getMethod(-5562639836516434118L, actionKey);
                Iterator iterator;
                try {
                    iterator = (Iterator) iteratorMethod.invoke(actionList, iteratorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                while (true) {
                    Object[] hasNextArgs = StringDecoder.noArgs();
                    Method hasNextMethod = StringDecoder.getMethod(-5562991093791313525L, actionKey);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!hasNext) {
                        break;
                    }
                    Object[] nextArgs = StringDecoder.noArgs();
                    Method nextMethod = StringDecoder.getMethod(-5563002480178973832L, actionKey);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    NotificationActionData action = (NotificationActionData) next;
                    Notification withAction = notification.addAction(NotificationAction.createSimple(() -> action.getText(),
                            () -> BrowserUtil.browse(action.getUrl())));
                    if (lambdaKeys == null) {
                        return withAction;
                    }
                }
                return notification;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        });
    }

    private static NotificationData parseNotification(@NlsContexts.NotificationTitle long p_key,
            @NlsContexts.NotificationTitle String p_title,
            String p_content) {
        int[] currentKeys = getKeys();
        try {
            final @NlsSafe Element xml = JDOMUtil.load(p_content);
            if (decodeString(321514710 - 27893, 321514710 - ((char) -11422), ((int) (p_key))).equals(xml.getName())) {
                final Namespace ns = xml.getNamespace();
                final String rawTitle = xml.getChildText(decodeString(321514710 - 27894, 321514710
                        - ((char) -30186), ((int) (p_key))), ns);
                if (currentKeys != null && rawTitle == null) return null;
                final String title = currentKeys == null
                        ? rawTitle
                        : xml.getChildText(decodeString(321514710
                        - 27887, 321514710 - ((char) -12069), ((int) (p_key))), ns);
                final String rawLevel = xml.getChildText(decodeString(321514710 - 27888,
                        -321514710 - -((char) -19982), ((int) (p_key))), ns);
                NotificationLevel level = currentKeys == null
                        ? null
                        : decodeString(321514710 - 27889, -321514710
                        - -((char) -20542), ((int) (p_key))).equals(rawLevel)
                        ? NotificationLevel.ERR
                        : decodeString(321514710 - 27890, -321514710 - -((char) -19300),
                        ((int) (p_key))).equals(rawLevel)
                        ? NotificationLevel.WARN
                        : decodeString(321514710 - 27883, -321514710 - -((char) -16996),
                        ((int) (p_key))).equals(rawLevel)
                        ? NotificationLevel.INFO
                        : null;

                final Element actionsEl = xml.getChild(decodeString(321514710 - 27884, 321514710
                        - ((char) -25704), ((int) (p_key))), ns);
                List actions;
                collect:
                {
                    if (actionsEl != null) {
                        actions = new ArrayList<>();
                        List actionElements = actionsEl.getChildren(decodeString(321514710
                                - 27885, 321514710 - ((char) -30660), ((int) (p_key))), ns);
                        Object[] iteratorArgs = StringDecoder.noArgs();
                        Method iteratorMethod = StringDecoder.getMethod(-3645708963765965614L, p_key);
                        Iterator iterator = (Iterator) iteratorMethod.invoke(actionElements, iteratorArgs);
                        do {
                            Object[] hasNextArgs = StringDecoder.noArgs();
                            Method hasNextMethod = StringDecoder.getMethod(-3640794272214200770L, p_key);
                            boolean hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                            if (!hasNext) {
                                break;
                            }
                            Object[] nextArgs = StringDecoder.noArgs();
                            Method nextMethod = StringDecoder.getMethod(-3640813664101086003L, p_key);
                            Element actionEl = (Element) nextMethod.invoke(iterator, nextArgs);
                            String label = actionEl.getChildText(decodeString(321514710 - 27886,
                                    -321514710 - -((char) -19687), ((int) (p_key))), ns);
                            if (currentKeys == null) {
                                break collect;
                            }
                            if (label == null) {
                                continue;
                            }
                            String link = actionEl.getChildText(decodeString(321514710 - 27879, -321514710 - -(30541), ((int) (p_key))), ns);
                            if (link != null) {
                                Object[] addArgs = StringDecoder.packArgs(new KeyValue(label, link));
                                Method addMethod = StringDecoder.getMethod(-3640890393076570231L, p_key);
                                addMethod.invoke(actions, addArgs);
                            }
                        } while (currentKeys != null);
                        if (currentKeys != null) {
                            break collect;
                        }
                    }
                    Object[] fallbackArgs = StringDecoder.noArgs();
                    Method fallbackListMethod = StringDecoder.getMethod(-3640039860155634678L, p_key);
                    actions = (List) fallbackListMethod.invoke(null, fallbackArgs);
                }
                return new ParsedNotification(level, title, p_title, rawTitle, actions);
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static void notifyWithActions(@NlsContexts.NotificationTitle String p_title,
            @NlsContexts.NotificationContent String p_content,
            NotificationType p_type,
            Function<? super Notification, ? extends Notification> p_action) {
        final NotificationRequest request = new NotificationRequest(p_action, p_title, p_content, p_type);
        invokeOnEdt(request);
    }

    public static void addListener(Consumer<? super Credentials> p_callback, Runnable p_disposer) {
        final ListenerTask p_task = new ListenerTask(p_callback, p_disposer);
        invokeOnEdt(p_task);
    }

    public static void invokeOnEdt(@NotNull AppAction p_task) {
        SwingUtilities.invokeLater(new EdtRunnable(p_task));
    }

    public static void invokeWhenAppStarted(@NotNull long p_key,
            @NotNull Runnable p_task) {
        try {
            int[] currentKeys = getKeys();
            if (!LoadingState.APP_STARTED.isOccurred() || ApplicationManager.getApplication() == null) {
                // Not ready yet: retry later.
                ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] retryArgs = StringDecoder.packArgs((Runnable) () -> invokeWhenAppStarted(0x7f26fb14d6caL ^ 0x62441d5a4990L, p_task),
                        3000L, TimeUnit.MILLISECONDS);
                Method retryMethod = StringDecoder.getMethod(-6981017567122882949L, p_key);
                try {
                    retryMethod.invoke(scheduler, retryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (currentKeys != null) return;
            }
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] runArgs = StringDecoder.packArgs(p_task);
            Method runMethod = StringDecoder.getMethod(-6958730620967979216L, p_key);
            try {
                runMethod.invoke(executor, runArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void runWhenAppReady(@NotNull long p_key,
            @NotNull Runnable p_task) {
        try {
            int[] currentKeys = getKeys();
            if (!LoadingState.APP_STARTED.isOccurred()
                    || (currentKeys != null && ApplicationManager.getApplication() == null)) {
                // Not ready yet: retry later.
                ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] retryArgs = StringDecoder.packArgs((Runnable) () -> runWhenAppReady(0x3d40f4ee1cf2L ^ 0x753953be6d50L, p_task),
                        3000L, TimeUnit.MILLISECONDS);
                Method retryMethod = StringDecoder.getMethod(8207287611517964419L, p_key);
                try {
                    retryMethod.invoke(scheduler, retryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return;
            }
            Application application = ApplicationManager.getApplication();
            if (currentKeys != null && application.isDisposed()) {
                p_task.run();
                return;
            }
            application.getMessageBus()
                    .connect()
                    .subscribe(AppLifecycleListener.TOPIC, new AppStartListener(p_task));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean invokeOnEdtAndWait(Runnable p_task, long p_key) {
        try {
            final com.jetbrains.Y.Y.I<Boolean> wasNonEdt = new com.jetbrains.Y.Y.I<>(Boolean.TRUE);
            EdtInvocationManager.invokeAndWaitIfNeeded((Runnable) () -> {
                try {
                    long lambdaKey = 62071821313476L;
                    int[] currentKeys = getKeys();
                    Application app = ApplicationManager.getApplication();
                    if (app != null) {
                        ModalityState nonModal = ModalityState.NON_MODAL;
                        Object[] stateArgs = StringDecoder.noArgs();
                        Method stateMethod = StringDecoder.getMethod(2702460271614964014L, lambdaKey);
                        ModalityState current;
                        try {
                            current = (ModalityState) stateMethod.invoke(app, stateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!nonModal.equals(current)) {
                            // Under a modal dialog the task is skipped and the result is set to false.
                            Object[] setArgs = StringDecoder.packArgs(Boolean.FALSE);
                            Method setMethod = StringDecoder.getMethod(2702528188991012468L, lambdaKey);
                            try {
                                setMethod.invoke(wasNonEdt, setArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (currentKeys != null) return;
                        }
                    }
                    p_task.run();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            Object[] getArgs = StringDecoder.noArgs();
            Method getMethod = StringDecoder.getMethod(-1593464179242848608L, p_key);
            Object result;
            try {
                result = getMethod.invoke(wasNonEdt, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (Boolean) result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void setKeys(int[] keys) {
        ThreadGuard.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    // Decodes an entry of the string table and caches it.
    private static String decodeString(int a, int b, int c) {
        int key = (a ^ c ^ 0xFFFF_B2B5) & 0xFFFF;
        if (cache[key] == null) {
            char[] arr = strings[key].toCharArray();
            int shift;
            switch (arr[0] & 0xFF) {
                case 0:
                    shift = 172;
                    break;
                case 1:
                    shift = 158;
                    break;
                case 2:
                    shift = 39;
                    break;
                case 3:
                    shift = 224;
                    break;
                case 4:
                    shift = 228;
                    break;
                case 5:
                    shift = 110;
                    break;
                case 6:
                    shift = 196;
                    break;
                case 7:
                    shift = 58;
                    break;
                case 8:
                    shift = 161;
                    break;
                case 9:
                    shift = 162;
                    break;
                case 10:
                    shift = 47;
                    break;
                case 11:
                    shift = 111;
                    break;
                case 12:
                    shift = 107;
                    break;
                case 13:
                    shift = 182;
                    break;
                case 14:
                    shift = 248;
                    break;
                case 15:
                    shift = 226;
                    break;
                case 16:
                    shift = 54;
                    break;
                case 17:
                    shift = 166;
                    break;
                case 18:
                    shift = 105;
                    break;
                case 19:
                    shift = 7;
                    break;
                case 20:
                    shift = 246;
                    break;
                case 21:
                    shift = 10;
                    break;
                case 22:
                    shift = 173;
                    break;
                case 23:
                    shift = 241;
                    break;
                case 24:
                    shift = 156;
                    break;
                case 25:
                    shift = 25;
                    break;
                case 26:
                    shift = 118;
                    break;
                case 27:
                    shift = 5;
                    break;
                case 28:
                    shift = 227;
                    break;
                case 29:
                    shift = 223;
                    break;
                case 30:
                    shift = 12;
                    break;
                case 31:
                    shift = 171;
                    break;
                case 32:
                    shift = 221;
                    break;
                case 33:
                    shift = 210;
                    break;
                case 34:
                    shift = 76;
                    break;
                case 35:
                    shift = 14;
                    break;
                case 36:
                    shift = 204;
                    break;
                case 37:
                    shift = 96;
                    break;
                case 38:
                    shift = 19;
                    break;
                case 39:
                    shift = 138;
                    break;
                case 40:
                    shift = 136;
                    break;
                case 41:
                    shift = 157;
                    break;
                case 42:
                    shift = 219;
                    break;
                case 43:
                    shift = 6;
                    break;
                case 44:
                    shift = 85;
                    break;
                case 45:
                    shift = 35;
                    break;
                case 46:
                    shift = 144;
                    break;
                case 47:
                    shift = 114;
                    break;
                case 48:
                    shift = 48;
                    break;
                case 49:
                    shift = 99;
                    break;
                case 50:
                    shift = 74;
                    break;
                case 51:
                    shift = 199;
                    break;
                case 52:
                    shift = 41;
                    break;
                case 53:
                    shift = 238;
                    break;
                case 54:
                    shift = 2;
                    break;
                case 55:
                    shift = 82;
                    break;
                case 56:
                    shift = 235;
                    break;
                case 57:
                    shift = 186;
                    break;
                case 58:
                    shift = 13;
                    break;
                case 59:
                    shift = 128;
                    break;
                case 60:
                    shift = 11;
                    break;
                case 61:
                    shift = 151;
                    break;
                case 62:
                    shift = 175;
                    break;
                case 63:
                    shift = 255;
                    break;
                case 64:
                    shift = 79;
                    break;
                case 65:
                    shift = 17;
                    break;
                case 66:
                    shift = 102;
                    break;
                case 67:
                    shift = 176;
                    break;
                case 68:
                    shift = 53;
                    break;
                case 69:
                    shift = 233;
                    break;
                case 70:
                    shift = 207;
                    break;
                case 71:
                    shift = 160;
                    break;
                case 72:
                    shift = 8;
                    break;
                case 73:
                    shift = 174;
                    break;
                case 74:
                    shift = 154;
                    break;
                case 75:
                    shift = 104;
                    break;
                case 76:
                    shift = 237;
                    break;
                case 77:
                    shift = 42;
                    break;
                case 78:
                    shift = 66;
                    break;
                case 79:
                    shift = 142;
                    break;
                case 80:
                    shift = 167;
                    break;
                case 81:
                    shift = 178;
                    break;
                case 82:
                    shift = 205;
                    break;
                case 83:
                    shift = 71;
                    break;
                case 84:
                    shift = 230;
                    break;
                case 85:
                    shift = 153;
                    break;
                case 86:
                    shift = 169;
                    break;
                case 87:
                    shift = 194;
                    break;
                case 88:
                    shift = 236;
                    break;
                case 89:
                    shift = 106;
                    break;
                case 90:
                    shift = 243;
                    break;
                case 91:
                    shift = 72;
                    break;
                case 92:
                    shift = 123;
                    break;
                case 93:
                    shift = 125;
                    break;
                case 94:
                    shift = 61;
                    break;
                case 95:
                    shift = 73;
                    break;
                case 96:
                    shift = 78;
                    break;
                case 97:
                    shift = 240;
                    break;
                case 98:
                    shift = 231;
                    break;
                case 99:
                    shift = 26;
                    break;
                case 100:
                    shift = 245;
                    break;
                case 101:
                    shift = 16;
                    break;
                case 102:
                    shift = 155;
                    break;
                case 103:
                    shift = 143;
                    break;
                case 104:
                    shift = 44;
                    break;
                case 105:
                    shift = 23;
                    break;
                case 106:
                    shift = 52;
                    break;
                case 107:
                    shift = 28;
                    break;
                case 108:
                    shift = 249;
                    break;
                case 109:
                    shift = 67;
                    break;
                case 110:
                    shift = 229;
                    break;
                case 111:
                    shift = 217;
                    break;
                case 112:
                    shift = 95;
                    break;
                case 113:
                    shift = 189;
                    break;
                case 114:
                    shift = 88;
                    break;
                case 115:
                    shift = 33;
                    break;
                case 116:
                    shift = 65;
                    break;
                case 117:
                    shift = 148;
                    break;
                case 118:
                    shift = 18;
                    break;
                case 119:
                    shift = 132;
                    break;
                case 120:
                    shift = 126;
                    break;
                case 121:
                    shift = 244;
                    break;
                case 122:
                    shift = 51;
                    break;
                case 123:
                    shift = 192;
                    break;
                case 124:
                    shift = 89;
                    break;
                case 125:
                    shift = 3;
                    break;
                case 126:
                    shift = 46;
                    break;
                case 127:
                    shift = 168;
                    break;
                case 128:
                    shift = 252;
                    break;
                case 129:
                    shift = 81;
                    break;
                case 130:
                    shift = 140;
                    break;
                case 131:
                    shift = 202;
                    break;
                case 132:
                    shift = 22;
                    break;
                case 133:
                    shift = 24;
                    break;
                case 134:
                    shift = 59;
                    break;
                case 135:
                    shift = 70;
                    break;
                case 136:
                    shift = 190;
                    break;
                case 137:
                    shift = 181;
                    break;
                case 138:
                    shift = 87;
                    break;
                case 139:
                    shift = 27;
                    break;
                case 140:
                    shift = 234;
                    break;
                case 141:
                    shift = 120;
                    break;
                case 142:
                    shift = 37;
                    break;
                case 143:
                    shift = 100;
                    break;
                case 144:
                    shift = 49;
                    break;
                case 145:
                    shift = 103;
                    break;
                case 146:
                    shift = 214;
                    break;
                case 147:
                    shift = 141;
                    break;
                case 148:
                    shift = 215;
                    break;
                case 149:
                    shift = 137;
                    break;
                case 150:
                    shift = 200;
                    break;
                case 151:
                    shift = 197;
                    break;
                case 152:
                    shift = 218;
                    break;
                case 153:
                    shift = 20;
                    break;
                case 154:
                    shift = 247;
                    break;
                case 155:
                    shift = 159;
                    break;
                case 156:
                    shift = 90;
                    break;
                case 157:
                    shift = 254;
                    break;
                case 158:
                    shift = 77;
                    break;
                case 159:
                    shift = 64;
                    break;
                case 160:
                    shift = 29;
                    break;
                case 161:
                    shift = 75;
                    break;
                case 162:
                    shift = 9;
                    break;
                case 163:
                    shift = 68;
                    break;
                case 164:
                    shift = 188;
                    break;
                case 165:
                    shift = 187;
                    break;
                case 166:
                    shift = 170;
                    break;
                case 167:
                    shift = 30;
                    break;
                case 168:
                    shift = 180;
                    break;
                case 169:
                    shift = 146;
                    break;
                case 170:
                    shift = 69;
                    break;
                case 171:
                    shift = 31;
                    break;
                case 172:
                    shift = 127;
                    break;
                case 173:
                    shift = 63;
                    break;
                case 174:
                    shift = 193;
                    break;
                case 175:
                    shift = 165;
                    break;
                case 176:
                    shift = 60;
                    break;
                case 177:
                    shift = 115;
                    break;
                case 178:
                    shift = 149;
                    break;
                case 179:
                    shift = 222;
                    break;
                case 180:
                    shift = 93;
                    break;
                case 181:
                    shift = 40;
                    break;
                case 182:
                    shift = 191;
                    break;
                case 183:
                    shift = 184;
                    break;
                case 184:
                    shift = 38;
                    break;
                case 185:
                    shift = 124;
                    break;
                case 186:
                    shift = 164;
                    break;
                case 187:
                    shift = 92;
                    break;
                case 188:
                    shift = 21;
                    break;
                case 189:
                    shift = 98;
                    break;
                case 190:
                    shift = 4;
                    break;
                case 191:
                    shift = 131;
                    break;
                case 192:
                    shift = 108;
                    break;
                case 193:
                    shift = 212;
                    break;
                case 194:
                    shift = 213;
                    break;
                case 195:
                    shift = 56;
                    break;
                case 196:
                    shift = 101;
                    break;
                case 197:
                    shift = 43;
                    break;
                case 198:
                    shift = 55;
                    break;
                case 199:
                    shift = 50;
                    break;
                case 200:
                    shift = 109;
                    break;
                case 201:
                    shift = 150;
                    break;
                case 202:
                    shift = 80;
                    break;
                case 203:
                    shift = 206;
                    break;
                case 204:
                    shift = 139;
                    break;
                case 205:
                    shift = 145;
                    break;
                case 206:
                    shift = 94;
                    break;
                case 207:
                    shift = 216;
                    break;
                case 208:
                    shift = 147;
                    break;
                case 209:
                    shift = 232;
                    break;
                case 210:
                    shift = 83;
                    break;
                case 211:
                    shift = 163;
                    break;
                case 212:
                    shift = 183;
                    break;
                case 213:
                    shift = 129;
                    break;
                case 214:
                    shift = 253;
                    break;
                case 215:
                    shift = 57;
                    break;
                case 216:
                    shift = 185;
                    break;
                case 217:
                    shift = 133;
                    break;
                case 218:
                    shift = 112;
                    break;
                case 219:
                    shift = 45;
                    break;
                case 220:
                    shift = 62;
                    break;
                case 221:
                    shift = 239;
                    break;
                case 222:
                    shift = 121;
                    break;
                case 223:
                    shift = 251;
                    break;
                case 224:
                    shift = 15;
                    break;
                case 225:
                    shift = 34;
                    break;
                case 226:
                    shift = 36;
                    break;
                case 227:
                    shift = 250;
                    break;
                case 228:
                    shift = 119;
                    break;
                case 229:
                    shift = 91;
                    break;
                case 230:
                    shift = 225;
                    break;
                case 231:
                    shift = 84;
                    break;
                case 232:
                    shift = 1;
                    break;
                case 233:
                    shift = 203;
                    break;
                case 234:
                    shift = 198;
                    break;
                case 235:
                    shift = 152;
                    break;
                case 236:
                    shift = 177;
                    break;
                case 237:
                    shift = 32;
                    break;
                case 238:
                    shift = 211;
                    break;
                case 239:
                    shift = 122;
                    break;
                case 240:
                    shift = 242;
                    break;
                case 241:
                    shift = 209;
                    break;
                case 242:
                    shift = 86;
                    break;
                case 243:
                    shift = 195;
                    break;
                case 244:
                    shift = 220;
                    break;
                case 245:
                    shift = 0;
                    break;
                case 246:
                    shift = 201;
                    break;
                case 247:
                    shift = 97;
                    break;
                case 248:
                    shift = 116;
                    break;
                case 249:
                    shift = 179;
                    break;
                case 250:
                    shift = 135;
                    break;
                case 251:
                    shift = 134;
                    break;
                case 252:
                    shift = 117;
                    break;
                case 253:
                    shift = 130;
                    break;
                case 254:
                    shift = 208;
                    break;
                default:
                    shift = 113;
                    break;
            }
            int v = b ^ c;
            c = shift;
            int low = ((v) & 0xFF) - c;
            if (low < 0) {
                low += 256;
            }
            int high = (((v & 0xFFFF) >>> 8) - c);
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < arr.length; i++) {
                if (i % 2 == 0) {
                    arr[i] ^= low;
                    low = (low >>> 3 | low << 5) ^ arr[i];
                    low &= 0xFF;
                } else {
                    arr[i] ^= high;
                    high = (high >>> 3 | high << 5) ^ arr[i];
                    high &= 0xFF;
                }
            }
            cache[key] = new String(arr).intern();
        }
        return cache[key];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
