/*
 * Builds and shows the IDE's login, feedback and consent dialogs. The public entry points take a
 * long key or a key split into char, char and int, mix it with fixed XOR constants, and pass the
 * pieces down to buildDialog. buildDialog resolves a factory method by numeric id through
 * ReflectionBridge, creates the DialogWrapper from a Supplier, and applies a fixed size, colours,
 * title and window listener. Every path first checks its String argument for null and calls
 * throwInvalidArgument, whose message text comes from decodeString; that method reads a table that
 * the static initializer unpacks once and then caches each result. The feedback path can also run
 * later on the Swing event thread, handing a CompletableFuture to a callback registered on the
 * host.
 */
package com.example.eap.consent;

import com.M.M.s.dispatch.AsyncResult;
import com.M.M.s.dispatch.AsyncResult2;
import com.M.M.s.dispatch.Callback;
import com.M.M.s.dispatch.ReflectionBridge;
import com.M.M.s.dispatch.SessionManager;
import com.lannolin.hooks.ResultPayload;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.idea.SplashManagerKt;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.ui.JBColor;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, so no instance state exists. The only state shared between calls is the
 * pair of string arrays filled in by the static initializer at class load.
 */
public final class EapConsentDialogs {

    @NlsSafe
    private static String getAppVersion() {
        // Reads the version name from the shadow ApplicationInfoImpl. showLoginDialog and
        // showFeedbackWithContext pass that name on as the retryVersion argument, which ends up as
        // the parameter of the dialog title in buildDialog.
        ApplicationInfoImpl info = ApplicationInfoImpl.getShadowInstance();
        return info.getVersionName();
    }

