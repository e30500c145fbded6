package com.dramenia.consent.ui;

import com.Y.M.I.notify.Credentials;
import com.lorrabex.info.Deferred2;
import com.lorrabex.info.ItemKind;
import com.lorrabex.info.LoginOutcome;
import com.lorrabex.info.SessionManager;
import com.lorrabex.info.StringDecoder;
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

public final class EapConsentDialogs {
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u0012';
    int position = -1;
    int key = 47;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int charIndex = 0;
      // a segment of at most one character is decoded once before the bounds check
      do {
        int mask;
        switch (charIndex % 7) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 116;
            break;
          case 2:
            mask = 80;
            break;
          case 3:
            mask = 81;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 104;
            break;
          default:
            mask = 72;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = '\f';
      position = -1;
      key = 61;
      secondBlock = true;
    }
    encodedStrings = decoded;
    decodedStrings = new String[16];
  }

  public static void showEapDialog(SessionManager session, @NotNull @NlsSafe int encodedEventRegistry, char defaultCredentials, int compactFlag, @NotNull @NlsSafe String eventLabel) {
    long decodedValue = ((long)encodedEventRegistry << 32 | (long)defaultCredentials << 48 >>> 32 | (long)compactFlag << 48 >>> 48) ^ 0x3fc6a147e4c0L;
    if (eventLabel == null) {
      $$$reportNull$$$0(0);
    }

    showDialog(session, DialogContext.EAPContext, eventLabel, decodedValue);
  }

  public static void showConsentDialog(@NotNull @NlsSafe String category, int encodedContext, char defaultResult, int compactFlag) {
    long decodedValue = (long)encodedContext << 32 | (long)defaultResult << 48 >>> 32 | (long)compactFlag << 48 >>> 48;
    long consentKey = decodedValue ^ 0x3aa46a50b659L;
    long dialogKey = decodedValue ^ 0x37df2f0b5c36L;
    int dialogKeyHigh = (int)(dialogKey >>> 32);
    char dialogKeyMiddle = (char)((int)(dialogKey << 32 >>> 48));
    int dialogKeyLow = (int)(dialogKey << 48 >>> 48);
    if (category == null) {
      $$$reportNull$$$0(1);
    }

    Consent consent = findConsent(consentKey);
    if (consent != null) {
      DialogWrapper dialog = createConsentDialog(category, dialogKeyHigh, dialogKeyMiddle, dialogKeyLow, consent);
      SplashManagerKt.hideSplash();
      dialog.show();
    }
  }

  public static void showFeedbackDialog(long encodedEventRegistry, SessionManager session, DialogContext defaultContext) {
    showDialog(session, defaultContext, getAppVersion(), encodedEventRegistry ^ 0x10ef597e1d2eL);
  }

  public static void showDialog(SessionManager session, DialogContext context, @NotNull @NlsSafe String eventTimestamp, long eventLabel) {
    long dialogKey = eventLabel ^ 0x50ca87bd2d2aL;
    if (eventTimestamp == null) {
      $$$reportNull$$$0(2);
    }

    DialogWrapper dialog = createEapDialog(session, dialogKey, context, eventTimestamp);
    SplashManagerKt.hideSplash();
    dialog.show();
  }

  public static void startLogin(EventRegistry session, boolean eap, @Nullable String userId, long timeoutMs) {
    showLoginDialog(session, timeoutMs ^ 0x2b4920a17166L, eap, userId, getAppVersion());
  }

  public static void showLoginDialog(EventRegistry session, long decodedRegistry, @Nullable boolean newEventGroup, @Nullable @NotNull @NlsSafe String pingResultId, @NotNull @NlsSafe String eventTimestamp) {
    long registry = decodedRegistry ^ 0x2c4e26c7b1eL;
    long startKey = decodedRegistry ^ 0x744be4a678d3L;
    if (eventTimestamp == null) {
      $$$reportNull$$$0(3);
    }

    DialogWrapper dialog = createLoginDialog(session, registry, DialogContext.ManualLoginContext, eventTimestamp);
    session.start(newEventGroup, pingResultId, startKey);
    dialog.show();
  }

  private static CompletableFuture<LoginOutcome<Credentials>> loginAsync(SessionManager session, ItemKind event, boolean newEventGroup, @Nullable String didEventGroupChange, @NotNull @NlsSafe String eventTimestamp) {
    if (eventTimestamp == null) {
      $$$reportNull$$$0(6);
    }

    CompletableFuture<LoginOutcome<Credentials>> result = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> {
      long baseKey = 67554518114569L;
      long bindKey = baseKey ^ 0x5d4871d91baaL;
      long loginKey = baseKey ^ 0x67a9b11e8f3L;
      EventRegistry registry = new DefaultEventRegistry(session, event);
      registry.bind(bindKey, new ResultCallback(result));
      showLoginDialog(registry, loginKey, newEventGroup, didEventGroupChange, eventTimestamp);
    });
    return result;
  }

  @NlsSafe
  private static String getAppVersion() {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  private static boolean isLoggedIn(LoginOutcome<Credentials> result) {
    int flag = FlowState.inactive();
    Object value = result;
    if (flag == 0) {
      if (value == null) {
        return true;
      }

      value = result.getResult();
      if (value == null) {
        return true;
      }

      value = result.getResult();
    }

    if (((Credentials)value).getToken() == null) {
      return true;
    }

    return result.isSuccess();
  }

  @Nullable
  static Consent findConsent(long value) {
    try {
      int flag = FlowState.active();
      List first = (List)ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent()).getFirst();
      Object[] iteratorArgs = StringDecoder.noArgs();
      Method iteratorMethod = StringDecoder.getMethod(8644577278452504130L, value);
      Iterator iterator;
      try {
        iterator = (Iterator)iteratorMethod.invoke(first, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object found = iterator;
      if (flag != 0) {
        Object[] hasNextArgs = StringDecoder.noArgs();
        Method hasNextMethod = StringDecoder.getMethod(8640488893515560110L, value);
        boolean hasNext;
        try {
          hasNext = (Boolean)hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (!hasNext) {
          return null;
        }

        Object[] nextArgs = StringDecoder.noArgs();
        Method nextMethod = StringDecoder.getMethod(8640535747420190301L, value);
        try {
          found = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return (Consent)found;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static DialogWrapper createEapDialog(SessionManager session, long key, @NotNull @NlsSafe DialogContext dialogContext, @NotNull @NlsSafe String appVersionName) {
    long loginKey = key ^ 0x11fd1ac41cf6L;
    if (appVersionName == null) {
      $$$reportNull$$$0(7);
    }

    return createLoginDialog(new DefaultEventRegistry(session, ItemKind.EAP), loginKey, dialogContext, appVersionName);
  }

  private static DialogWrapper createLoginDialog(EventRegistry session, long key, @NotNull @NlsSafe DialogContext dialogContext, @NotNull @NlsSafe String appVersionName) {
    long wrapKey = key ^ 0xc5f23c38f4aL;
    int flag = FlowState.active();
    if (flag != 0 && appVersionName == null) {
      $$$reportNull$$$0(8);
    }

    return createWrappedDialog(wrapKey, appVersionName, () -> new LoginDialog(session, dialogContext, 0xdf7730724baL ^ 0x70766f9befc8L, appVersionName));
  }

  private static DialogWrapper createConsentDialog(@NotNull @NlsSafe String title, int keyHigh, char keyMiddle, int keyLow, Consent consent) {
    long wrapKey = ((long)keyHigh << 32 | (long)keyMiddle << 48 >>> 32 | (long)keyLow << 48 >>> 48) ^ 0xf638feba007L;
    int flag = FlowState.active();
    if (flag != 0 && title == null) {
      $$$reportNull$$$0(9);
    }

    return createWrappedDialog(wrapKey, title, () -> {
      long dialogKey = 0xffd97053609L ^ 0x470062499a05L;
      return new ConsentDialog(title, (int)(dialogKey >>> 32), (char)((int)(dialogKey << 32 >>> 48)), (int)(dialogKey << 48 >>> 48), consent);
    });
  }

  private static DialogWrapper createWrappedDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String title, @NotNull Supplier consent) {
    try {
      if (title == null) {
        $$$reportNull$$$0(10);
      }

      if (consent == null) {
        $$$reportNull$$$0(11);
      }

      if (SystemInfoRt.isMac) {
        LafManagerImpl.installMacOSXFonts(UIManager.getDefaults());
      }

      Object[] supplierArgs = StringDecoder.noArgs();
      Method supplierMethod = StringDecoder.getMethod(4431624376723019135L, key);
      Object created;
      try {
        created = supplierMethod.invoke(consent, supplierArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      DialogWrapper dialog = (DialogWrapper)created;
      dialog.setSize(600, 500);
      dialog.getContentPanel().setBackground(JBColor.background());
      dialog.getRootPane().setBackground(JBColor.background());
      dialog.setResizable(false);
      dialog.setTitle(IdeBundle.message(decryptString(1716492720 + 25222, -1716492720 - 2281, (int)key), new Object[]{title}));
      dialog.getWindow().addWindowListener(new DialogCloseListener(dialog));
      return dialog;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void hideDialog(final JDialog dialog) {
    dialog.setVisible(false);
  }

  private static LoginOutcome awaitResult(Deferred2 deferred) {
    return (LoginOutcome)deferred.get(30000L, TimeUnit.MILLISECONDS);
  }

  private static CompletionStage continueLogin(SessionManager session, ItemKind event, String appVersionName, LoginOutcome result) {
    try {
      long key = 64279490528631L;
      int flag = FlowState.active();
      LoginOutcome outcome = result;
      if (flag != 0) {
        if (isLoggedIn(outcome)) {
          return loginAsync(session, event, false, result.getUserId(), appVersionName);
        }

        outcome = result;
      }

      Object[] completeArgs = StringDecoder.argsOf(outcome);
      Method completeMethod = StringDecoder.getMethod(375201407170764533L, key);
      try {
        return (CompletableFuture)completeMethod.invoke(null, completeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void $$$reportNull$$$0(int index) {
    long key = 27173269516911L;
    int flag = FlowState.active();
    String format = decryptString(988529940 + (char)-20766, 988529940 + (char)-29669, (int)key);
    Object[] args = new Object[3];
    if (flag != 0) {
      if (index == 11) {
        args[0] = decryptString(988529940 + (char)-20768, -988529940 - 25405, (int)key);
      } else {
        args[0] = decryptString(988529940 + (char)-20767, 988529940 + (char)-30244, (int)key);
      }
    }

    args[1] = decryptString(988529940 + (char)-20769, -988529940 + -(char)-27199, (int)key);
    if (flag != 0) {
      switch (index) {
        case 1:
          args[2] = decryptString(988529940 + (char)-20771, 988529940 + 27655, (int)key);
          break;
        case 2:
          args[2] = decryptString(988529940 + (char)-20772, 988529940 + (char)-21680, (int)key);
          break;
        case 3:
          args[2] = decryptString(988529940 + (char)-20757, 988529940 + 31362, (int)key);
          break;
        case 4:
          args[2] = decryptString(988529940 + (char)-20758, -988529940 - 27051, (int)key);
          break;
        case 5:
          args[2] = decryptString(988529940 + (char)-20759, 988529940 + (char)-23916, (int)key);
          break;
        case 6:
          args[2] = decryptString(988529940 + (char)-20760, -988529940 + -(char)-21175, (int)key);
          break;
        case 7:
        case 8:
          args[2] = decryptString(988529940 + (char)-20761, 988529940 + (char)-28342, (int)key);
          break;
        case 9:
          args[2] = decryptString(988529940 + (char)-20762, -988529940 - 26644, (int)key);
          break;
        case 10:
        case 11:
          args[2] = decryptString(988529940 + (char)-20763, -988529940 + -(char)-25446, (int)key);
          break;
        case 12:
          args[2] = decryptString(988529940 + (char)-20764, 988529940 + (char)-31209, (int)key);
          break;
        default:
          args[2] = decryptString(988529940 + (char)-20770, 988529940 + (char)-28849, (int)key);
          break;
      }
    }

    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  private static String decryptString(int key1, int key2, int index) {
    int index2 = (key1 ^ index ^ 0xffffc198) & 0xffff;
    if (decodedStrings[index2] == null) {
      char[] chars = encodedStrings[index2].toCharArray();
      // the first character selects the offset subtracted from both key streams
      int offset = switch (chars[0] & 0xff) {
        case 0 -> 227; case 1 -> 217; case 2 -> 233; case 3 -> 71; case 4 -> 228; case 5 -> 114; case 6 -> 48; case 7 -> 189;
        case 8 -> 110; case 9 -> 141; case 10 -> 100; case 11 -> 225; case 12 -> 5; case 13 -> 191; case 14 -> 52; case 15 -> 88;
        case 16 -> 238; case 17 -> 168; case 18 -> 4; case 19 -> 210; case 20 -> 3; case 21 -> 22; case 22 -> 245; case 23 -> 142;
        case 24 -> 78; case 25 -> 196; case 26 -> 158; case 27 -> 163; case 28 -> 251; case 29 -> 86; case 30 -> 214; case 31 -> 30;
        case 32 -> 63; case 33 -> 204; case 34 -> 206; case 35 -> 2; case 36 -> 180; case 37 -> 35; case 38 -> 34; case 39 -> 16;
        case 40 -> 207; case 41 -> 81; case 42 -> 131; case 43 -> 25; case 44 -> 165; case 45 -> 53; case 46 -> 240; case 47 -> 101;
        case 48 -> 127; case 49 -> 95; case 50 -> 10; case 51 -> 26; case 52 -> 57; case 53 -> 36; case 54 -> 23; case 55 -> 181;
        case 56 -> 43; case 57 -> 200; case 58 -> 72; case 59 -> 99; case 60 -> 229; case 61 -> 56; case 62 -> 68; case 63 -> 246;
        case 64 -> 235; case 65 -> 147; case 66 -> 184; case 67 -> 29; case 68 -> 213; case 69 -> 85; case 70 -> 254; case 71 -> 216;
        case 72 -> 148; case 73 -> 237; case 74 -> 28; case 75 -> 230; case 76 -> 219; case 77 -> 195; case 78 -> 31; case 79 -> 186;
        case 80 -> 11; case 81 -> 102; case 82 -> 1; case 83 -> 73; case 84 -> 231; case 85 -> 20; case 86 -> 15; case 87 -> 50;
        case 88 -> 60; case 89 -> 24; case 90 -> 236; case 91 -> 179; case 92 -> 74; case 93 -> 69; case 94 -> 135; case 95 -> 185;
        case 96 -> 188; case 97 -> 67; case 98 -> 150; case 99 -> 7; case 100 -> 203; case 101 -> 58; case 102 -> 38; case 103 -> 183;
        case 104 -> 192; case 105 -> 177; case 106 -> 40; case 107 -> 75; case 108 -> 164; case 109 -> 97; case 110 -> 154; case 111 -> 84;
        case 112 -> 132; case 113 -> 51; case 114 -> 91; case 115 -> 124; case 116 -> 187; case 117 -> 153; case 118 -> 172; case 119 -> 0;
        case 120 -> 193; case 121 -> 232; case 122 -> 255; case 123 -> 98; case 124 -> 122; case 125 -> 171; case 126 -> 55; case 127 -> 201;
        case 128 -> 105; case 129 -> 116; case 130 -> 82; case 131 -> 70; case 132 -> 194; case 133 -> 8; case 134 -> 49; case 135 -> 109;
        case 136 -> 92; case 137 -> 157; case 138 -> 117; case 139 -> 62; case 140 -> 220; case 141 -> 130; case 142 -> 19; case 143 -> 139;
        case 144 -> 133; case 145 -> 42; case 146 -> 249; case 147 -> 77; case 148 -> 112; case 149 -> 253; case 150 -> 14; case 151 -> 134;
        case 152 -> 198; case 153 -> 138; case 154 -> 218; case 155 -> 174; case 156 -> 202; case 157 -> 221; case 158 -> 104; case 159 -> 156;
        case 160 -> 167; case 161 -> 121; case 162 -> 136; case 163 -> 209; case 164 -> 64; case 165 -> 128; case 166 -> 32; case 167 -> 173;
        case 168 -> 215; case 169 -> 39; case 170 -> 222; case 171 -> 239; case 172 -> 65; case 173 -> 224; case 174 -> 208; case 175 -> 76;
        case 176 -> 243; case 177 -> 119; case 178 -> 212; case 179 -> 54; case 180 -> 197; case 181 -> 59; case 182 -> 80; case 183 -> 151;
        case 184 -> 223; case 185 -> 149; case 186 -> 106; case 187 -> 170; case 188 -> 61; case 189 -> 250; case 190 -> 96; case 191 -> 113;
        case 192 -> 137; case 193 -> 234; case 194 -> 111; case 195 -> 190; case 196 -> 205; case 197 -> 143; case 198 -> 89; case 199 -> 107;
        case 200 -> 146; case 201 -> 211; case 202 -> 47; case 203 -> 252; case 204 -> 9; case 205 -> 145; case 206 -> 155; case 207 -> 160;
        case 208 -> 140; case 209 -> 12; case 210 -> 247; case 211 -> 144; case 212 -> 94; case 213 -> 93; case 214 -> 103; case 215 -> 152;
        case 216 -> 125; case 217 -> 199; case 218 -> 226; case 219 -> 37; case 220 -> 126; case 221 -> 169; case 222 -> 120; case 223 -> 242;
        case 224 -> 79; case 225 -> 175; case 226 -> 159; case 227 -> 41; case 228 -> 17; case 229 -> 178; case 230 -> 129; case 231 -> 115;
        case 232 -> 241; case 233 -> 46; case 234 -> 87; case 235 -> 118; case 236 -> 162; case 237 -> 248; case 238 -> 90; case 239 -> 21;
        case 240 -> 27; case 241 -> 33; case 242 -> 176; case 243 -> 45; case 244 -> 6; case 245 -> 108; case 246 -> 244; case 247 -> 44;
        case 248 -> 182; case 249 -> 83; case 250 -> 123; case 251 -> 13; case 252 -> 166; case 253 -> 161; case 254 -> 18;
        default -> 66;
      };
      int mixed = key2 ^ index;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char)(c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char)(c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }

      decodedStrings[index2] = new String(chars).intern();
    }

    return decodedStrings[index2];
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
