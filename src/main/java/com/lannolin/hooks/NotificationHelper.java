package com.lannolin.hooks;

import com.plugin.core.lifecycle.ContextHandle;
import com.M.M.s.dispatch.ConsentView;
import com.M.M.s.dispatch.FieldStyler;
import com.M.M.s.dispatch.ParsedNotification;
import com.M.M.s.dispatch.ReflectionBridge;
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

public final class NotificationHelper {
    private static ContextHandle[] contexts;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] arr = new String[19];
        int idx = 0;
        String s = "";
        int len = ""
                .length();
        char l = '\u000b';
        ContextHandle[] handles = new ContextHandle[2];
        int k = -1;
        setContexts(handles);

        // Unpacks two length-prefixed string tables, the second one after the first
        boolean secondPart = false;
        while (true) {
            k++;
            char[] data = s.substring(k, k + l).toCharArray();
            int j = 0;
            do {
                char ch;
                switch (j % 7) {
                    case 0:
                        ch = 'h';
                        break;
                    case 1:
                        ch = 11;
                        break;
                    case 2:
                        ch = 23;
                        break;
                    case 3:
                        ch = 'Y';
                        break;
                    case 4:
                        ch = 24;
                        break;
                    case 5:
                        ch = 'a';
                        break;
                    default:
                        ch = '[';
                        break;
                }
                data[j] = (char) (data[j] ^ (126 ^ ch));
                j++;
            } while (j < data.length);

            arr[idx++] = new String(data).intern();
            k += l;
            if (k < len) {
                l = s.charAt(k);
                continue;
            }
            if (secondPart) {
                encodedStrings = arr;
                decodedStrings = new String[19];
                break;
            }
            s = "";
            len = ""
                    .length();
            l = '\'';
            k = -1;
            secondPart = true;
        }
    }

    public static void applyFocusTraversalKeys(long j, JTextArea jTextArea) {
        try {
            Object[] forwardArgs = ReflectionBridge.args(KeyStroke.getKeyStroke(decodeString(-1094565570 - 18569, 1094565570 + (char) -25392, (int) j)));
            Method forwardMethod = ReflectionBridge.resolve(-6836233409157693589L, j);
            Set forwardKeys;
            try {
                forwardKeys = (Set) forwardMethod.invoke(null, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            jTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
            Object[] backwardArgs = ReflectionBridge.args(KeyStroke.getKeyStroke(decodeString(-1094565570 - 18570, 1094565570 + (char) -21654, (int) j)));
            Method backwardMethod = ReflectionBridge.resolve(-6836233409157693589L, j);
            Set backwardKeys;
            try {
                backwardKeys = (Set) backwardMethod.invoke(null, backwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            jTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void showNotification(@NlsContexts.NotificationTitle String givenTitle, @NlsContexts.NotificationContent String givenContent, NotificationType notificationType, long key) {
        long parseKey = key ^ 0x7e1199f1da6L;
        ContextHandle[] contextHandleArr = getContexts();
        ParsedNotification data = parseNotification(givenTitle, givenContent, parseKey);
        // Content that is not a recognised notification document is shown as it is
        if (contextHandleArr != null && data == null) {
            showNotificationWith(givenTitle, givenContent, notificationType, notification -> notification);
            return;
        }
        FieldStyler level = data.getLevel();
        String title = data.getTitle();
        String content = data.getContent();
        NotificationType shownType = contextHandleArr != null && level == null ? notificationType : level.toNotificationType();
        showNotificationWith(title, content, shownType, notification -> {
            try {
                long actionKey = 131330518935267L;
                ContextHandle[] lambdaContexts = getContexts();
                Collection actions = data.getActions();
                Object[] iteratorArgs = ReflectionBridge.noArgs();
                Method iteratorMethod = ReflectionBridge.resolve(-1815606712859576369L, actionKey);
                Iterator iterator;
                try {
                    iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                while (true) {
                    Object[] hasNextArgs = ReflectionBridge.noArgs();
                    Method hasNextMethod = ReflectionBridge.resolve(-1815992348996121169L, actionKey);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!hasNext) {
                        break;
                    }
                    Object[] nextArgs = ReflectionBridge.noArgs();
                    Method nextMethod = ReflectionBridge.resolve(-1816038258089360687L, actionKey);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    final ConsentView consentView = (ConsentView) next;
                    Notification withAction = notification.addAction(NotificationAction.createSimple(() -> {
                        return consentView.getText();
                    }, () -> {
                        BrowserUtil.browse(consentView.getUrl());
                    }));
                    if (lambdaContexts == null) {
                        return withAction;
                    }
                }
                return notification;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
    }

    private static ParsedNotification parseNotification(@NlsContexts.NotificationTitle String givenTitle, String givenContent, long key) {
        ContextHandle[] contextHandleArr = getContexts();
        try {
            Element xml = JDOMUtil.load(givenContent);
            if (decodeString(1350283140 - (char) -2779, 1350283140 - (char) -14562, (int) key).equals(xml.getName())) {
                Namespace namespace = xml.getNamespace();
                String rawTitle = xml.getChildText(decodeString(1350283140 - (char) -2778, -1350283140 - -(char) -5397, (int) key), namespace);
                String title = rawTitle;
                if (contextHandleArr != null) {
                    if (rawTitle == null) {
                        return null;
                    }
                    title = xml.getChildText(decodeString(1350283140 - (char) -2773, 1350152070 + (char) -4180, (int) key), namespace);
                }
                String rawLevel = xml.getChildText(decodeString(1350283140 - (char) -2772, -1350152070 + -(char) -10898, (int) key), namespace);
                boolean isError = decodeString(1350283140 - (char) -2775, 1350152070 + (char) -10008, (int) key).equals(rawLevel);
                FieldStyler level;
                if (contextHandleArr == null) {
                    level = null;
                } else if (isError) {
                    level = FieldStyler.ERR;
                } else if (decodeString(1350283140 - (char) -2774, 1350283140 - (char) -7674, (int) key).equals(rawLevel)) {
                    level = FieldStyler.WARN;
                } else if (decodeString(1350283140 - (char) -2769, 1350283140 - (char) -7200, (int) key).equals(rawLevel)) {
                    level = FieldStyler.INFO;
                } else {
                    level = null;
                }
                Element actionsElement = xml.getChild(decodeString(1350283140 - (char) -2768, 1350152070 + (char) -250, (int) key), namespace);
                List actions;
                collect:
                {
                    if (actionsElement != null) {
                        actions = new ArrayList<>();
                        List actionElements = actionsElement.getChildren(decodeString(1350283140 - (char) -2771, -1350283140 - -(char) -6208, (int) key), namespace);
                        Object[] iteratorArgs = ReflectionBridge.noArgs();
                        Method iteratorMethod = ReflectionBridge.resolve(-2036263302358418432L, key);
                        Iterator iterator = (Iterator) iteratorMethod.invoke(actionElements, iteratorArgs);
                        while (true) {
                            Object[] hasNextArgs = ReflectionBridge.noArgs();
                            Method hasNextMethod = ReflectionBridge.resolve(-2043727098973697856L, key);
                            boolean hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                            if (!hasNext) {
                                break;
                            }
                            Object[] nextArgs = ReflectionBridge.noArgs();
                            Method nextMethod = ReflectionBridge.resolve(-2043693805113735234L, key);
                            Element actionElement = (Element) nextMethod.invoke(iterator, nextArgs);
                            String label = actionElement.getChildText(decodeString(1350283140 - (char) -2770, 1350283140 - (char) -16001, (int) key), namespace);
                            if (contextHandleArr == null) {
                                break collect;
                            }
                            if (label == null) {
                                continue;
                            }
                            String link = actionElement.getChildText(decodeString(1350283140 - (char) -2765, 1350283140 - (char) -13609, (int) key), namespace);
                            if (link != null) {
                                Object[] addArgs = ReflectionBridge.args(new NotificationLink(label, link));
                                Method addMethod = ReflectionBridge.resolve(-2043871361011616001L, key);
                                addMethod.invoke(actions, addArgs);
                            }
                        }
                        if (contextHandleArr != null) {
                            break collect;
                        }
                    }
                    Object[] fallbackArgs = ReflectionBridge.noArgs();
                    Method fallbackMethod = ReflectionBridge.resolve(-2044184842568277113L, key);
                    actions = (List) fallbackMethod.invoke(null, fallbackArgs);
                }
                return new ParsedNotificationData(level, title, givenTitle, rawTitle, actions);
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void showNotificationWith(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, NotificationType notificationType, Function<? super Notification, ? extends Notification> function) {
        runOnEdt(new NotificationTask(function, title, content, notificationType));
    }

    public static void addListener(Consumer<? super EdtContext> consumer, Runnable runnable) {
        runOnEdt(new CallbackTask(consumer, runnable));
    }

    public static void runOnEdt(@NotNull EdtTask task) {
        SwingUtilities.invokeLater(new EdtTaskRunner(task));
    }

    public static void runWhenAppStarted(@NotNull long j, @NotNull Runnable runnable) {
        try {
            ContextHandle[] contextHandleArr = getContexts();
            // Retried after three seconds while the application is not available yet
            if (!LoadingState.APP_STARTED.isOccurred() || ApplicationManager.getApplication() == null) {
                ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] scheduleArgs = ReflectionBridge.args((Runnable) () -> runWhenAppStarted(0x34ce378a31b2L ^ 0x6dfd1e5b7703L, runnable), 3000L,
                        TimeUnit.MILLISECONDS);
                Method scheduleMethod = ReflectionBridge.resolve(5112995991828644403L, j);
                try {
                    scheduleMethod.invoke(scheduler, scheduleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (contextHandleArr != null) {
                    return;
                }
            }
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] executeArgs = ReflectionBridge.args(runnable);
            Method executeMethod = ReflectionBridge.resolve(5081972894625676587L, j);
            try {
                executeMethod.invoke(executor, executeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void runWhenAppReady(@NotNull long j, @NotNull Runnable runnable) {
        try {
            ContextHandle[] contextHandleArr = getContexts();
            ready:
            {
                if (!LoadingState.APP_STARTED.isOccurred()) {
                    break ready;
                }
                Application application = ApplicationManager.getApplication();
                if (contextHandleArr != null) {
                    if (application == null) {
                        break ready;
                    }
                    application = ApplicationManager.getApplication();
                }
                if (contextHandleArr != null && application.isDisposed()) {
                    runnable.run();
                    return;
                }
                application.getMessageBus().connect().subscribe(AppLifecycleListener.TOPIC, new ExitActionListener(runnable));
                return;
            }
            // Retried after three seconds while the application is not available yet
            ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
            Object[] scheduleArgs = ReflectionBridge.args((Runnable) () -> runWhenAppReady(0x673d303a15a1L ^ 0x6dce0b88b495L, runnable), 3000L,
                    TimeUnit.MILLISECONDS);
            Method scheduleMethod = ReflectionBridge.resolve(-6813857159318428234L, j);
            try {
                scheduleMethod.invoke(scheduler, scheduleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static boolean invokeAndGetResult(Runnable runnable, long j) {
        try {
            com.jetbrains.M.M.Q q = new com.jetbrains.M.M.Q<>(Boolean.TRUE);
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                try {
                    long j2 = 96149920552365L;
                    ContextHandle[] contextHandleArr = getContexts();
                    Application application = ApplicationManager.getApplication();
                    // While a modal dialog is shown the runnable is not run
                    if (application != null && ModalityState.current().dominates(ModalityState.NON_MODAL)) {
                        Object[] setArgs = ReflectionBridge.args(Boolean.FALSE);
                        Method setMethod = ReflectionBridge.resolve(1578636748852108063L, j2);
                        try {
                            setMethod.invoke(q, setArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (contextHandleArr != null) {
                            return;
                        }
                    }
                    runnable.run();
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            });
            Object[] getArgs = ReflectionBridge.noArgs();
            Method getMethod = ReflectionBridge.resolve(3515535007149688992L, j);
            Object result;
            try {
                result = getMethod.invoke(q, getArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (Boolean) result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void setContexts(ContextHandle[] contextHandleArr) {
        contexts = contextHandleArr;
    }

    public static ContextHandle[] getContexts() {
        return contexts;
    }

    // Decodes an entry of the string table on first use and caches it
    private static String decodeString(int index, int seed, int key) {
        int k = (index ^ key ^ 0x59d1) & 0xffff;
        if (decodedStrings[k] == null) {
            char[] chars = encodedStrings[k].toCharArray();
            int b;
            switch (chars[0] & 255) {
                case 0:
                    b = 82;
                    break;
                case 1:
                    b = 217;
                    break;
                case 2:
                    b = 253;
                    break;
                case 3:
                    b = 172;
                    break;
                case 4:
                    b = 95;
                    break;
                case 5:
                    b = 241;
                    break;
                case 6:
                    b = 128;
                    break;
                case 7:
                    b = 85;
                    break;
                case 8:
                    b = 163;
                    break;
                case 9:
                    b = 69;
                    break;
                case 10:
                    b = 25;
                    break;
                case 11:
                    b = 169;
                    break;
                case 12:
                    b = 31;
                    break;
                case 13:
                    b = 227;
                    break;
                case 14:
                    b = 75;
                    break;
                case 15:
                    b = 112;
                    break;
                case 16:
                    b = 171;
                    break;
                case 17:
                    b = 215;
                    break;
                case 18:
                    b = 249;
                    break;
                case 19:
                    b = 86;
                    break;
                case 20:
                    b = 141;
                    break;
                case 21:
                    b = 19;
                    break;
                case 22:
                    b = 47;
                    break;
                case 23:
                    b = 29;
                    break;
                case 24:
                    b = 1;
                    break;
                case 25:
                    b = 99;
                    break;
                case 26:
                    b = 65;
                    break;
                case 27:
                    b = 131;
                    break;
                case 28:
                    b = 114;
                    break;
                case 29:
                    b = 144;
                    break;
                case 30:
                    b = 209;
                    break;
                case 31:
                    b = 236;
                    break;
                case 32:
                    b = 246;
                    break;
                case 33:
                    b = 222;
                    break;
                case 34:
                    b = 32;
                    break;
                case 35:
                    b = 41;
                    break;
                case 36:
                    b = 184;
                    break;
                case 37:
                    b = 233;
                    break;
                case 38:
                    b = 203;
                    break;
                case 39:
                    b = 139;
                    break;
                case 40:
                    b = 78;
                    break;
                case 41:
                    b = 223;
                    break;
                case 42:
                    b = 177;
                    break;
                case 43:
                    b = 155;
                    break;
                case 44:
                    b = 195;
                    break;
                case 45:
                    b = 188;
                    break;
                case 46:
                    b = 186;
                    break;
                case 47:
                    b = 83;
                    break;
                case 48:
                    b = 57;
                    break;
                case 49:
                    b = 234;
                    break;
                case 50:
                    b = 151;
                    break;
                case 51:
                    b = 205;
                    break;
                case 52:
                    b = 53;
                    break;
                case 53:
                    b = 21;
                    break;
                case 54:
                    b = 133;
                    break;
                case 55:
                    b = 179;
                    break;
                case 56:
                    b = 157;
                    break;
                case 57:
                    b = 11;
                    break;
                case 58:
                    b = 63;
                    break;
                case 59:
                    b = 124;
                    break;
                case 60:
                    b = 5;
                    break;
                case 61:
                    b = 58;
                    break;
                case 62:
                    b = 14;
                    break;
                case 63:
                    b = 97;
                    break;
                case 64:
                    b = 221;
                    break;
                case 65:
                    b = 228;
                    break;
                case 66:
                    b = 235;
                    break;
                case 67:
                    b = 136;
                    break;
                case 68:
                    b = 94;
                    break;
                case 69:
                    b = 3;
                    break;
                case 70:
                    b = 243;
                    break;
                case 71:
                    b = 143;
                    break;
                case 72:
                    b = 56;
                    break;
                case 73:
                    b = 176;
                    break;
                case 74:
                    b = 88;
                    break;
                case 75:
                    b = 27;
                    break;
                case 76:
                    b = 50;
                    break;
                case 77:
                    b = 132;
                    break;
                case 78:
                    b = 212;
                    break;
                case 79:
                    b = 67;
                    break;
                case 80:
                    b = 202;
                    break;
                case 81:
                    b = 38;
                    break;
                case 82:
                    b = 244;
                    break;
                case 83:
                    b = 51;
                    break;
                case 84:
                    b = 52;
                    break;
                case 85:
                    b = 76;
                    break;
                case 86:
                    b = 45;
                    break;
                case 87:
                    b = 0;
                    break;
                case 88:
                    b = 125;
                    break;
                case 89:
                    b = 121;
                    break;
                case 90:
                    b = 72;
                    break;
                case 91:
                    b = 219;
                    break;
                case 92:
                    b = 24;
                    break;
                case 93:
                    b = 148;
                    break;
                case 94:
                    b = 42;
                    break;
                case 95:
                    b = 245;
                    break;
                case 96:
                    b = 37;
                    break;
                case 97:
                    b = 7;
                    break;
                case 98:
                    b = 115;
                    break;
                case 99:
                    b = 147;
                    break;
                case 100:
                    b = 34;
                    break;
                case 101:
                    b = 242;
                    break;
                case 102:
                    b = 240;
                    break;
                case 103:
                    b = 181;
                    break;
                case 104:
                    b = 160;
                    break;
                case 105:
                    b = 135;
                    break;
                case 106:
                    b = 194;
                    break;
                case 107:
                    b = 81;
                    break;
                case 108:
                    b = 145;
                    break;
                case 109:
                    b = 22;
                    break;
                case 110:
                    b = 189;
                    break;
                case 111:
                    b = 117;
                    break;
                case 112:
                    b = 73;
                    break;
                case 113:
                    b = 226;
                    break;
                case 114:
                    b = 90;
                    break;
                case 115:
                    b = 198;
                    break;
                case 116:
                    b = 199;
                    break;
                case 117:
                    b = 68;
                    break;
                case 118:
                    b = 116;
                    break;
                case 119:
                    b = 43;
                    break;
                case 120:
                    b = 185;
                    break;
                case 121:
                    b = 231;
                    break;
                case 122:
                    b = 197;
                    break;
                case 123:
                    b = 167;
                    break;
                case 124:
                    b = 174;
                    break;
                case 125:
                    b = 10;
                    break;
                case 126:
                    b = 252;
                    break;
                case 127:
                    b = 64;
                    break;
                case 128:
                    b = 93;
                    break;
                case 129:
                    b = 159;
                    break;
                case 130:
                    b = 96;
                    break;
                case 131:
                    b = 8;
                    break;
                case 132:
                    b = 213;
                    break;
                case 133:
                    b = 106;
                    break;
                case 134:
                    b = 190;
                    break;
                case 135:
                    b = 180;
                    break;
                case 136:
                    b = 20;
                    break;
                case 137:
                    b = 55;
                    break;
                case 138:
                    b = 191;
                    break;
                case 139:
                    b = 216;
                    break;
                case 140:
                    b = 166;
                    break;
                case 141:
                    b = 193;
                    break;
                case 142:
                    b = 232;
                    break;
                case 143:
                    b = 196;
                    break;
                case 144:
                    b = 138;
                    break;
                case 145:
                    b = 239;
                    break;
                case 146:
                    b = 164;
                    break;
                case 147:
                    b = 187;
                    break;
                case 148:
                    b = 98;
                    break;
                case 149:
                    b = 200;
                    break;
                case 150:
                    b = 80;
                    break;
                case 151:
                    b = 15;
                    break;
                case 152:
                    b = 158;
                    break;
                case 153:
                    b = 251;
                    break;
                case 154:
                    b = 165;
                    break;
                case 155:
                    b = 142;
                    break;
                case 156:
                    b = 118;
                    break;
                case 157:
                    b = 30;
                    break;
                case 158:
                    b = 129;
                    break;
                case 159:
                    b = 60;
                    break;
                case 160:
                    b = 89;
                    break;
                case 161:
                    b = 77;
                    break;
                case 162:
                    b = 61;
                    break;
                case 163:
                    b = 16;
                    break;
                case 164:
                    b = 123;
                    break;
                case 165:
                    b = 210;
                    break;
                case 166:
                    b = 71;
                    break;
                case 167:
                    b = 35;
                    break;
                case 168:
                    b = 100;
                    break;
                case 169:
                    b = 206;
                    break;
                case 170:
                    b = 201;
                    break;
                case 171:
                    b = 126;
                    break;
                case 172:
                    b = 39;
                    break;
                case 173:
                    b = 79;
                    break;
                case 174:
                    b = 108;
                    break;
                case 175:
                    b = 23;
                    break;
                case 176:
                    b = 182;
                    break;
                case 177:
                    b = 119;
                    break;
                case 178:
                    b = 103;
                    break;
                case 179:
                    b = 120;
                    break;
                case 180:
                    b = 91;
                    break;
                case 181:
                    b = 107;
                    break;
                case 182:
                    b = 74;
                    break;
                case 183:
                    b = 218;
                    break;
                case 184:
                    b = 153;
                    break;
                case 185:
                    b = 162;
                    break;
                case 186:
                    b = 156;
                    break;
                case 187:
                    b = 122;
                    break;
                case 188:
                    b = 84;
                    break;
                case 189:
                    b = 13;
                    break;
                case 190:
                    b = 168;
                    break;
                case 191:
                    b = 208;
                    break;
                case 192:
                    b = 247;
                    break;
                case 193:
                    b = 140;
                    break;
                case 194:
                    b = 204;
                    break;
                case 195:
                    b = 152;
                    break;
                case 196:
                    b = 17;
                    break;
                case 197:
                    b = 28;
                    break;
                case 198:
                    b = 9;
                    break;
                case 199:
                    b = 36;
                    break;
                case 200:
                    b = 26;
                    break;
                case 201:
                    b = 248;
                    break;
                case 202:
                    b = 49;
                    break;
                case 203:
                    b = 48;
                    break;
                case 204:
                    b = 150;
                    break;
                case 205:
                    b = 134;
                    break;
                case 206:
                    b = 255;
                    break;
                case 207:
                    b = 161;
                    break;
                case 208:
                    b = 183;
                    break;
                case 209:
                    b = 104;
                    break;
                case 210:
                    b = 207;
                    break;
                case 211:
                    b = 44;
                    break;
                case 212:
                    b = 111;
                    break;
                case 213:
                    b = 18;
                    break;
                case 214:
                    b = 154;
                    break;
                case 215:
                    b = 4;
                    break;
                case 216:
                    b = 110;
                    break;
                case 217:
                    b = 127;
                    break;
                case 218:
                    b = 238;
                    break;
                case 219:
                    b = 237;
                    break;
                case 220:
                    b = 230;
                    break;
                case 221:
                    b = 2;
                    break;
                case 222:
                    b = 229;
                    break;
                case 223:
                    b = 59;
                    break;
                case 224:
                    b = 105;
                    break;
                case 225:
                    b = 101;
                    break;
                case 226:
                    b = 102;
                    break;
                case 227:
                    b = 211;
                    break;
                case 228:
                    b = 46;
                    break;
                case 229:
                    b = 70;
                    break;
                case 230:
                    b = 87;
                    break;
                case 231:
                    b = 66;
                    break;
                case 232:
                    b = 12;
                    break;
                case 233:
                    b = 109;
                    break;
                case 234:
                    b = 178;
                    break;
                case 235:
                    b = 54;
                    break;
                case 236:
                    b = 33;
                    break;
                case 237:
                    b = 214;
                    break;
                case 238:
                    b = 254;
                    break;
                case 239:
                    b = 92;
                    break;
                case 240:
                    b = 113;
                    break;
                case 241:
                    b = 40;
                    break;
                case 242:
                    b = 6;
                    break;
                case 243:
                    b = 170;
                    break;
                case 244:
                    b = 137;
                    break;
                case 245:
                    b = 175;
                    break;
                case 246:
                    b = 192;
                    break;
                case 247:
                    b = 173;
                    break;
                case 248:
                    b = 149;
                    break;
                case 249:
                    b = 250;
                    break;
                case 250:
                    b = 62;
                    break;
                case 251:
                    b = 220;
                    break;
                case 252:
                    b = 146;
                    break;
                case 253:
                    b = 130;
                    break;
                case 254:
                    b = 225;
                    break;
                default:
                    b = 224;
                    break;
            }
            int m = seed ^ key;
            int p = (m & 0xff) - b;
            if (p < 0) {
                p += 256;
            }
            int p1 = ((m & 0xffff) >>> 8) - b;
            if (p1 < 0) {
                p1 += 256;
            }

            for (int m2 = 0; m2 < chars.length; m2++) {
                if (m2 % 2 == 0) {
                    chars[m2] = (char) (chars[m2] ^ p);
                    p = ((p >>> 3 | p << 5) ^ chars[m2]) & 0xff;
                } else {
                    chars[m2] = (char) (chars[m2] ^ p1);
                    p1 = ((p1 >>> 3 | p1 << 5) ^ chars[m2]) & 0xff;
                }
            }

            decodedStrings[k] = new String(chars).intern();
        }

        return decodedStrings[k];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