    @Nullable
    static Consent findConsent(char keyHigh, char keyMid, int keyLow) {
        try {
            // Packs the three parts into one long. keyHigh fills bits 48 to 63, keyMid is shifted
            // up to bit 48 and back down 16, so it fills bits 32 to 47, and keyLow keeps only its
            // low 32 bits. For example, 1, 2 and 3 give 0x0001000200000003. The split code
            // elsewhere reverses this with >>>48, <<16>>>48 and <<32>>>32.
            long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
            // getConsents returns a pair-like value. Only its first element is used, and it is
            // treated as a list of consents.
            List matchers = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
                    .getFirst();
            Object[] iteratorArgs = ReflectionBridge.emptyArguments();
            // Resolves a method by numeric id and key, then calls it on the list with no
            // arguments. The result is cast to Iterator, so the resolved method has to return one.
            Method iteratorMethod = ReflectionBridge.resolve(1995357483476829197L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(matchers, iteratorArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper, so the caller's catch sees the exception the
                // target method threw and not InvocationTargetException. The same unwrap follows
                // every reflective call in this class.
                throw e.getTargetException();
            }
            Object[] availableArgs = ReflectionBridge.emptyArguments();
            Method availableMethod = ReflectionBridge.resolve(1994649708737048781L, key);
            boolean available;
            try {
                // The second resolved method is called on the iterator, and its result is unboxed
                // to a boolean. A false result ends the search with null, and showConsentDialog
                // then shows nothing.
                available = (Boolean) availableMethod.invoke(iterator, availableArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!available) {
                return null;
            }
            Object[] foundArgs = ReflectionBridge.emptyArguments();
            Method foundMethod = ReflectionBridge.resolve(1994537253259018163L, key);
            Object found;
            try {
                // The third resolved method is called on the same iterator. Its result is returned
                // as the consent, so at most one consent is ever taken from the list.
                found = foundMethod.invoke(iterator, foundArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (Consent) found;
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves through rethrow unchanged. This is why the
            // method declares no checked exceptions even though reflective calls can throw them.
            throw rethrow(t);
        }
    }

    // True when there is no result or no token, otherwise whatever the result reports as valid
    private static boolean isResultAvailable(AsyncResult<ResultPayload> result) {
        // A null result or a null payload counts as available. openWhenReady then takes the direct
        // loadFeedbackAsync path instead of the reflective one.
        if (result == null || result.getResult() == null) return true;
        if (result.getResult().getToken() == null) return true;
        return result.isValid();
    }

    private static CompletableFuture<AsyncResult<ResultPayload>> loadFeedbackAsync(SessionManager sessionManager,
                                                                              Callback eapType,
                                                                              boolean appendMessage,
                                                                              @Nullable String token,
                                                                              @NotNull @NlsSafe String retryMessage) {
        // A null retryMessage makes throwInvalidArgument raise an IllegalArgumentException before
        // anything is scheduled, so no future is created.
        if (null == retryMessage) throwInvalidArgument(6);
        CompletableFuture<AsyncResult<ResultPayload>> future = new CompletableFuture<>();
        // The dialog work is posted to the Swing event thread, and the future is returned at once.
        // This method never completes the future itself; it is handed to FutureCallback, so
        // completion depends on that callback.
        SwingUtilities.invokeLater(() -> {
            long key = 44603263577914L;
            // Two keys come from one constant through different XOR masks. registerKey goes to
            // register as is, while loginKey is split into the char, char and int parts that
            // configureAndShowLogin expects.
            long registerKey = key ^ 0x6c5fd0d65a3L;
            long loginKey = key ^ 0x5badeb3280b6L;
            int keyHigh = (int) (loginKey >>> 48);
            // Shifting left by 16 drops the top 16 bits, and >>>48 then brings bits 32 to 47 down.
            // The char cast in the call below keeps exactly those 16 bits.
            int keyMid = (int) (loginKey << 16 >>> 48);
            int keyLow = (int) (loginKey << 32 >>> 32);
            ConsentDialogHost eapExtension = new EventBusImpl(sessionManager, eapType);
            // The callback is registered before the login dialog is configured and shown, so it is
            // already in place by the time the dialog runs.
            eapExtension.register(registerKey, new FutureCallback(future));
            configureAndShowLogin(eapExtension, appendMessage, (char) keyHigh, token, (char) keyMid, keyLow, retryMessage);
        });
        return future;
    }

    private static void hideDialog(JDialog window) { window.setVisible(false); }

    public static void showLoginDialog(ConsentDialogHost extension, boolean skipLogin, @Nullable String token, long key) {
        // Mixes the caller's key with a fixed mask, then splits it into the high char, middle char
        // and low int in one step. The app version name is passed on as retryVersion.
        long mixedKey = key ^ 0x1965633ea7c7L;
        configureAndShowLogin(extension, skipLogin, (char) (int) (mixedKey >>> 48), token,
                (char) (int) (mixedKey << 16 >>> 48), (int) (mixedKey << 32 >>> 32), getAppVersion());
    }

    private static DialogWrapper createLoginDialog(ConsentDialogHost host, LoginContext context, @NotNull @NlsSafe String retryVersion, long gracePeriodTimer) {
        // The mixed key is only used to resolve the factory method in buildDialog. The
        // DialogFactory receives its own constant, built from two XORed literals.
        long key = gracePeriodTimer ^ 0x7676ac2ba3f5L;
        if (null == retryVersion) throwInvalidArgument(8);
        // DialogFactory is wrapped in a Supplier, so it is constructed only when buildDialog
        // invokes it, which is after the macOS font setup.
        return buildDialog(key, retryVersion, () -> new DialogFactory(0x10fca3c8ef33L ^ 0x259865b7f1b0L, host, context, retryVersion));
    }

    private static DialogWrapper buildDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String retryVersion, @NotNull Supplier wrapperCreator) {
        try {
            // Codes 10 and 11 select the text for each argument in throwInvalidArgument. The
            // method throws at once on a null value.
            if (null == retryVersion) throwInvalidArgument(10);
            if (null == wrapperCreator) throwInvalidArgument(11);
            // On macOS, fonts are installed into the UIManager defaults before the wrapper is
            // created, so the dialog built by the supplier picks them up.
            if (SystemInfoRt.isMac) {
                LafManagerImpl.installMacOSXFonts(UIManager.getDefaults());
            }

            Object[] args = ReflectionBridge.emptyArguments();
            // The factory method is resolved by id and key and invoked on the Supplier with no
            // arguments. The returned object is cast to DialogWrapper, so a factory that builds
            // anything else fails here with a ClassCastException.
            Method createMethod = ReflectionBridge.resolve(1979119713348311805L, key);
            Object created;
            try {
                created = createMethod.invoke(wrapperCreator, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            DialogWrapper wrapper = (DialogWrapper) created;
            // Fixed 600 by 500 size, not resizable. Both the content panel and the root pane get
            // the theme background, so no other colour shows around the content.
            wrapper.setSize(600, 500);
            wrapper.getContentPanel().setBackground(JBColor.background());
            wrapper.getRootPane().setBackground(JBColor.background());
            wrapper.setResizable(false);
            // The message key comes from decodeString using the low 32 bits of the key, and
            // retryVersion fills the message's parameter.
            wrapper.setTitle(IdeBundle.message(decodeString(1720818030 - 1293, 1720818030 + 5023, (int) key), retryVersion));
            Window dialogWindow = wrapper.getWindow();
            // The listener is attached to the dialog's window after it has been created, so window
            // events for the whole life of this wrapper go to DialogWindowCloser.
            DialogWindowCloser windowStateAccess = new DialogWindowCloser(wrapper);
            dialogWindow.addWindowListener(windowStateAccess);
            return wrapper;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static IllegalArgumentException wrapException(IllegalArgumentException e) { return e; }

    private static void throwInvalidArgument(int argIndex) {
        long key = 52639069480337L;
        // The message format, the first two arguments and the third argument are each looked up in
        // the shared decoded-string table with one seed. Every call therefore builds its message
        // from the same table.
        String format = decodeString(49675530 + 11678, -49675530 - 4069, (int) key);
        Object[] args = new Object[3];
        // Only code 11 picks a different first argument; every other code, 0 to 10 and 12, uses
        // the default.
        switch (argIndex) {
            case 11:
                args[0] = decodeString(49675530 + 11680, 49675530 + 7639, (int) key);
                break;
            default:
                args[0] = decodeString(49675530 + 11681, 49675530 + 16685, (int) key);
                break;
        }
        args[1] = decodeString(49675530 + 11683, -49675530 - 23021, (int) key);
        // The third argument depends on the code. Codes 7 and 8 share one text, and so do 10 and
        // 11. Code 0, used by showFeedbackDialog, falls to the default text.
        switch (argIndex) {
            case 1:
                args[2] = decodeString(49675530 + 11685, -49675530 + -(char) -32194, (int) key);
                break;
            case 2:
                args[2] = decodeString(49675530 + 11684, -49675530 - 16503, (int) key);
                break;
            case 3:
                args[2] = decodeString(49675530 + 11671, -49675530 - 3372, (int) key);
                break;
            case 4:
                args[2] = decodeString(49675530 + 11670, -49675530 - 21030, (int) key);
                break;
            case 5:
                args[2] = decodeString(49675530 + 11673, 49675530 + 11220, (int) key);
                break;
            case 6:
                args[2] = decodeString(49675530 + 11672, 49675530 + 30889, (int) key);
                break;
            case 7:
            case 8:
                args[2] = decodeString(49675530 + 11675, -49675530 - 23457, (int) key);
                break;
            case 9:
                args[2] = decodeString(49675530 + 11674, -49675530 - 19574, (int) key);
                break;
            case 10:
            case 11:
                args[2] = decodeString(49675530 + 11677, -49675530 - 3189, (int) key);
                break;
            case 12:
                args[2] = decodeString(49675530 + 11676, -49675530 - 28487, (int) key);
                break;
            default:
                args[2] = decodeString(49675530 + 11682, -49675530 - 6474, (int) key);
                break;
        }
        // Always throws, so a caller's null check that calls this never continues past it.
        throw new IllegalArgumentException(String.format(format, args));
    }

    private static DialogWrapper createConsentDialog(@NotNull @NlsSafe long key,
                                                     @NotNull @NlsSafe String retryVersion,
                                                     Consent consent) {
        // Mixes the key once more before buildDialog, so createConsentDialog and showConsentDialog
        // resolve the factory with different keys derived from the same input.
        long dialogKey = key ^ 0x4e00d2b96d3cL;
        if (null == retryVersion) throwInvalidArgument(9);
        // The consent and retryVersion are captured by the lambda, and ConsentDialogFactory is
        // built only when buildDialog invokes the supplier.
        return buildDialog(dialogKey, retryVersion, () -> new ConsentDialogFactory(retryVersion, consent, 0x2d346f8005e7L ^ 0x219c2fc5b90fL));
    }

    public static void showFeedbackWithContext(SessionManager systemTools,
                                               LoginContext eapType,
                                               long key) {
        // Mixes and splits the key into the char, char and int form that showFeedbackDialogRaw
        // takes. The app version name is passed as retryVersion.
        long mixedKey = key ^ 0x7c2013340f5cL;
        showFeedbackDialogRaw(systemTools, eapType, (char) (int) (mixedKey >>> 48), (char) (int) (mixedKey << 16 >>> 48),
                (int) (mixedKey << 32 >>> 32), getAppVersion());
    }

    private static AsyncResult awaitResult(AsyncResult2 future) {
        // Blocks the calling thread for at most 30000 milliseconds, the timeout passed to get, and
        // casts whatever get returns to AsyncResult.
        return (AsyncResult) future.get(30000L, TimeUnit.MILLISECONDS);
    }

    private static CompletionStage openWhenReady(SessionManager systemTools, Callback eapType, String appendMessage, AsyncResult authContext) {
        try {
            long key = 139256410443679L;
            // When there is no payload or no token, or the result reports itself valid, the
            // feedback dialog is loaded directly. The user from the result becomes the token, and
            // the appendMessage string becomes the retry message, with the boolean flag set to
            // false.
            if (isResultAvailable(authContext)) {
                return loadFeedbackAsync(systemTools, eapType, false, authContext.getUser(), appendMessage);
            }
            Object[] args = ReflectionBridge.arguments(authContext);
            // Otherwise a method resolved by id is invoked with a null target, so it has to be
            // static. It gets the result as its only argument, and its return value is cast to
            // CompletableFuture.
            Method method = ReflectionBridge.resolve(-8080387986910203225L, key);
            try {
                return (CompletableFuture) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void showFeedbackDialogRaw(SessionManager sessionManager, LoginContext eapType, char keyHigh, char keyMid, int keyLow, @NotNull @NlsSafe String retryVersion) {
        // Rebuilds the long from its three parts and then XORs it with a mask. The split parts are
        // passed to buildFeedbackDialog, which rebuilds and mixes them again.
        long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x3c68a1b2d30aL;
        int dialogKeyHigh = (int) (key >>> 48);
        int dialogKeyMid = (int) (key << 16 >>> 48);
        int dialogKeyLow = (int) (key << 32 >>> 32);
        if (null == retryVersion) throwInvalidArgument(2);
        // The dialog is fully built before the splash is hidden, and the splash is hidden before
        // show, so any failure while building leaves the splash as it was.
        DialogWrapper wrapper = buildFeedbackDialog((char) dialogKeyHigh, sessionManager, (char) dialogKeyMid, eapType, retryVersion, dialogKeyLow);
        SplashManagerKt.hideSplash();
        wrapper.show();
    }

    private static DialogWrapper buildFeedbackDialog(char keyHigh, SessionManager sessionManager, char keyMid, LoginContext eapType, @NotNull @NlsSafe String retryVersion, int keyLow) {
        // Rebuilds the long from the split parts and XORs it with this method's own mask.
        // createLoginDialog then XORs it once more before buildDialog uses it.
        long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x60157c07c0c4L;
        if (null == retryVersion) throwInvalidArgument(7);
        // The host is always created with Callback.EAP here, whatever context the caller passed.
        // The caller's LoginContext is passed to the dialog factory instead.
        ConsentDialogHost eapExtension = new EventBusImpl(sessionManager, Callback.EAP);
        return createLoginDialog(eapExtension, eapType, retryVersion, key);
    }

    public static void configureAndShowLogin(ConsentDialogHost host, boolean skipLogin, char keyHigh, @Nullable String token, char keyMid, int keyLow, @NotNull @NlsSafe String retryVersion) {
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        // One input key gives two keys: dialogKey goes to createLoginDialog, and configureKey is
        // split into parts for host.configure.
        long dialogKey = key ^ 0x4a1cdfd95720L;
        long configureKey = key ^ 0x3a6da906ff8bL;
        int configureKeyHigh = (int) (configureKey >>> 48);
        int configureKeyMid = (int) (configureKey << 16 >>> 48);
        int configureKeyLow = (int) (configureKey << 32 >>> 32);
        if (null == retryVersion) throwInvalidArgument(3);
        // The dialog context is fixed to ManualLoginContext on this path. The dialog is created
        // before the host is configured, and configured before it is shown.
        DialogWrapper wrapper = createLoginDialog(host, LoginContext.ManualLoginContext, retryVersion, dialogKey);
        // The skipLogin flag and the nullable token go to the host unchanged, with the configure
        // key's parts placed around them in the order configure expects.
        host.configure((char) configureKeyHigh, skipLogin, token, (char) configureKeyMid, configureKeyLow);
        wrapper.show();
    }

    public static void showConsentDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String retryVersion) {
        // mixedKey is split to look up the consent, and a second, separately masked consentKey is
        // used to build the dialog.
        long mixedKey = key ^ 0x4c11d4d7889eL;
        int keyHigh = (int) (mixedKey >>> 48);
        int keyMid = (int) (mixedKey << 16 >>> 48);
        int keyLow = (int) (mixedKey << 32 >>> 32);
        long consentKey = key ^ 0x1df55434e57aL;
        if (null == retryVersion) throwInvalidArgument(1);
        final Consent consent = EapConsentDialogs.findConsent((char) keyHigh, (char) keyMid, keyLow);
        // With no consent found, the method returns quietly. No dialog appears and the splash
        // stays as it was.
        if (consent == null) return;
        DialogWrapper wrapper = createConsentDialog(consentKey, retryVersion, consent);
        SplashManagerKt.hideSplash();
        wrapper.show();
    }

    public static void showFeedbackDialog(SessionManager systemTools, @NotNull @NlsSafe long key, @NotNull @NlsSafe String retryVersion) {
        // The key is mixed and split for showFeedbackDialogRaw. The context is always EAPContext
        // on this path.
        long mixedKey = key ^ 0x79f39e621f05L;
        int keyHigh = (int) (mixedKey >>> 48);
        int keyMid = (int) (mixedKey << 16 >>> 48);
        int keyLow = (int) (mixedKey << 32 >>> 32);
        // Uses code 0, which has no case of its own in throwInvalidArgument, so the default texts
        // fill its message.
        if (null == retryVersion) throwInvalidArgument(0);
        showFeedbackDialogRaw(systemTools, LoginContext.EAPContext, (char) keyHigh, (char) keyMid, keyLow, retryVersion);
    }

    private static String decodeString(int hash, int param, int seed) {
        // Only the low 16 bits of the XOR are kept for the cache slot. The same slot indexes both
        // the source table and the decoded cache, so it has to fall within the 16 entries the
        // static initializer fills.
        int idx = (hash ^ seed ^ 0xffff8f38) & 0xffff;
        // Each slot is decoded only once. Later calls that reach the same slot return the cached
        // string, even when their param differs.
        if (decodedStrings[idx] == null) {
            char[] chars = encodedStrings[idx].toCharArray();
            int k1;
            // The low byte of the first source character selects a per-string offset from a fixed
            // 256-entry table.
            switch (chars[0] & 0xff) {
                case 0: k1 = 179; break;
                case 1: k1 = 161; break;
                case 2: k1 = 205; break;
                case 3: k1 = 152; break;
                case 4: k1 = 232; break;
                case 5: k1 = 188; break;
                case 6: k1 = 46; break;
                case 7: k1 = 191; break;
                case 8: k1 = 224; break;
                case 9: k1 = 25; break;
                case 10: k1 = 13; break;
                case 11: k1 = 105; break;
                case 12: k1 = 184; break;
                case 13: k1 = 192; break;
                case 14: k1 = 17; break;
                case 15: k1 = 156; break;
                case 16: k1 = 107; break;
                case 17: k1 = 140; break;
                case 18: k1 = 151; break;
                case 19: k1 = 58; break;
                case 20: k1 = 90; break;
                case 21: k1 = 85; break;
                case 22: k1 = 213; break;
                case 23: k1 = 253; break;
                case 24: k1 = 45; break;
                case 25: k1 = 93; break;
                case 26: k1 = 249; break;
                case 27: k1 = 193; break;
                case 28: k1 = 127; break;
                case 29: k1 = 122; break;
                case 30: k1 = 38; break;
                case 31: k1 = 112; break;
                case 32: k1 = 61; break;
                case 33: k1 = 72; break;
                case 34: k1 = 54; break;
                case 35: k1 = 41; break;
                case 36: k1 = 12; break;
                case 37: k1 = 231; break;
                case 38: k1 = 189; break;
                case 39: k1 = 144; break;
                case 40: k1 = 129; break;
                case 41: k1 = 116; break;
                case 42: k1 = 99; break;
                case 43: k1 = 18; break;
                case 44: k1 = 181; break;
                case 45: k1 = 113; break;
                case 46: k1 = 234; break;
                case 47: k1 = 47; break;
                case 48: k1 = 123; break;
                case 49: k1 = 59; break;
                case 50: k1 = 57; break;
                case 51: k1 = 216; break;
                case 52: k1 = 244; break;
                case 53: k1 = 89; break;
                case 54: k1 = 91; break;
                case 55: k1 = 82; break;
                case 56: k1 = 190; break;
                case 57: k1 = 65; break;
                case 58: k1 = 196; break;
                case 59: k1 = 118; break;
                case 60: k1 = 162; break;
                case 61: k1 = 174; break;
                case 62: k1 = 43; break;
                case 63: k1 = 145; break;
                case 64: k1 = 157; break;
                case 65: k1 = 66; break;
                case 66: k1 = 146; break;
                case 67: k1 = 241; break;
                case 68: k1 = 5; break;
                case 69: k1 = 67; break;
                case 70: k1 = 115; break;
                case 71: k1 = 160; break;
                case 72: k1 = 24; break;
                case 73: k1 = 103; break;
                case 74: k1 = 60; break;
                case 75: k1 = 120; break;
                case 76: k1 = 114; break;
                case 77: k1 = 124; break;
                case 78: k1 = 183; break;
                case 79: k1 = 28; break;
                case 80: k1 = 147; break;
                case 81: k1 = 75; break;
                case 82: k1 = 48; break;
                case 83: k1 = 37; break;
                case 84: k1 = 170; break;
                case 85: k1 = 31; break;
                case 86: k1 = 134; break;
                case 87: k1 = 251; break;
                case 88: k1 = 29; break;
                case 89: k1 = 55; break;
                case 90: k1 = 125; break;
                case 91: k1 = 217; break;
                case 92: k1 = 87; break;
                case 93: k1 = 30; break;
                case 94: k1 = 227; break;
                case 95: k1 = 245; break;
                case 96: k1 = 172; break;
                case 97: k1 = 200; break;
                case 98: k1 = 14; break;
                case 99: k1 = 136; break;
                case 100: k1 = 102; break;
                case 101: k1 = 56; break;
                case 102: k1 = 195; break;
                case 103: k1 = 239; break;
                case 104: k1 = 139; break;
                case 105: k1 = 52; break;
                case 106: k1 = 121; break;
                case 107: k1 = 164; break;
                case 108: k1 = 201; break;
                case 109: k1 = 158; break;
                case 110: k1 = 240; break;
                case 111: k1 = 153; break;
                case 112: k1 = 79; break;
                case 113: k1 = 104; break;
                case 114: k1 = 64; break;
                case 115: k1 = 171; break;
                case 116: k1 = 101; break;
                case 117: k1 = 212; break;
                case 118: k1 = 167; break;
                case 119: k1 = 40; break;
                case 120: k1 = 42; break;
                case 121: k1 = 0; break;
                case 122: k1 = 155; break;
                case 123: k1 = 21; break;
                case 124: k1 = 16; break;
                case 125: k1 = 33; break;
                case 126: k1 = 223; break;
                case 127: k1 = 166; break;
                case 128: k1 = 110; break;
                case 129: k1 = 208; break;
                case 130: k1 = 233; break;
                case 131: k1 = 243; break;
                case 132: k1 = 204; break;
                case 133: k1 = 74; break;
                case 134: k1 = 206; break;
                case 135: k1 = 1; break;
                case 136: k1 = 236; break;
                case 137: k1 = 220; break;
                case 138: k1 = 20; break;
                case 139: k1 = 137; break;
                case 140: k1 = 194; break;
                case 141: k1 = 84; break;
                case 142: k1 = 9; break;
                case 143: k1 = 215; break;
                case 144: k1 = 178; break;
                case 145: k1 = 68; break;
                case 146: k1 = 86; break;
                case 147: k1 = 176; break;
                case 148: k1 = 142; break;
                case 149: k1 = 22; break;
                case 150: k1 = 27; break;
                case 151: k1 = 168; break;
                case 152: k1 = 141; break;
                case 153: k1 = 108; break;
                case 154: k1 = 138; break;
                case 155: k1 = 63; break;
                case 156: k1 = 95; break;
                case 157: k1 = 32; break;
                case 158: k1 = 199; break;
                case 159: k1 = 154; break;
                case 160: k1 = 15; break;
                case 161: k1 = 133; break;
                case 162: k1 = 106; break;
                case 163: k1 = 81; break;
                case 164: k1 = 255; break;
                case 165: k1 = 180; break;
                case 166: k1 = 78; break;
                case 167: k1 = 186; break;
                case 168: k1 = 210; break;
                case 169: k1 = 88; break;
                case 170: k1 = 211; break;
                case 171: k1 = 92; break;
                case 172: k1 = 149; break;
                case 173: k1 = 34; break;
                case 174: k1 = 209; break;
                case 175: k1 = 238; break;
                case 176: k1 = 126; break;
                case 177: k1 = 226; break;
                case 178: k1 = 221; break;
                case 179: k1 = 131; break;
                case 180: k1 = 44; break;
                case 181: k1 = 159; break;
                case 182: k1 = 182; break;
                case 183: k1 = 225; break;
                case 184: k1 = 76; break;
                case 185: k1 = 148; break;
                case 186: k1 = 39; break;
                case 187: k1 = 7; break;
                case 188: k1 = 219; break;
                case 189: k1 = 132; break;
                case 190: k1 = 130; break;
                case 191: k1 = 165; break;
                case 192: k1 = 3; break;
                case 193: k1 = 246; break;
                case 194: k1 = 117; break;
                case 195: k1 = 202; break;
                case 196: k1 = 214; break;
                case 197: k1 = 119; break;
                case 198: k1 = 26; break;
                case 199: k1 = 173; break;
                case 200: k1 = 218; break;
                case 201: k1 = 185; break;
                case 202: k1 = 70; break;
                case 203: k1 = 235; break;
                case 204: k1 = 203; break;
                case 205: k1 = 187; break;
                case 206: k1 = 175; break;
                case 207: k1 = 242; break;
                case 208: k1 = 237; break;
                case 209: k1 = 230; break;
                case 210: k1 = 96; break;
                case 211: k1 = 135; break;
                case 212: k1 = 2; break;
                case 213: k1 = 49; break;
                case 214: k1 = 250; break;
                case 215: k1 = 11; break;
                case 216: k1 = 128; break;
                case 217: k1 = 77; break;
                case 218: k1 = 53; break;
                case 219: k1 = 98; break;
                case 220: k1 = 6; break;
                case 221: k1 = 228; break;
                case 222: k1 = 73; break;
                case 223: k1 = 198; break;
                case 224: k1 = 36; break;
                case 225: k1 = 50; break;
                case 226: k1 = 19; break;
                case 227: k1 = 80; break;
                case 228: k1 = 177; break;
                case 229: k1 = 83; break;
                case 230: k1 = 4; break;
                case 231: k1 = 111; break;
                case 232: k1 = 23; break;
                case 233: k1 = 71; break;
                case 234: k1 = 97; break;
                case 235: k1 = 100; break;
                case 236: k1 = 109; break;
                case 237: k1 = 163; break;
                case 238: k1 = 247; break;
                case 239: k1 = 207; break;
                case 240: k1 = 229; break;
                case 241: k1 = 197; break;
                case 242: k1 = 169; break;
                case 243: k1 = 222; break;
                case 244: k1 = 10; break;
                case 245: k1 = 51; break;
                case 246: k1 = 252; break;
                case 247: k1 = 150; break;
                case 248: k1 = 248; break;
                case 249: k1 = 94; break;
                case 250: k1 = 254; break;
                case 251: k1 = 62; break;
                case 252: k1 = 143; break;
                case 253: k1 = 35; break;
                case 254: k1 = 8; break;
                default: k1 = 69; break;
            }
            // f1 and f2 are the low and the next byte of param XOR seed, each reduced by the
            // offset modulo 256. For example, a byte of 10 with an offset of 20 gives -10, which
            // becomes 246, so both stay in 0 to 255.
            int xk1 = param ^ seed;
            int f1 = (xk1 & 0xff) - k1;
            if (f1 < 0) {
                f1 += 256;
            }
            int f2 = ((xk1 & 0xffff) >>> 8) - k1;
            if (f2 < 0) {
                f2 += 256;
            }
            // Even positions use f1 and odd positions use f2. After each character, its key is
            // rotated right by 3 within 8 bits and XORed with the newly produced character, so
            // each step depends on the one before.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ f1);
                    f1 = ((f1 >>> 3 | f1 << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ f2);
                    f2 = ((f2 >>> 3 | f2 << 5) ^ chars[i]) & 0xff;
                }
            }
            // The result is interned and stored, so repeated lookups return the same String
            // instance.
            decodedStrings[idx] = new String(chars).intern();
        }
        return decodedStrings[idx];
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the type parameter lets a checked exception pass without a throws
        // clause. The declared RuntimeException return type lets callers write throw rethrow(t),
        // so the compiler sees that control never falls through.
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer. decodeString reads it by slot and never changes it.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings, with the same 16 slots. Each entry stays null until
     * decodeString first decodes that slot.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table from two length-prefixed segments, each with its own xor key
    static {
        // The table has room for 16 strings. count grows by one per chunk unpacked, across both
        // segments.
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is fixed. Each later length is read from the packed text
        // itself, right after the previous chunk.
        char chunkLength = 18;
        int pos = -1;
        int initLimit = 53;
        boolean secondSegment = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters and is XORed with the segment's key. At
                // position 0 of the first segment this gives 125 XOR 53, which is 72.
                switch (index % 7) {
                    case 0: mask = 125; break;
                    case 1: mask = 22; break;
                    case 2: mask = 93; break;
                    case 3: mask = 43; break;
                    case 4: mask = 117; break;
                    case 5: mask = 47; break;
                    default: mask = 76; break;
                }
                chars[index] = (char) (chars[index] ^ (initLimit ^ mask));
                index++;
            } while (chars.length > index);
            strings[count++] = new String(chars).intern();
            // pos moves past the chunk. If more text remains, the character found there becomes
            // the next chunk length, and pos++ at the top of the loop then steps over it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The loop stops only after the second segment runs out. The first time a segment runs
            // out, the loop switches to the second segment's text, starting chunk length 12 and
            // key 26.
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 12;
            pos = -1;
            initLimit = 26;
        }
        // Both arrays are set once, at the end of class loading, and before any decodeString call
        // can read them.
        encodedStrings = strings;
        decodedStrings = new String[16];
    }
}
