package com.lorrabex.info;

import com.intellij.diagnostic.LoadingState;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.Y.Y.B;
import com.jetbrains.Y.Y.Yx;
import com.jetbrains.Y.Y.c;
import com.jetbrains.ls.responses.Action;
import com.jetbrains.ls.responses.ResponseCode;
import com.jetbrains.ls.responses.ValidateKeyResponse;
import com.licensing.common.data.ItemInfo;
import com.licensing.common.util.LongCipher;
import com.licensing.plugin.core.BuildInfoProvider;
import com.licensing.plugin.core.CheckFlags;
import com.licensing.plugin.core.CheckMode;
import com.licensing.plugin.core.Item;
import com.licensing.plugin.core.LicenseException;
import com.licensing.plugin.core.LicenseListener;
import com.licensing.plugin.core.Messages;
import com.Y.M.I.notify.NotificationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class LicenseKeyChecker extends BaseLicenseTask implements LicenseListener {
  private final LicenseStorage storage;
  @NotNull final PluginStartupLoader loader;
  private final Lock lock = new ReentrantLock();
  private volatile c<String, @NlsContexts.DetailedDescription String> cachedResult = null;
  private volatile ScheduledFuture<?> refreshTask;
  private final long encryptionKey;
  private static final long ONE_SECOND = 1000L;
  private static final long ONE_MINUTE = 60 * ONE_SECOND;
  private static final long ONE_HOUR = 60 * ONE_MINUTE;
  private static final long ONE_DAY = 24 * ONE_HOUR;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] strings = new String[7];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = 'D';
    int position = -1;
    int key = 29;
    boolean lastPart = false;
    while (true) {
      String chunk = data.substring(++position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 38;
            break;
          case 1:
            mask = 37;
            break;
          case 2:
            mask = 70;
            break;
          case 3:
            mask = 92;
            break;
          case 4:
            mask = 80;
            break;
          case 5:
            mask = 76;
            break;
          default:
            mask = 108;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the second table is read with its own chunk length and key
      lastPart = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u000e';
      position = -1;
      key = 111;
    }
    encodedStrings = strings;
    decodedStrings = new String[7];
  }

  public void applyLicense(ItemInfo license) {
    setLicense(license);
  }

  @Override
  public void validate() {
    ItemInfo license = storage.load();
    setLicense(license instanceof PlaceholderLicense ? null : license);
  }

  @Override
  public void reset() {
    storage.clear();
    setLicense(null);
  }

  @Override
  public void saveLicense(ItemInfo license) throws Failure {
    storage.save(license);
  }

  public BuildInfoProvider getContext() {
    return provider;
  }

  @Override
  public void scheduleRefresh() {
    try {
      long dispatchKey = 76222847651911L;
      ExecutorService executor = AppExecutorUtil.getAppExecutorService();
      Object[] dispatchArgs = ReflectionTable.args(withLock(lock, () -> {
        try {
          long key = 52164755484492L;
          long requestKey = key ^ 0x5079c2e000bL;
          long payloadBits = key ^ 0x6a045824e860L;
          int payloadHigh = (int) (payloadBits >>> 32);
          int payloadMiddle = (int) (payloadBits << 32 >>> 48);
          int payloadLow = (int) (payloadBits << 48 >>> 48);
          long signatureKey = key ^ 0x74bebdb6d62eL;
          long notificationKey = key ^ 0x6cc22d021410L;
          CheckFlags[] conditions = ConditionsProvider.getConditions();
          long refreshInterval = ONE_DAY;
          refresh:
          {
            try {
              if (conditions != null && !loader.isStartupEnabled()) {
                break refresh;
              }
              ItemInfo license = getLicense();
              LicenseInfo info;
              if (conditions == null) {
                info = (LicenseInfo) license;
              } else {
                info = license instanceof LicenseInfo ? (LicenseInfo) license : null;
              }
              String licenseKey;
              if (conditions == null) {
                licenseKey = (String) (Object) info;
              } else if (info != null) {
                licenseKey = (String) info.getData().visit(new TextVisitor());
              } else {
                licenseKey = license == null ? null : license.getName();
              }
              c cached = this.cachedResult;
              validation:
              {
                if (conditions != null && (licenseKey == null || StringUtil.isEmptyOrSpaces(licenseKey))) {
                  this.cachedResult = null;
                  refreshInterval = ONE_HOUR;
                  break validation;
                }
                if (conditions == null) {
                  if (((String) (Object) cached).equals(license.getName())) {
                    break validation;
                  }
                  refreshInterval = 300000L;
                } else if (cached != null && ((String) cached.M).equals(license.getName())) {
                  // the stored rejection of the same license is shown again instead of asking the server
                  if (!isAppStarted((String) cached.Y)) {
                    refreshInterval = 300000L;
                  }
                  break validation;
                }
                this.cachedResult = null;
                try {
                  String expiry;
                  if (conditions == null) {
                    expiry = String.valueOf(info);
                  } else {
                    expiry = info == null ? null : String.valueOf(info.getData().visit(new BuildInfoStub()));
                  }
                  String productName = provider.getItem().getName();
                  String expiryArg = expiry;
                  if (conditions != null) {
                    expiryArg = expiryArg != null ? expiry : "";
                  }
                  Object[] validateArgs = ReflectionTable.args(productName, licenseKey, expiryArg, provider.getClientInfo(), null, encryptionKey, requestKey);
                  Method validateMethod = ReflectionTable.method(8005745960115984123L, key);
                  ValidateKeyResponse response;
                  try {
                    response = (ValidateKeyResponse) validateMethod.invoke(null, validateArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }

                  // checks the signature of the server response
                  boolean verified;
                  try {
                    Object[] signatureArgs = ReflectionTable.noArgs();
                    Method signatureMethod = ReflectionTable.method(8030606884629142949L, key);
                    String signature;
                    try {
                      signature = (String) signatureMethod.invoke(response, signatureArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] payloadArgs = ReflectionTable.args(payloadHigh, response, (char) payloadMiddle, payloadLow);
                    Method payloadMethod = ReflectionTable.method(8030653614991827778L, key);
                    String payload;
                    try {
                      payload = (String) payloadMethod.invoke(null, payloadArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    B resolver = B.I_2;
                    Object[] resolveArgs = ReflectionTable.args(signatureKey, signature, payload);
                    Method resolveMethod = ReflectionTable.method(8005842844090710563L, key);
                    c resolved;
                    try {
                      resolved = (c) resolveMethod.invoke(resolver, resolveArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Yx verifier = (Yx) resolved.Y;
                    Object[] verifyArgs = ReflectionTable.args(payload.getBytes(StandardCharsets.UTF_8), (byte[]) resolved.M);
                    Method verifyMethod = ReflectionTable.method(8005906410945568584L, key);
                    try {
                      verified = (Boolean) verifyMethod.invoke(verifier, verifyArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  } catch (Throwable e) {
                    verified = false;
                  }

                  Action action = null;
                  try {
                    decision:
                    {
                      if (!verified) {
                        action = (Action) ReflectionTable.field(8005927570690852493L, key).get(null);
                        break decision;
                      }
                      if (conditions != null) {
                        Object[] codeArgs = ReflectionTable.noArgs();
                        Method codeMethod = ReflectionTable.method(8031529830563557919L, key);
                        ResponseCode code;
                        try {
                          code = (ResponseCode) codeMethod.invoke(response, codeArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                        if (code == (ResponseCode) ReflectionTable.field(8006046741428011372L, key).get(null)) {
                          action = (Action) ReflectionTable.field(8006073920350718018L, key).get(null);
                          break decision;
                        }
                      }
                      Object[] ttlArgs = ReflectionTable.noArgs();
                      Method ttlMethod = ReflectionTable.method(8030002319747096213L, key);
                      long ttl;
                      try {
                        ttl = (Long) ttlMethod.invoke(response, ttlArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      if (conditions == null || ttl > 0L) {
                        refreshInterval = ttl;
                      }
                      if (conditions != null) {
                        Object[] codeArgs = ReflectionTable.noArgs();
                        Method codeMethod = ReflectionTable.method(8031529830563557919L, key);
                        ResponseCode code;
                        try {
                          code = (ResponseCode) codeMethod.invoke(response, codeArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                        if (code == (ResponseCode) ReflectionTable.field(8031580905627358646L, key).get(null)) {
                          Object[] responseActionArgs = ReflectionTable.noArgs();
                          Method responseActionMethod = ReflectionTable.method(8030098672663801018L, key);
                          Action responseAction;
                          try {
                            responseAction = (Action) responseActionMethod.invoke(response, responseActionArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          if (responseAction != (Action) ReflectionTable.field(8006154629508166179L, key).get(null)) {
                            responseAction = (Action) ReflectionTable.field(8006073920350718018L, key).get(null);
                          } else {
                            responseAction = (Action) ReflectionTable.field(8006154629508166179L, key).get(null);
                          }
                          action = responseAction;
                          // the server may hand out a replacement license key
                          Object[] newKeyArgs = ReflectionTable.noArgs();
                          Method newKeyMethod = ReflectionTable.method(8006246660605555122L, key);
                          String newKey;
                          try {
                            newKey = (String) newKeyMethod.invoke(response, newKeyArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          if (newKey == null || newKey.isEmpty() || info == null) {
                            break decision;
                          }
                          LicenseRecord record = new LicenseRecord(newKey, info.getCategory(), provider.getProductCode(), provider.getVersion());
                          this.saveLicense(record);
                          this.setLicense(record);
                          this.loader.resetState();
                          this.loader.scheduleReload();
                          this.notifyChange(String.valueOf(info.getData().visit(new ValueVisitor())), String.valueOf(record.getData().visit(new ValueVisitor())));
                          break decision;
                        }
                      }
                      Object[] actionArgs = ReflectionTable.noArgs();
                      Method actionMethod = ReflectionTable.method(8030098672663801018L, key);
                      try {
                        action = (Action) actionMethod.invoke(response, actionArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      if (conditions != null && (action == null || action == (Action) ReflectionTable.field(8006073920350718018L, key).get(null))) {
                        action = (Action) ReflectionTable.field(8005927570690852493L, key).get(null);
                      }
                    }
                  } catch (Throwable failure) {
                    Object[] messageArgs = ReflectionTable.noArgs();
                    Method messageMethod = ReflectionTable.method(8031668509923522153L, key);
                    String message;
                    try {
                      message = (String) messageMethod.invoke(response, messageArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (conditions == null) {
                      if (!verified) {
                        this.cachedResult = new c<>(license.getName(), message);
                        refreshInterval = Math.min(refreshInterval, 300000L);
                        if (action == (Action) ReflectionTable.field(8006154629508166179L, key).get(null)) {
                          NotificationHelper.notify(message, message, notificationKey, NotificationType.WARNING);
                        }
                      }
                    } else if (!verified || action == (Action) ReflectionTable.field(8005927570690852493L, key).get(null)) {
                      if (!isAppStarted(message)) {
                        this.cachedResult = new c<>(license.getName(), message);
                        refreshInterval = Math.min(refreshInterval, 300000L);
                      }
                    } else if (action == (Action) ReflectionTable.field(8006154629508166179L, key).get(null)
                        && message != null && !message.trim().isEmpty()) {
                      String title = Messages.message(decodeString(1917291960 + 7249, 1917291960 + 13644, (int) key));
                      NotificationHelper.notify(title, message, notificationKey, NotificationType.WARNING);
                    }
                    throw failure;
                  }

                  Object[] messageArgs = ReflectionTable.noArgs();
                  Method messageMethod = ReflectionTable.method(8031668509923522153L, key);
                  String message;
                  try {
                    message = (String) messageMethod.invoke(response, messageArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (conditions == null) {
                    if (!verified) {
                      this.cachedResult = new c<>(license.getName(), message);
                      refreshInterval = Math.min(refreshInterval, 300000L);
                      if (action == (Action) ReflectionTable.field(8006154629508166179L, key).get(null)) {
                        NotificationHelper.notify(message, message, notificationKey, NotificationType.WARNING);
                      }
                    }
                  } else if (!verified || action == (Action) ReflectionTable.field(8005927570690852493L, key).get(null)) {
                    if (!isAppStarted(message)) {
                      this.cachedResult = new c<>(license.getName(), message);
                      refreshInterval = Math.min(refreshInterval, 300000L);
                    }
                  } else if (action == (Action) ReflectionTable.field(8006154629508166179L, key).get(null)
                      && message != null && !message.trim().isEmpty()) {
                    String title = Messages.message(decodeString(1917291960 + 7250, 1917291960 + 21945, (int) key));
                    NotificationHelper.notify(title, message, notificationKey, NotificationType.WARNING);
                  }
                } catch (Throwable ignored) {
                  // a failed check is retried with the next scheduled refresh
                }
              }
              ScheduledFuture<?> previous = this.refreshTask;
              if (conditions == null) {
                return;
              }
              if (previous != null) {
                Object[] doneArgs = ReflectionTable.noArgs();
                Method doneMethod = ReflectionTable.method(8004086311195116103L, key);
                boolean done;
                try {
                  done = (Boolean) doneMethod.invoke(previous, doneArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (!done) {
                  previous.cancel(false);
                }
              }
            } catch (Throwable e) {
              this.refreshTask = AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                this.scheduleRefresh();
              }, refreshInterval, TimeUnit.MILLISECONDS);
              throw e;
            }
          }
          this.refreshTask = AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
            this.scheduleRefresh();
          }, refreshInterval, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }));
      Method dispatchMethod = ReflectionTable.method(1184665983233390637L, dispatchKey);
      try {
        dispatchMethod.invoke(executor, dispatchArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void cancelRefresh() {
    CheckFlags[] conditions = ConditionsProvider.getConditions();
    ScheduledFuture<?> future = this.refreshTask;
    if (conditions != null) {
      if (future == null) {
        return;
      }
      this.refreshTask = null;
    }
    future.cancel(false);
  }

  private static Runnable withLock(final Lock lock, final Runnable runnable) {
    return new Runnable() {
      public void run() {
        lock.lock();

        try {
          runnable.run();
        } finally {
          lock.unlock();
        }

      }
    };
  }

  private boolean isAppStarted(@NlsContexts.DetailedDescription String license) {
    long key = 0x7894f665e95dL ^ 0x69e9299000fbL;
    CheckFlags[] conditions = ConditionsProvider.getConditions();
    if (ApplicationManager.getApplication() == null) {
      return false;
    }
    boolean appStarted = LoadingState.APP_STARTED.isOccurred();
    if (conditions == null) {
      return appStarted;
    }
    if (!appStarted) {
      return false;
    }
    return NotificationHelper.invokeOnEdtAndWait(() -> {
      this.reset();
      this.cachedResult = null;
      this.loader.resetState();
      this.loader.notifyUser(this.provider.getItem(), CheckMode.NOTIFY, license);
    }, key);
  }

  private void notifyChange(String oldValue, @NlsSafe String newValue) {
    long key = 106746897174804L;
    CheckFlags[] conditions = ConditionsProvider.getConditions();
    if (conditions != null) {
      if (oldValue == null || oldValue.isEmpty() || newValue == null || newValue.isEmpty() || oldValue.equals(newValue)) {
        return;
      }
    } else if (oldValue.isEmpty()) {
      return;
    }
    Item item = this.provider.getItem();
    String message = Messages.message(decodeString(219935460 + (char) -7825, -219935460 + -(char) -16503, (int) key), newValue);
    NotificationHelper.invokeOnEdt(new LicenseChangeNotification(this, item, message));
  }

  @Override
  public void accept(Object licenseItem) throws LicenseException {
    this.applyLicense((ItemInfo) licenseItem);
  }

  public LicenseKeyChecker(@NotNull final PluginStartupLoader loader, final BuildInfoProvider provider) {
    super(provider);
    this.loader = loader;
    this.storage = provider.getStorage();
    this.encryptionKey = LongCipher.derive(0x5e44a6c854e6L ^ 0x4458a6332b9fL, provider.getProductCode());
  }

  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffc547) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 183;
          break;
        case 1:
          shift = 48;
          break;
        case 2:
          shift = 3;
          break;
        case 3:
          shift = 235;
          break;
        case 4:
          shift = 185;
          break;
        case 5:
          shift = 165;
          break;
        case 6:
          shift = 82;
          break;
        case 7:
          shift = 119;
          break;
        case 8:
          shift = 148;
          break;
        case 9:
          shift = 163;
          break;
        case 10:
          shift = 5;
          break;
        case 11:
          shift = 123;
          break;
        case 12:
          shift = 46;
          break;
        case 13:
          shift = 141;
          break;
        case 14:
          shift = 16;
          break;
        case 15:
          shift = 226;
          break;
        case 16:
          shift = 203;
          break;
        case 17:
          shift = 68;
          break;
        case 18:
          shift = 190;
          break;
        case 19:
          shift = 35;
          break;
        case 20:
          shift = 88;
          break;
        case 21:
          shift = 247;
          break;
        case 22:
          shift = 9;
          break;
        case 23:
          shift = 108;
          break;
        case 24:
          shift = 93;
          break;
        case 25:
          shift = 132;
          break;
        case 26:
          shift = 36;
          break;
        case 27:
          shift = 215;
          break;
        case 28:
          shift = 95;
          break;
        case 29:
          shift = 232;
          break;
        case 30:
          shift = 0;
          break;
        case 31:
          shift = 248;
          break;
        case 32:
          shift = 205;
          break;
        case 33:
          shift = 12;
          break;
        case 34:
          shift = 110;
          break;
        case 35:
          shift = 167;
          break;
        case 36:
          shift = 180;
          break;
        case 37:
          shift = 157;
          break;
        case 38:
          shift = 102;
          break;
        case 39:
          shift = 138;
          break;
        case 40:
          shift = 129;
          break;
        case 41:
          shift = 56;
          break;
        case 42:
          shift = 78;
          break;
        case 43:
          shift = 159;
          break;
        case 44:
          shift = 230;
          break;
        case 45:
          shift = 97;
          break;
        case 46:
          shift = 179;
          break;
        case 47:
          shift = 34;
          break;
        case 48:
          shift = 27;
          break;
        case 49:
          shift = 111;
          break;
        case 50:
          shift = 2;
          break;
        case 51:
          shift = 250;
          break;
        case 52:
          shift = 155;
          break;
        case 53:
          shift = 227;
          break;
        case 54:
          shift = 160;
          break;
        case 55:
          shift = 103;
          break;
        case 56:
          shift = 91;
          break;
        case 57:
          shift = 64;
          break;
        case 58:
          shift = 194;
          break;
        case 59:
          shift = 233;
          break;
        case 60:
          shift = 217;
          break;
        case 61:
          shift = 193;
          break;
        case 62:
          shift = 72;
          break;
        case 63:
          shift = 70;
          break;
        case 64:
          shift = 96;
          break;
        case 65:
          shift = 51;
          break;
        case 66:
          shift = 144;
          break;
        case 67:
          shift = 33;
          break;
        case 68:
          shift = 191;
          break;
        case 69:
          shift = 186;
          break;
        case 70:
          shift = 32;
          break;
        case 71:
          shift = 237;
          break;
        case 72:
          shift = 127;
          break;
        case 73:
          shift = 184;
          break;
        case 74:
          shift = 239;
          break;
        case 75:
          shift = 221;
          break;
        case 76:
          shift = 182;
          break;
        case 77:
          shift = 168;
          break;
        case 78:
          shift = 44;
          break;
        case 79:
          shift = 71;
          break;
        case 80:
          shift = 28;
          break;
        case 81:
          shift = 41;
          break;
        case 82:
          shift = 177;
          break;
        case 83:
          shift = 4;
          break;
        case 84:
          shift = 200;
          break;
        case 85:
          shift = 240;
          break;
        case 86:
          shift = 49;
          break;
        case 87:
          shift = 6;
          break;
        case 88:
          shift = 81;
          break;
        case 89:
          shift = 37;
          break;
        case 90:
          shift = 136;
          break;
        case 91:
          shift = 106;
          break;
        case 92:
          shift = 107;
          break;
        case 93:
          shift = 162;
          break;
        case 94:
          shift = 175;
          break;
        case 95:
          shift = 238;
          break;
        case 96:
          shift = 125;
          break;
        case 97:
          shift = 204;
          break;
        case 98:
          shift = 79;
          break;
        case 99:
          shift = 63;
          break;
        case 100:
          shift = 42;
          break;
        case 101:
          shift = 62;
          break;
        case 102:
          shift = 57;
          break;
        case 103:
          shift = 214;
          break;
        case 104:
          shift = 147;
          break;
        case 105:
          shift = 86;
          break;
        case 106:
          shift = 208;
          break;
        case 107:
          shift = 124;
          break;
        case 108:
          shift = 187;
          break;
        case 109:
          shift = 30;
          break;
        case 110:
          shift = 211;
          break;
        case 111:
          shift = 222;
          break;
        case 112:
          shift = 22;
          break;
        case 113:
          shift = 128;
          break;
        case 114:
          shift = 114;
          break;
        case 115:
          shift = 113;
          break;
        case 116:
          shift = 142;
          break;
        case 117:
          shift = 43;
          break;
        case 118:
          shift = 213;
          break;
        case 119:
          shift = 176;
          break;
        case 120:
          shift = 74;
          break;
        case 121:
          shift = 133;
          break;
        case 122:
          shift = 242;
          break;
        case 123:
          shift = 40;
          break;
        case 124:
          shift = 149;
          break;
        case 125:
          shift = 243;
          break;
        case 126:
          shift = 29;
          break;
        case 127:
          shift = 10;
          break;
        case 128:
          shift = 67;
          break;
        case 129:
          shift = 73;
          break;
        case 130:
          shift = 212;
          break;
        case 131:
          shift = 150;
          break;
        case 132:
          shift = 135;
          break;
        case 133:
          shift = 83;
          break;
        case 134:
          shift = 77;
          break;
        case 135:
          shift = 224;
          break;
        case 136:
          shift = 174;
          break;
        case 137:
          shift = 116;
          break;
        case 138:
          shift = 90;
          break;
        case 139:
          shift = 146;
          break;
        case 140:
          shift = 65;
          break;
        case 141:
          shift = 15;
          break;
        case 142:
          shift = 13;
          break;
        case 143:
          shift = 59;
          break;
        case 144:
          shift = 255;
          break;
        case 145:
          shift = 101;
          break;
        case 146:
          shift = 25;
          break;
        case 147:
          shift = 178;
          break;
        case 148:
          shift = 117;
          break;
        case 149:
          shift = 172;
          break;
        case 150:
          shift = 171;
          break;
        case 151:
          shift = 244;
          break;
        case 152:
          shift = 158;
          break;
        case 153:
          shift = 105;
          break;
        case 154:
          shift = 85;
          break;
        case 155:
          shift = 24;
          break;
        case 156:
          shift = 66;
          break;
        case 157:
          shift = 130;
          break;
        case 158:
          shift = 120;
          break;
        case 159:
          shift = 1;
          break;
        case 160:
          shift = 202;
          break;
        case 161:
          shift = 189;
          break;
        case 162:
          shift = 253;
          break;
        case 163:
          shift = 21;
          break;
        case 164:
          shift = 169;
          break;
        case 165:
          shift = 209;
          break;
        case 166:
          shift = 231;
          break;
        case 167:
          shift = 75;
          break;
        case 168:
          shift = 206;
          break;
        case 169:
          shift = 192;
          break;
        case 170:
          shift = 252;
          break;
        case 171:
          shift = 228;
          break;
        case 172:
          shift = 196;
          break;
        case 173:
          shift = 201;
          break;
        case 174:
          shift = 84;
          break;
        case 175:
          shift = 210;
          break;
        case 176:
          shift = 52;
          break;
        case 177:
          shift = 161;
          break;
        case 178:
          shift = 153;
          break;
        case 179:
          shift = 112;
          break;
        case 180:
          shift = 219;
          break;
        case 181:
          shift = 100;
          break;
        case 182:
          shift = 47;
          break;
        case 183:
          shift = 229;
          break;
        case 184:
          shift = 245;
          break;
        case 185:
          shift = 20;
          break;
        case 186:
          shift = 170;
          break;
        case 187:
          shift = 246;
          break;
        case 188:
          shift = 76;
          break;
        case 189:
          shift = 89;
          break;
        case 190:
          shift = 236;
          break;
        case 191:
          shift = 122;
          break;
        case 192:
          shift = 104;
          break;
        case 193:
          shift = 58;
          break;
        case 194:
          shift = 14;
          break;
        case 195:
          shift = 220;
          break;
        case 196:
          shift = 143;
          break;
        case 197:
          shift = 98;
          break;
        case 198:
          shift = 181;
          break;
        case 199:
          shift = 234;
          break;
        case 200:
          shift = 216;
          break;
        case 201:
          shift = 134;
          break;
        case 202:
          shift = 251;
          break;
        case 203:
          shift = 26;
          break;
        case 204:
          shift = 126;
          break;
        case 205:
          shift = 61;
          break;
        case 206:
          shift = 173;
          break;
        case 207:
          shift = 87;
          break;
        case 208:
          shift = 94;
          break;
        case 209:
          shift = 137;
          break;
        case 210:
          shift = 18;
          break;
        case 211:
          shift = 99;
          break;
        case 212:
          shift = 8;
          break;
        case 213:
          shift = 38;
          break;
        case 214:
          shift = 254;
          break;
        case 215:
          shift = 53;
          break;
        case 216:
          shift = 55;
          break;
        case 217:
          shift = 218;
          break;
        case 218:
          shift = 140;
          break;
        case 219:
          shift = 164;
          break;
        case 220:
          shift = 39;
          break;
        case 221:
          shift = 207;
          break;
        case 222:
          shift = 118;
          break;
        case 223:
          shift = 166;
          break;
        case 224:
          shift = 11;
          break;
        case 225:
          shift = 139;
          break;
        case 226:
          shift = 198;
          break;
        case 227:
          shift = 17;
          break;
        case 228:
          shift = 225;
          break;
        case 229:
          shift = 152;
          break;
        case 230:
          shift = 199;
          break;
        case 231:
          shift = 145;
          break;
        case 232:
          shift = 7;
          break;
        case 233:
          shift = 50;
          break;
        case 234:
          shift = 223;
          break;
        case 235:
          shift = 45;
          break;
        case 236:
          shift = 92;
          break;
        case 237:
          shift = 19;
          break;
        case 238:
          shift = 60;
          break;
        case 239:
          shift = 197;
          break;
        case 240:
          shift = 121;
          break;
        case 241:
          shift = 188;
          break;
        case 242:
          shift = 109;
          break;
        case 243:
          shift = 241;
          break;
        case 244:
          shift = 131;
          break;
        case 245:
          shift = 54;
          break;
        case 246:
          shift = 249;
          break;
        case 247:
          shift = 151;
          break;
        case 248:
          shift = 23;
          break;
        case 249:
          shift = 195;
          break;
        case 250:
          shift = 31;
          break;
        case 251:
          shift = 80;
          break;
        case 252:
          shift = 154;
          break;
        case 253:
          shift = 115;
          break;
        case 254:
          shift = 156;
          break;
        default:
          shift = 69;
          break;
      }

      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }

      decodedStrings[slot] = new String(chars).intern();
    }

    return decodedStrings[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
