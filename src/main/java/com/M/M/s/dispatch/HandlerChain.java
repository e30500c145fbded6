package com.M.M.s.dispatch;

import com.plugin.common.model.Asset;
import com.plugin.licensing.core.AssetStore;
import com.plugin.licensing.core.LicenseSession;
import com.plugin.licensing.core.Resettable;
import com.plugin.licensing.core.ResultListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HandlerChain {
  @NotNull
  private final LicenseSession session;
  @NotNull
  private final Collection<Resettable<?>> handlers;
  @Nullable
  private volatile Resettable<?> currentHandler;
  final AbstractPluginLoader loader;
  
  @SuppressWarnings("unchecked")
  HandlerChain(@NotNull AbstractPluginLoader host, LicenseSession session) {
    long seed = 75958963702085L;
    if (session == null) {
      reportNull(0);
    }
    this.loader = host;
    this.session = session;
    Object[] args = ReflectionBridge.pack(
        new LicenseChecker(host, session), 
        new StateListener(session, host), 
        new Scheduler(session, host), 
        new FieldKeyListener(session)
    );
    // The list is built by a static method that is looked up at runtime.
    Method factory = ReflectionBridge.resolve(-8564121885086774051L, seed);
    try {
      this.handlers = (List<Resettable<?>>) factory.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }
  
  @NotNull
  public AssetStore getAssetStore() {
    AssetStore store = this.session.getAssetStore();
    if (store == null) {
      reportNull(1);
    }
    return store;
  }
  
  @NotNull
  public String getStatus() {
    String status = this.getAssetStore().getStatus();
    if (status == null) {
      reportNull(2);
    }
    return status;
  }
  
  @NotNull
  public String getTitle() {
    String title = this.getAssetStore().getTitle();
    if (title == null) {
      reportNull(3);
    }
    return title;
  }
  
  @NotNull
  public Date getLastPing() {
    Date lastPing = this.getSession().getLastPing();
    if (lastPing == null) {
      reportNull(4);
    }
    return lastPing;
  }
  
  public @NotNull LicenseSession getSession() {
    if (session == null) {
      reportNull(5);
    }
    return session;
  }
  
  public @Nullable Asset getCurrentToken() {
    Resettable<?> handler = getCurrentHandler();
    return handler == null ? null : handler.getAsset();
  }
  
  public @Nullable Resettable<?> getCurrentHandler() {
    return currentHandler;
  }
  
  public void setCurrentHandler(@Nullable Resettable<?> handler, boolean shouldNotify) {
    long seed = 131426414739082L;
    Resettable<?> previous = currentHandler;
    currentHandler = handler;
    
    if (shouldNotify && handler instanceof ResultListener) {
      Asset token = handler.getAsset();
      try {
        ((ResultListener)handler).onResult(token);
      } catch (ReportableException exc) {
        AbstractPluginLoader.LOG.error(decrypt(415491900 - 18244, 415491900 - 11907, (int) seed) + (exc.getMessage() != null ? exc.getMessage() : decrypt(415491900 - 18243, 415491900 - 7919, (int) seed)), exc);
        loader.getErrorReporter().report(getAssetStore(), exc);
      }
    }
    
    if (previous != handler) {
      if (previous instanceof LoginContext) {
        ((LoginContext)previous).dispose();
      } else if (previous instanceof StateListener) {
        ((StateListener)previous).setCallback(null);
      } else if (previous instanceof LicenseChecker) {
        ((LicenseChecker)previous).setCallback(null);
      } else if (previous instanceof FieldKeyListener) {
        ((FieldKeyListener)previous).setCallback(null);
      }
    }
  }
  
  public @NotNull Collection<Resettable<?>> getHandlers() {
    if (handlers == null) {
      reportNull(6);
    }
    return handlers;
  }
  
  public <T extends Resettable<?>> T findHandler(Class<T> handlerType) {
    long seed = 58221707787520L;
    Collection<Resettable<?>> handlerList = getHandlers();
    try {
      // Iteration goes through methods that are looked up at runtime.
      Object[] iteratorArgs = ReflectionBridge.empty();
      Method iteratorMethod = ReflectionBridge.resolve(-202968942851347412L, seed);
      Iterator<?> iterator = (Iterator<?>) iteratorMethod.invoke(handlerList, iteratorArgs);
      while (true) {
        Object[] hasNextArgs = ReflectionBridge.empty();
        Method hasNextMethod = ReflectionBridge.resolve(-202926868702538164L, seed);
        boolean hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        if (!hasNext) {
          return null;
        }
        Object[] nextArgs = ReflectionBridge.empty();
        Method nextMethod = ReflectionBridge.resolve(-202836455795943118L, seed);
        Resettable<?> handler = (Resettable<?>) nextMethod.invoke(iterator, nextArgs);
        if (handlerType.isAssignableFrom(handler.getClass())) {
          return handlerType.cast(handler);
        }
      }
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }
  
  private static void reportNull(int pVolume) {
    long seed = 57170372923443L;
    String wrapper;
    switch(pVolume) {
      case 1: case 2: case 3: case 4: case 5: case 6:
        wrapper = decrypt(63306810 - (char) -13577, -63306810 - -(char) -3144, (int) seed);
        break;
      default:
        wrapper = decrypt(63306810 - (char) -13576, -63306810 - -(char) -2892, (int) seed);
        break;
    }
    Object[] args;
    switch(pVolume) {
      case 1: case 2: case 3: case 4: case 5: case 6:
        args = new Object[2];
        break;
      default:
        args = new Object[3];
        break;
    }
    switch(pVolume) {
      case 1: case 2: case 3: case 4: case 5: case 6:
        args[0] = decrypt(63306810 - (char) -13579, 63306810 - (char) -14052, (int) seed);
        break;
      default:
        args[0] = decrypt(63306810 - (char) -13578, -63306810 - -(char) -26428, (int) seed);
        break;
    }
    switch(pVolume) {
      case 1:
        args[1] = decrypt(63306810 - (char) -13581, 63306810 - (char) -24281, (int) seed);
        break;
      case 2:
        args[1] = decrypt(63306810 - (char) -13582, -63306810 - -(char) -21266, (int) seed);
        break;
      case 3:
        args[1] = decrypt(63306810 - (char) -13583, 63306810 - (char) -30644, (int) seed);
        break;
      case 4:
        args[1] = decrypt(63306810 - (char) -13584, 63306810 - (char) -15293, (int) seed);
        break;
      case 5:
        args[1] = decrypt(63306810 - (char) -13585, -63306810 - -(char) -1009, (int) seed);
        break;
      case 6:
        args[1] = decrypt(63306810 - (char) -13586, 63306810 - (char) -18631, (int) seed);
        break;
      default:
        args[1] = decrypt(63306810 - (char) -13580, 63306810 - (char) -2799, (int) seed);
        break;
    }
    switch(pVolume) {
      case 1: case 2: case 3: case 4: case 5: case 6:
        break;
      default:
        args[2] = decrypt(63306810 - (char) -13587, 63306810 - (char) -11672, (int) seed);
        break;
    }
    String message = String.format(wrapper, args);
    switch(pVolume) {
      case 1: case 2: case 3: case 4: case 5: case 6:
        throw new IllegalStateException(message);
      default:
        throw new IllegalArgumentException(message);
    }
  }
  
  private static final String[] encryptedStrings;
  private static final String[] stringCache;
  
  // Decodes the length-prefixed chunks of both blobs into the string table.
  static {
    String[] decoded = new String[14];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    int blobKey = 14;
    boolean lastBlob = false;
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int myIndex = 0;
      do {
        int myChar;
        switch(myIndex % 7) {
        case 0:
          myChar = 90;
          break;
        case 1:
          myChar = 69;
          break;
        case 2:
          myChar = 82;
          break;
        case 3:
          myChar = 45;
          break;
        case 4:
          myChar = 13;
          break;
        case 5:
          myChar = 50;
          break;
        default:
          myChar = 12;
          break;
        }
        chars[myIndex] = (char) (chars[myIndex] ^ (blobKey ^ myChar));
        myIndex++;
      } while (myIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      lastBlob = true;
      blob = "";
      blobLength = "".length();
      chunkLength = '\n';
      pos = -1;
      blobKey = 26;
    }
    encryptedStrings = decoded;
    stringCache = new String[14];
  }
  
  private static String decrypt(int pVolume, int pModulation, int pMute) {
    int positiveMod = (pVolume ^ pMute ^ 0x2173) & 0xffff;
    if (stringCache[positiveMod] == null) {
      char[] tempString = encryptedStrings[positiveMod].toCharArray();
      int tempInt;
      switch(tempString[0] & 0xff) {
      case 0: tempInt = 221; break;
      case 1: tempInt = 147; break;
      case 2: tempInt = 11; break;
      case 3: tempInt = 55; break;
      case 4: tempInt = 47; break;
      case 5: tempInt = 100; break;
      case 6: tempInt = 197; break;
      case 7: tempInt = 88; break;
      case 8: tempInt = 91; break;
      case 9: tempInt = 12; break;
      case 10: tempInt = 68; break;
      case 11: tempInt = 124; break;
      case 12: tempInt = 233; break;
      case 13: tempInt = 168; break;
      case 14: tempInt = 136; break;
      case 15: tempInt = 254; break;
      case 16: tempInt = 209; break;
      case 17: tempInt = 44; break;
      case 18: tempInt = 117; break;
      case 19: tempInt = 26; break;
      case 20: tempInt = 101; break;
      case 21: tempInt = 189; break;
      case 22: tempInt = 42; break;
      case 23: tempInt = 229; break;
      case 24: tempInt = 129; break;
      case 25: tempInt = 208; break;
      case 26: tempInt = 164; break;
      case 27: tempInt = 79; break;
      case 28: tempInt = 171; break;
      case 29: tempInt = 29; break;
      case 30: tempInt = 70; break;
      case 31: tempInt = 140; break;
      case 32: tempInt = 160; break;
      case 33: tempInt = 196; break;
      case 34: tempInt = 167; break;
      case 35: tempInt = 111; break;
      case 36: tempInt = 40; break;
      case 37: tempInt = 172; break;
      case 38: tempInt = 24; break;
      case 39: tempInt = 81; break;
      case 40: tempInt = 64; break;
      case 41: tempInt = 18; break;
      case 42: tempInt = 145; break;
      case 43: tempInt = 120; break;
      case 44: tempInt = 87; break;
      case 45: tempInt = 202; break;
      case 46: tempInt = 109; break;
      case 47: tempInt = 227; break;
      case 48: tempInt = 25; break;
      case 49: tempInt = 217; break;
      case 50: tempInt = 248; break;
      case 51: tempInt = 60; break;
      case 52: tempInt = 102; break;
      case 53: tempInt = 5; break;
      case 54: tempInt = 108; break;
      case 55: tempInt = 157; break;
      case 56: tempInt = 65; break;
      case 57: tempInt = 31; break;
      case 58: tempInt = 242; break;
      case 59: tempInt = 173; break;
      case 60: tempInt = 32; break;
      case 61: tempInt = 239; break;
      case 62: tempInt = 71; break;
      case 63: tempInt = 28; break;
      case 64: tempInt = 234; break;
      case 65: tempInt = 51; break;
      case 66: tempInt = 116; break;
      case 67: tempInt = 236; break;
      case 68: tempInt = 240; break;
      case 69: tempInt = 250; break;
      case 70: tempInt = 50; break;
      case 71: tempInt = 49; break;
      case 72: tempInt = 54; break;
      case 73: tempInt = 188; break;
      case 74: tempInt = 58; break;
      case 75: tempInt = 63; break;
      case 76: tempInt = 182; break;
      case 77: tempInt = 62; break;
      case 78: tempInt = 230; break;
      case 79: tempInt = 186; break;
      case 80: tempInt = 39; break;
      case 81: tempInt = 214; break;
      case 82: tempInt = 138; break;
      case 83: tempInt = 110; break;
      case 84: tempInt = 183; break;
      case 85: tempInt = 105; break;
      case 86: tempInt = 178; break;
      case 87: tempInt = 199; break;
      case 88: tempInt = 215; break;
      case 89: tempInt = 194; break;
      case 90: tempInt = 169; break;
      case 91: tempInt = 185; break;
      case 92: tempInt = 228; break;
      case 93: tempInt = 89; break;
      case 94: tempInt = 252; break;
      case 95: tempInt = 2; break;
      case 96: tempInt = 96; break;
      case 97: tempInt = 6; break;
      case 98: tempInt = 166; break;
      case 99: tempInt = 253; break;
      case 100: tempInt = 141; break;
      case 101: tempInt = 98; break;
      case 102: tempInt = 126; break;
      case 103: tempInt = 33; break;
      case 104: tempInt = 34; break;
      case 105: tempInt = 36; break;
      case 106: tempInt = 84; break;
      case 107: tempInt = 155; break;
      case 108: tempInt = 225; break;
      case 109: tempInt = 213; break;
      case 110: tempInt = 13; break;
      case 111: tempInt = 14; break;
      case 112: tempInt = 176; break;
      case 113: tempInt = 206; break;
      case 114: tempInt = 139; break;
      case 115: tempInt = 241; break;
      case 116: tempInt = 131; break;
      case 117: tempInt = 226; break;
      case 118: tempInt = 15; break;
      case 119: tempInt = 211; break;
      case 120: tempInt = 27; break;
      case 121: tempInt = 165; break;
      case 122: tempInt = 45; break;
      case 123: tempInt = 204; break;
      case 124: tempInt = 99; break;
      case 125: tempInt = 201; break;
      case 126: tempInt = 0; break;
      case 127: tempInt = 177; break;
      case 128: tempInt = 193; break;
      case 129: tempInt = 83; break;
      case 130: tempInt = 137; break;
      case 131: tempInt = 187; break;
      case 132: tempInt = 22; break;
      case 133: tempInt = 163; break;
      case 134: tempInt = 103; break;
      case 135: tempInt = 174; break;
      case 136: tempInt = 152; break;
      case 137: tempInt = 235; break;
      case 138: tempInt = 154; break;
      case 139: tempInt = 52; break;
      case 140: tempInt = 8; break;
      case 141: tempInt = 175; break;
      case 142: tempInt = 35; break;
      case 143: tempInt = 112; break;
      case 144: tempInt = 59; break;
      case 145: tempInt = 90; break;
      case 146: tempInt = 92; break;
      case 147: tempInt = 41; break;
      case 148: tempInt = 94; break;
      case 149: tempInt = 220; break;
      case 150: tempInt = 43; break;
      case 151: tempInt = 57; break;
      case 152: tempInt = 243; break;
      case 153: tempInt = 246; break;
      case 154: tempInt = 158; break;
      case 155: tempInt = 122; break;
      case 156: tempInt = 121; break;
      case 157: tempInt = 69; break;
      case 158: tempInt = 219; break;
      case 159: tempInt = 191; break;
      case 160: tempInt = 232; break;
      case 161: tempInt = 184; break;
      case 162: tempInt = 30; break;
      case 163: tempInt = 19; break;
      case 164: tempInt = 149; break;
      case 165: tempInt = 150; break;
      case 166: tempInt = 75; break;
      case 167: tempInt = 223; break;
      case 168: tempInt = 85; break;
      case 169: tempInt = 179; break;
      case 170: tempInt = 93; break;
      case 171: tempInt = 231; break;
      case 172: tempInt = 115; break;
      case 173: tempInt = 114; break;
      case 174: tempInt = 132; break;
      case 175: tempInt = 80; break;
      case 176: tempInt = 190; break;
      case 177: tempInt = 143; break;
      case 178: tempInt = 148; break;
      case 179: tempInt = 200; break;
      case 180: tempInt = 10; break;
      case 181: tempInt = 125; break;
      case 182: tempInt = 142; break;
      case 183: tempInt = 56; break;
      case 184: tempInt = 146; break;
      case 185: tempInt = 7; break;
      case 186: tempInt = 255; break;
      case 187: tempInt = 21; break;
      case 188: tempInt = 205; break;
      case 189: tempInt = 128; break;
      case 190: tempInt = 156; break;
      case 191: tempInt = 77; break;
      case 192: tempInt = 9; break;
      case 193: tempInt = 95; break;
      case 194: tempInt = 97; break;
      case 195: tempInt = 3; break;
      case 196: tempInt = 66; break;
      case 197: tempInt = 207; break;
      case 198: tempInt = 118; break;
      case 199: tempInt = 106; break;
      case 200: tempInt = 181; break;
      case 201: tempInt = 216; break;
      case 202: tempInt = 82; break;
      case 203: tempInt = 74; break;
      case 204: tempInt = 238; break;
      case 205: tempInt = 73; break;
      case 206: tempInt = 224; break;
      case 207: tempInt = 212; break;
      case 208: tempInt = 247; break;
      case 209: tempInt = 72; break;
      case 210: tempInt = 245; break;
      case 211: tempInt = 198; break;
      case 212: tempInt = 153; break;
      case 213: tempInt = 218; break;
      case 214: tempInt = 61; break;
      case 215: tempInt = 251; break;
      case 216: tempInt = 210; break;
      case 217: tempInt = 162; break;
      case 218: tempInt = 127; break;
      case 219: tempInt = 76; break;
      case 220: tempInt = 222; break;
      case 221: tempInt = 161; break;
      case 222: tempInt = 38; break;
      case 223: tempInt = 134; break;
      case 224: tempInt = 135; break;
      case 225: tempInt = 1; break;
      case 226: tempInt = 53; break;
      case 227: tempInt = 249; break;
      case 228: tempInt = 37; break;
      case 229: tempInt = 237; break;
      case 230: tempInt = 130; break;
      case 231: tempInt = 180; break;
      case 232: tempInt = 107; break;
      case 233: tempInt = 17; break;
      case 234: tempInt = 46; break;
      case 235: tempInt = 48; break;
      case 236: tempInt = 67; break;
      case 237: tempInt = 192; break;
      case 238: tempInt = 133; break;
      case 239: tempInt = 23; break;
      case 240: tempInt = 113; break;
      case 241: tempInt = 144; break;
      case 242: tempInt = 123; break;
      case 243: tempInt = 119; break;
      case 244: tempInt = 104; break;
      case 245: tempInt = 151; break;
      case 246: tempInt = 20; break;
      case 247: tempInt = 4; break;
      case 248: tempInt = 159; break;
      case 249: tempInt = 195; break;
      case 250: tempInt = 86; break;
      case 251: tempInt = 16; break;
      case 252: tempInt = 170; break;
      case 253: tempInt = 244; break;
      case 254: tempInt = 203; break;
      default: tempInt = 78; break;
      }
      int mixedKey = pModulation ^ pMute;
      int colonCharMod = (mixedKey & 0xff) - tempInt;
      if (colonCharMod < 0) colonCharMod += 256;
      int myMod = ((mixedKey & 0xffff) >>> 8) - tempInt;
      if (myMod < 0) myMod += 256;
      for(int myIndex = 0; myIndex < tempString.length; myIndex++) {
        switch(myIndex % 2) {
        case 0: tempString[myIndex] ^= colonCharMod;
                colonCharMod = ((colonCharMod >>> 3 | colonCharMod << 5) ^ tempString[myIndex]) & 0xff;
                break;
        default: tempString[myIndex] ^= myMod;
                myMod = ((myMod >>> 3 | myMod << 5) ^ tempString[myIndex]) & 0xff;
                break;
        }
      }
      stringCache[positiveMod] = new String(tempString).intern();
    }
    return (stringCache[positiveMod]);
  }
  
  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
