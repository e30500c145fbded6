/*
 * Keeps the current Credentials for a ServerHost, reads them at construction from three preference
 * entries, and updates them through login calls. fetchProjectList, fetchUserName, refreshAuth and
 * authenticate each follow one pattern. A Runnable goes to the application executor and completes
 * a CompletableFuture. The caller receives a Deferred2 built over that future. Both login paths
 * hand applyAccount to ServerHost.requestLogin as a callback; it writes the state field and
 * persists the token, user id and account secret. Stored values pass through encrypt and decrypt.
 * Preference key names, messages and KEY come from a string table that the static initializer
 * unpacks and decodeString decodes on demand.
 */
package com.lorrabex.info;

import com.lorrabex.info.core.CheckFlags;
import com.Y.M.I.notify.Credentials;
import com.intellij.ide.Prefs;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionManager {
   /**
    * Volatile because background tasks write it through applyAccount and obtainUserId while
    * callers read it through getState and hasState. clearState and the constructor are the other
    * writers.
    */
   @NotNull
   private volatile Credentials state;
   /**
    * Host whose resolve and requestLogin calls do the remote work for the fetch and login methods.
    */
   private final ServerHost owner;
   /**
    * UTF-8, used for every String/byte conversion in encrypt, decrypt and the KEY setup, so stored
    * values round-trip with the same encoding.
    */
   private static final Charset CHARSET;
   /**
    * Repeating XOR mask for xorWithKey, built from one decoded table entry at class
    * initialization.
    */
   private static final byte[] KEY;
   /**
    * Filled once by the static initializer with the unpacked chunks; decodeString reads entries by
    * slot and never changes them.
    */
   private static final String[] PACKED_STRINGS;
   /**
    * Same length as the unpacked table; each slot stays null until decodeString first decodes it,
    * then holds the interned result.
    */
   private static final String[] STRING_CACHE;

   static {
      // Narrowed to int and passed as the seed when KEY is decoded at the end of this block.
      long seed = 79349370107464L;
      // count is the next free slot, so at most 22 chunks fit before an index error.
      String[] decoded = new String[22];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Length of the first chunk of the current block; later chunk lengths are read from the data
      // itself.
      char chunkLength = '*';
      // Starts at -1 because each pass increments offset before reading, which also skips the
      // length character stored ahead of every chunk after the first.
      int offset = -1;
      // Block key, mixed with the per-position mask below; the second block switches it to 90.
      int key = 20;
      boolean lastBlock = false;
      // Unpacks the string table: each chunk is prefixed by its length and masked with the block key.
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         // A do-while, so each chunk is assumed to hold at least one character; a zero length
         // would index past the array.
         do {
            int mask;
            // The mask cycles through seven values by position and is combined with the block key.
            // For example, with key 20 at index 8, 8 % 7 = 1 gives mask 120, and the character is
            // XORed with 20 ^ 120 = 108.
            switch (index % 7) {
               case 0: mask = 2; break;
               case 1: mask = 120; break;
               case 2: mask = 7; break;
               case 3: mask = 113; break;
               case 4: mask = 109; break;
               case 5: mask = 119; break;
               default: mask = 62; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interned so that equal decoded strings share one instance.
         decoded[count++] = new String(chars).intern();
         // Moves offset to the end of the chunk. If data remains, the character there is the next
         // chunk's length, and the next pass's offset++ steps over it.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         // Only the second block ends the loop; finishing the first block falls through to load
         // the second.
         if (lastBlock) {
            break;
         }
         // Resets every cursor for the second block, which has its own data, first-chunk length
         // and key.
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0019';
         offset = -1;
         key = 90;
         lastBlock = true;
      }
      // The table must be assigned before KEY is computed, because decodeString reads
      // PACKED_STRINGS and STRING_CACHE and getBytes needs CHARSET.
      PACKED_STRINGS = decoded;
      STRING_CACHE = new String[22];
      CHARSET = StandardCharsets.UTF_8;
      // The two arithmetic expressions yield the index and key arguments that pick and unmask one
      // table slot.
      KEY = decodeString(150730500 - (char) -28391, 150730500 - (char) -12655, (int) seed).getBytes(CHARSET);
   }

   public SessionManager(ServerHost host) {
      this.owner = host;
      // State is read eagerly, so hasState and getState reflect what was stored before this host
      // was created.
      this.state = loadState();
   }

   /**
    * With flags() null, the result is whatever Account.fromSecret makes of the stored secret,
    * possibly null. Otherwise a stored secret is tried first. If there is none, or it yields no
    * account, credentials are built from the separately stored user id and token.
    */
   public static Credentials loadState() {
      CheckFlags[] flags = FlowControl.flags();
      String secret = readStoredSecret();
      Credentials account = null;
      if (flags == null || secret != null) {
         account = Account.fromSecret(secret);
      }

      if (flags == null) {
         return account;
      }

      return account != null ? account : Credentials.of(readStoredUserId(), readStoredToken());
   }

   public ServerHost getOwner() {
      return this.owner;
   }

   public boolean hasState() {
      // Only the token decides whether a session exists; a stored user id without a token counts
      // as no state.
      return this.state.getToken() != null;
   }

   @NotNull
   public Credentials getState() {
      return this.state;
   }

   @NotNull
   public Deferred2<List<com.jetbrains.Y.Y.t>> fetchProjectList() {
      try {
         long seed = 74777969271201L;
         CompletableFuture future = new CompletableFuture<>();
         ExecutorService executor = AppExecutorUtil.getAppExecutorService();
         // The Runnable is boxed as a reflective argument list; the call at the end of this block
         // submits it to the executor.
         Object[] executeArgs = ReflectiveCalls.args((Runnable) () -> {
            try {
               long innerSeed = 28937657685411L;
               // Argument for the reflective lookup that returns the project provider.
               long derived = innerSeed ^ 0x531421b9affeL;
               try {
                  Object provider = invoke(null, ReflectiveCalls.args(derived), ReflectiveCalls.method(-7668501683270060527L, innerSeed));
                  Object projects = invoke(provider, ReflectiveCalls.noArgs(), ReflectiveCalls.method(-7668364049908523550L, innerSeed));
                  invoke(future, ReflectiveCalls.args(projects), ReflectiveCalls.method(-7668003299950910869L, innerSeed));
               } catch (Throwable exception) {
                  Object fallback = invoke(null, ReflectiveCalls.noArgs(), ReflectiveCalls.method(-7669994206551509761L, innerSeed));
                  invoke(future, ReflectiveCalls.args(fallback), ReflectiveCalls.method(-7668003299950910869L, innerSeed));
               }
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         invoke(executor, executeArgs, ReflectiveCalls.method(-6803032213251896885L, seed));
         // The second argument is a supplier that gets a List through its own reflective call; it
         // is not run here.
         Deferred2 deferred = Deferred2.of(future, () -> {
            try {
               long fallbackSeed = 84680751100934L;
               return (List) invoke(null, ReflectiveCalls.noArgs(), ReflectiveCalls.method(-5464023318675237542L, fallbackSeed));
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         return deferred;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @NotNull
   public Deferred2<String> fetchUserName() {
      try {
         long seed = 46233719587874L;
         CompletableFuture future = new CompletableFuture<>();
         ExecutorService executor = AppExecutorUtil.getAppExecutorService();
         Object[] executeArgs = ReflectiveCalls.args((Runnable) () -> {
            try {
               long innerSeed = 45578870229559L;
               long packed = innerSeed ^ 0x6463daee8746L;
               // Splits one long into three arguments: the top 32 bits, then bits 16-31, then bits
               // 0-15. For example, 0x0001000200030004 gives high 0x00010002, middle 0x0003 and
               // low 0x0004.
               int high = (int) (packed >>> 32);
               int middle = (int) (packed << 32 >>> 48);
               int low = (int) (packed << 48 >>> 48);
               try {
                  // Captures the owner inside the lambda; the resolve call needs the host that
                  // this manager was built for.
                  ServerHost host = this.owner;
                  String key = (String) invoke(null, ReflectiveCalls.args(high, (char) middle, low), ReflectiveCalls.method(-8502544578745565783L, innerSeed));
                  invoke(future, ReflectiveCalls.args(host.resolve(key)), ReflectiveCalls.method(-8502245766822674945L, innerSeed));
               } catch (Throwable exception) {
                  invoke(future, ReflectiveCalls.args(Deferred2.completed(null)), ReflectiveCalls.method(-8502245766822674945L, innerSeed));
               }
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         invoke(executor, executeArgs, ReflectiveCalls.method(-4317359740302545848L, seed));
         // The fallback supplier returns null.
         Deferred2 deferred = Deferred2.from(future, () -> null);
         return deferred;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @NotNull
   public Deferred2<LoginOutcome<Credentials>> refreshAuth(@Nullable com.jetbrains.Y.Y.t context, @NotNull ItemKind reason) {
      try {
         long seed = 126914655858920L;
         CompletableFuture future = new CompletableFuture<>();
         ExecutorService executor = AppExecutorUtil.getAppExecutorService();
         Object[] executeArgs = ReflectiveCalls.args((Runnable) () -> {
            try {
               long innerSeed = 102951445600656L;
               // Argument for the reflective call that yields the user-info object.
               long derived = innerSeed ^ 0x14e7f32f23cdL;
               // Split the same way as in fetchUserName: high 32 bits, then two 16-bit parts,
               // which together become the arguments of the id lookup.
               long packed = innerSeed ^ 0x10b5b2e814e1L;
               int high = (int) (packed >>> 32);
               int middle = (int) (packed << 32 >>> 48);
               int low = (int) (packed << 48 >>> 48);
               CheckFlags[] flags = FlowControl.flags();
               try {
                  com.jetbrains.Y.Y.h userInfo = (com.jetbrains.Y.Y.h) invoke(null, ReflectiveCalls.args(derived), ReflectiveCalls.method(1848522772459125282L, innerSeed));
                  ServerHost host = this.owner;
                  String id = (String) invoke(null, ReflectiveCalls.args(high, (char) middle, low), ReflectiveCalls.method(1848604602144189966L, innerSeed));
                  String email = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(1848856952011631582L, innerSeed));
                  String account = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(1848779518519117133L, innerSeed));
                  String legacy = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(1848966035027783469L, innerSeed));
                  String units = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(1848930563474260601L, innerSeed));
                  AuthResult result = host.requestLogin(id, email, account, legacy, true, units, context, this::applyAccount, reason);
                  boolean done = result.isDone();
                  if (flags != null) {
                     // Short-circuit order matters: result.get() is reached only when the result
                     // is done, and handleFailure runs when it is unfinished or not a success.
                     if (!done || !result.get().isSuccess()) {
                        result.handleFailure();
                     }
                  }

                  ((Boolean) invoke(future, ReflectiveCalls.args(result), ReflectiveCalls.method(1848305795137121880L, innerSeed))).booleanValue();
               } catch (Throwable exception) {
                  // Any failure in gathering the fields or logging in is wrapped as a failed
                  // LoginOutcome, so callers see an outcome rather than an exception.
                  invoke(future, ReflectiveCalls.args(new AuthResult(LoginOutcome.failure(exception), null)), ReflectiveCalls.method(1848305795137121880L, innerSeed));
               }
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         invoke(executor, executeArgs, ReflectiveCalls.method(-5701573268853106558L, seed));
         // LoginOutcome::empty supplies the value used when the future gives none. With flags()
         // non-null, a null account maps to null instead of dereferencing it.
         Deferred2 deferred = Deferred2.map(Deferred2.from(future, LoginOutcome::empty), outcome -> outcome.map(account -> {
            CheckFlags[] flags = FlowControl.flags();
            if (flags != null && account == null) {
               return null;
            }

            return account.getCredentials();
         }));
         return deferred;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @NotNull
   public Deferred2<AuthResult<Credentials>> authenticate(@Nullable com.jetbrains.Y.Y.t context, @NotNull ItemKind reason) {
      try {
         long seed = 108367759891519L;
         CompletableFuture future = new CompletableFuture<>();
         ExecutorService executor = AppExecutorUtil.getAppExecutorService();
         Object[] executeArgs = ReflectiveCalls.args((Runnable) () -> {
            try {
               long innerSeed = 58857335360701L;
               // Argument for the reflective call that produces the user-info object, as in
               // refreshAuth.
               long derived = innerSeed ^ 0x7cc279e636e0L;
               long packed = innerSeed ^ 0x7890382101ccL;
               int high = (int) (packed >>> 32);
               int middle = (int) (packed << 32 >>> 48);
               int low = (int) (packed << 48 >>> 48);
               try {
                  com.jetbrains.Y.Y.h userInfo = (com.jetbrains.Y.Y.h) invoke(null, ReflectiveCalls.args(derived), ReflectiveCalls.method(903584769079275279L, innerSeed));
                  ServerHost host = this.owner;
                  String id = (String) invoke(null, ReflectiveCalls.args(high, (char) middle, low), ReflectiveCalls.method(903807572803189539L, innerSeed));
                  String email = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(902160009283190515L, innerSeed));
                  String account = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(902205403525320800L, innerSeed));
                  String legacy = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(902321869042940416L, innerSeed));
                  String units = (String) invoke(userInfo, ReflectiveCalls.noArgs(), ReflectiveCalls.method(902356723031218004L, innerSeed));
                  // The mapped result is built before the future is completed, so waiters receive
                  // an AuthResult of Credentials rather than of accounts.
                  Object[] completeArgs = ReflectiveCalls.args(host.requestLogin(id, email, account, legacy, false, units, context, this::applyAccount, reason).map(credentials -> {
                     CheckFlags[] flags = FlowControl.flags();
                     if (flags != null && credentials == null) {
                        return null;
                     }

                     return credentials.getCredentials();
                  }));
                  invoke(future, completeArgs, ReflectiveCalls.method(904071745763851125L, innerSeed));
               } catch (Throwable exception) {
                  // Wraps any throwable from the login sequence as a failed outcome with a null
                  // second field, matching refreshAuth.
                  invoke(future, ReflectiveCalls.args(new AuthResult(LoginOutcome.failure(exception), null)), ReflectiveCalls.method(904071745763851125L, innerSeed));
               }
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         invoke(executor, executeArgs, ReflectiveCalls.method(6631797511546352725L, seed));
         // The supplier gives an AuthResult with an empty outcome.
         Deferred2 deferred = Deferred2.of(future, () -> new AuthResult<>(LoginOutcome.empty(), null));
         return deferred;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Callback passed to requestLogin. With flags() non-null, a null account or null credentials
    * returns early, leaving state and preferences untouched. Otherwise state is replaced. The
    * persisting call at the end runs on every path that reaches it, with flags() null too.
    */
   private void applyAccount(Account account) {
      CheckFlags[] flags = FlowControl.flags();
      if (flags != null && account == null) {
         return;
      }

      Credentials credentials = account.getCredentials();
      if (flags != null) {
         if (credentials == null) {
            return;
         }

         this.state = credentials;
      }

      // Passes the account's secret as the third value, so loadState can later rebuild the session
      // from it.
      storeCredentials(credentials.getToken(), credentials.getUserId(), account.getSecret());
   }

   @Deprecated
   @NotNull
   public Credentials obtainUserId(String userName, String password) throws Exception {
      try {
         long seed = 19801094893942L;
         // Derived value sent along with the user name and password in the reflective request.
         long requestSeed = seed ^ 0x631bc80dd27cL;
         // Runs before any request, so the reflective request can assume initialization is done.
         Initializer.ensureInitialized();
         CheckFlags[] flags = FlowControl.flags();
         IOException raised = null;
         String message;
         if (flags != null && userName == null) {
            message = decodeString(-1295626950 - 27229, 1295626950 + (char) -16031, (int) seed);
         } else {
            try {
               String pwdChars = password;
               if (flags != null) {
                  // A null password is sent as an empty string when flags() is non-null.
                  pwdChars = pwdChars == null ? "" : password;
               }

               ObtainUserIdResponse response = (ObtainUserIdResponse) invoke(null, ReflectiveCalls.args(userName, requestSeed, pwdChars), ReflectiveCalls.method(3552292370439512097L, seed));
               // The response code is compared by identity against a static field read
               // reflectively, so the field must hold the same instance the response returns.
               if (flags != null && (ResponseCode) invoke(response, ReflectiveCalls.noArgs(), ReflectiveCalls.method(3553204454707948581L, seed)) == (ResponseCode) ReflectiveCalls.field(3553293050605783948L, seed).get(null)) {
                  String token = (String) invoke(response, ReflectiveCalls.noArgs(), ReflectiveCalls.method(3552387884530542880L, seed));
                  if (token != null) {
                     // No secret is passed, so storeCredentials removes the third entry. loadState
                     // then rebuilds from the user id and token instead of from an older secret.
                     storeCredentials(token, userName, null);
                     Credentials credentials = Credentials.of(userName, token);
                     this.state = credentials;
                     return credentials;
                  }

                  // A success code without a token still fails, with its own message.
                  message = decodeString(-1295626950 - 27230, 1295626950 + 19886, (int) seed);
               } else {
                  String details = (String) invoke(response, ReflectiveCalls.noArgs(), ReflectiveCalls.method(3552225781145725011L, seed));
                  // Non-success responses append the response's own detail text to the decoded
                  // prefix.
                  message = decodeString(-1295626950 - 27227, -1295626950 + -(char) -24290, (int) seed) + details;
               }
            } catch (IOException e) {
               // Kept so the thrown exception can carry it as the cause.
               raised = e;
               String details = e.getMessage();
               message = decodeString(-1295626950 - 27228, -1295626950 + -(char) -28182, (int) seed) + details;
            } catch (com.jetbrains.Y.Y.S e) {
               String details = e.getMessage();
               message = decodeString(-1295626950 - 27233, 1295626950 + (char) -21137, (int) seed) + details;
            }
         }

         Exception failure;
         // With flags() null the message is ignored and the caught IOException is what gets
         // thrown.
         if (flags == null) {
            failure = raised;
         } else if (raised != null) {
            failure = new IOException(message, raised);
         } else {
            failure = new Exception(message);
         }

         throw failure;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public void clearState() {
      // Resets memory first; the three removals then keep the next loadState from restoring the
      // old session.
      this.state = Credentials.NONE;
      Prefs.remove(prefKeyOne());
      Prefs.remove(prefKeyTwo());
      Prefs.remove(prefKeyThree());
   }

   @Nullable
   private static String readStoredUserId() {
      // The user id lives under the second key; decrypt passes a missing (null) entry through as
      // null.
      return decrypt(Prefs.get(prefKeyTwo(), null));
   }

   @Nullable
   private static String readStoredToken() {
      // The token lives under the first key.
      return decrypt(Prefs.get(prefKeyOne(), null));
   }

   @Nullable
   private static String readStoredSecret() {
      // The account secret lives under the third key; loadState tries it before the token and user
      // id.
      return decrypt(Prefs.get(prefKeyThree(), null));
   }

   /**
    * The first parameter receives the token at both call sites. With flags() non-null, the token
    * is always written and the user id only when it is non-null. A non-null secret is written and
    * ends the call; otherwise the stale secret entry is removed.
    */
   private static void storeCredentials(String id, String userId, String pwd) {
      CheckFlags[] flags = FlowControl.flags();
      Prefs.put(prefKeyOne(), encrypt(id));
      String removedKey = userId;
      if (flags != null) {
         if (userId != null) {
            Prefs.put(prefKeyTwo(), encrypt(userId));
         }

         if (pwd != null) {
            Prefs.put(prefKeyThree(), encrypt(pwd));
            return;
         }

         // Without a new secret, the third entry is cleared so loadState cannot prefer an old
         // secret over the fresh token.
         removedKey = prefKeyThree();
      }

      Prefs.remove(removedKey);
   }

   private static String prefKeyOne() {
      // decodeString caches its result, so repeated calls here decode only once.
      return decodeString(1757648700 + (char) -29899, -1757648700 - 28442, (int) 89634209788383L);
   }

   private static String prefKeyTwo() {
      return decodeString(1311748560 + 25611, -1311748560 + -(char) -31790, (int) 19987466012278L);
   }

   private static String prefKeyThree() {
      return decodeString(775672260 - (char) -2600, -775541190 + -(char) -8859, (int) 55984123086912L);
   }

   // Masks the value with KEY and passes the bytes through a reflectively resolved encoder.
   private static String encrypt(String plain) {
      try {
         long seed = 31907790513042L;
         CheckFlags[] flags = FlowControl.flags();
         if (flags == null) {
            // With flags() null, values are stored as given, and decrypt likewise returns them
            // unchanged, so the pair stays symmetric.
            return plain;
         }

         if (plain == null) {
            return null;
         }

         Object encoder = invoke(null, ReflectiveCalls.noArgs(), ReflectiveCalls.method(-2042061415519053501L, seed));
         // getBytes returns a fresh array, so xorWithKey's in-place change touches nothing shared.
         byte[] encoded = (byte[]) invoke(encoder, ReflectiveCalls.args(xorWithKey(plain.getBytes(CHARSET))), ReflectiveCalls.method(-2042128608563429077L, seed));
         return new String(encoded, CHARSET);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Reverses encrypt: decodes through a reflectively resolved decoder, then removes the KEY mask.
   static String decrypt(String stored) {
      try {
         long seed = 20134050828084L;
         CheckFlags[] flags = FlowControl.flags();
         if (flags == null) {
            return stored;
         }

         if (stored == null) {
            return null;
         }

         Object decoder = invoke(null, ReflectiveCalls.noArgs(), ReflectiveCalls.method(-8138712049528290564L, seed));
         byte[] decoded = (byte[]) invoke(decoder, ReflectiveCalls.args(stored.getBytes(CHARSET)), ReflectiveCalls.method(-8138830433358415375L, seed));
         // The mask is removed only after decoding, the reverse of encrypt's order; XOR with the
         // same KEY undoes itself.
         return new String(xorWithKey(decoded), CHARSET);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // XORs the data in place with the repeating KEY.
   private static byte[] xorWithKey(byte[] data) {
      // The key index wraps with modulo. With a 4-byte key, byte 5 is XORed with key[1]. An empty
      // array is returned untouched. With flags() null, it returns on the first pass without
      // changing any byte.
      CheckFlags[] flags = FlowControl.flags();
      byte[] key = KEY;
      for (int i = 0; i < data.length; i++) {
         if (flags == null) {
            return data;
         }

         data[i] ^= key[i % key.length];
      }

      return data;
   }

   // Decodes and caches an entry of the string table.
   private static String decodeString(int index, int key, int seed) {
      // Only the low 16 bits of index ^ seed ^ constant form the slot, and that slot must fall
      // within the 22 table entries.
      int slot = (index ^ seed ^ 0xffffd3ab) & 0xffff;
      if (STRING_CACHE[slot] == null) {
         char[] array = PACKED_STRINGS[slot].toCharArray();
         int scramble;
         // The low byte of the first stored character picks a scramble value from a fixed 256-way
         // table.
         switch (array[0] & 0xff) {
            case 0: scramble = 71; break;
            case 1: scramble = 28; break;
            case 2: scramble = 99; break;
            case 3: scramble = 38; break;
            case 4: scramble = 130; break;
            case 5: scramble = 230; break;
            case 6: scramble = 74; break;
            case 7: scramble = 235; break;
            case 8: scramble = 159; break;
            case 9: scramble = 30; break;
            case 10: scramble = 251; break;
            case 11: scramble = 111; break;
            case 12: scramble = 185; break;
            case 13: scramble = 129; break;
            case 14: scramble = 169; break;
            case 15: scramble = 226; break;
            case 16: scramble = 255; break;
            case 17: scramble = 8; break;
            case 18: scramble = 73; break;
            case 19: scramble = 208; break;
            case 20: scramble = 29; break;
            case 21: scramble = 25; break;
            case 22: scramble = 0; break;
            case 23: scramble = 237; break;
            case 24: scramble = 170; break;
            case 25: scramble = 3; break;
            case 26: scramble = 14; break;
            case 27: scramble = 127; break;
            case 28: scramble = 113; break;
            case 29: scramble = 147; break;
            case 30: scramble = 117; break;
            case 31: scramble = 140; break;
            case 32: scramble = 37; break;
            case 33: scramble = 207; break;
            case 34: scramble = 162; break;
            case 35: scramble = 12; break;
            case 36: scramble = 212; break;
            case 37: scramble = 254; break;
            case 38: scramble = 227; break;
            case 39: scramble = 216; break;
            case 40: scramble = 240; break;
            case 41: scramble = 54; break;
            case 42: scramble = 69; break;
            case 43: scramble = 166; break;
            case 44: scramble = 213; break;
            case 45: scramble = 248; break;
            case 46: scramble = 196; break;
            case 47: scramble = 72; break;
            case 48: scramble = 6; break;
            case 49: scramble = 139; break;
            case 50: scramble = 47; break;
            case 51: scramble = 156; break;
            case 52: scramble = 126; break;
            case 53: scramble = 201; break;
            case 54: scramble = 21; break;
            case 55: scramble = 92; break;
            case 56: scramble = 197; break;
            case 57: scramble = 154; break;
            case 58: scramble = 15; break;
            case 59: scramble = 144; break;
            case 60: scramble = 249; break;
            case 61: scramble = 137; break;
            case 62: scramble = 151; break;
            case 63: scramble = 101; break;
            case 64: scramble = 200; break;
            case 65: scramble = 157; break;
            case 66: scramble = 5; break;
            case 67: scramble = 214; break;
            case 68: scramble = 61; break;
            case 69: scramble = 178; break;
            case 70: scramble = 194; break;
            case 71: scramble = 233; break;
            case 72: scramble = 98; break;
            case 73: scramble = 62; break;
            case 74: scramble = 78; break;
            case 75: scramble = 219; break;
            case 76: scramble = 203; break;
            case 77: scramble = 142; break;
            case 78: scramble = 175; break;
            case 79: scramble = 152; break;
            case 80: scramble = 198; break;
            case 81: scramble = 24; break;
            case 82: scramble = 215; break;
            case 83: scramble = 206; break;
            case 84: scramble = 253; break;
            case 85: scramble = 146; break;
            case 86: scramble = 45; break;
            case 87: scramble = 64; break;
            case 88: scramble = 79; break;
            case 89: scramble = 172; break;
            case 90: scramble = 165; break;
            case 91: scramble = 75; break;
            case 92: scramble = 167; break;
            case 93: scramble = 114; break;
            case 94: scramble = 4; break;
            case 95: scramble = 76; break;
            case 96: scramble = 228; break;
            case 97: scramble = 97; break;
            case 98: scramble = 20; break;
            case 99: scramble = 59; break;
            case 100: scramble = 19; break;
            case 101: scramble = 1; break;
            case 102: scramble = 107; break;
            case 103: scramble = 179; break;
            case 104: scramble = 66; break;
            case 105: scramble = 119; break;
            case 106: scramble = 9; break;
            case 107: scramble = 84; break;
            case 108: scramble = 35; break;
            case 109: scramble = 42; break;
            case 110: scramble = 70; break;
            case 111: scramble = 252; break;
            case 112: scramble = 23; break;
            case 113: scramble = 199; break;
            case 114: scramble = 155; break;
            case 115: scramble = 77; break;
            case 116: scramble = 195; break;
            case 117: scramble = 246; break;
            case 118: scramble = 7; break;
            case 119: scramble = 60; break;
            case 120: scramble = 91; break;
            case 121: scramble = 148; break;
            case 122: scramble = 58; break;
            case 123: scramble = 85; break;
            case 124: scramble = 223; break;
            case 125: scramble = 57; break;
            case 126: scramble = 131; break;
            case 127: scramble = 82; break;
            case 128: scramble = 218; break;
            case 129: scramble = 181; break;
            case 130: scramble = 102; break;
            case 131: scramble = 220; break;
            case 132: scramble = 225; break;
            case 133: scramble = 55; break;
            case 134: scramble = 133; break;
            case 135: scramble = 176; break;
            case 136: scramble = 204; break;
            case 137: scramble = 128; break;
            case 138: scramble = 231; break;
            case 139: scramble = 177; break;
            case 140: scramble = 103; break;
            case 141: scramble = 22; break;
            case 142: scramble = 34; break;
            case 143: scramble = 13; break;
            case 144: scramble = 247; break;
            case 145: scramble = 96; break;
            case 146: scramble = 125; break;
            case 147: scramble = 94; break;
            case 148: scramble = 224; break;
            case 149: scramble = 132; break;
            case 150: scramble = 46; break;
            case 151: scramble = 11; break;
            case 152: scramble = 210; break;
            case 153: scramble = 229; break;
            case 154: scramble = 149; break;
            case 155: scramble = 65; break;
            case 156: scramble = 26; break;
            case 157: scramble = 173; break;
            case 158: scramble = 193; break;
            case 159: scramble = 143; break;
            case 160: scramble = 31; break;
            case 161: scramble = 95; break;
            case 162: scramble = 63; break;
            case 163: scramble = 80; break;
            case 164: scramble = 141; break;
            case 165: scramble = 16; break;
            case 166: scramble = 121; break;
            case 167: scramble = 234; break;
            case 168: scramble = 182; break;
            case 169: scramble = 136; break;
            case 170: scramble = 86; break;
            case 171: scramble = 43; break;
            case 172: scramble = 27; break;
            case 173: scramble = 135; break;
            case 174: scramble = 187; break;
            case 175: scramble = 10; break;
            case 176: scramble = 242; break;
            case 177: scramble = 87; break;
            case 178: scramble = 190; break;
            case 179: scramble = 205; break;
            case 180: scramble = 93; break;
            case 181: scramble = 209; break;
            case 182: scramble = 134; break;
            case 183: scramble = 89; break;
            case 184: scramble = 184; break;
            case 185: scramble = 120; break;
            case 186: scramble = 40; break;
            case 187: scramble = 108; break;
            case 188: scramble = 115; break;
            case 189: scramble = 112; break;
            case 190: scramble = 232; break;
            case 191: scramble = 171; break;
            case 192: scramble = 56; break;
            case 193: scramble = 236; break;
            case 194: scramble = 243; break;
            case 195: scramble = 163; break;
            case 196: scramble = 138; break;
            case 197: scramble = 183; break;
            case 198: scramble = 244; break;
            case 199: scramble = 44; break;
            case 200: scramble = 104; break;
            case 201: scramble = 145; break;
            case 202: scramble = 160; break;
            case 203: scramble = 192; break;
            case 204: scramble = 217; break;
            case 205: scramble = 39; break;
            case 206: scramble = 161; break;
            case 207: scramble = 124; break;
            case 208: scramble = 110; break;
            case 209: scramble = 41; break;
            case 210: scramble = 188; break;
            case 211: scramble = 51; break;
            case 212: scramble = 109; break;
            case 213: scramble = 241; break;
            case 214: scramble = 32; break;
            case 215: scramble = 222; break;
            case 216: scramble = 191; break;
            case 217: scramble = 2; break;
            case 218: scramble = 36; break;
            case 219: scramble = 90; break;
            case 220: scramble = 153; break;
            case 221: scramble = 100; break;
            case 222: scramble = 122; break;
            case 223: scramble = 105; break;
            case 224: scramble = 164; break;
            case 225: scramble = 81; break;
            case 226: scramble = 52; break;
            case 227: scramble = 123; break;
            case 228: scramble = 245; break;
            case 229: scramble = 168; break;
            case 230: scramble = 211; break;
            case 231: scramble = 150; break;
            case 232: scramble = 33; break;
            case 233: scramble = 88; break;
            case 234: scramble = 239; break;
            case 235: scramble = 250; break;
            case 236: scramble = 106; break;
            case 237: scramble = 180; break;
            case 238: scramble = 202; break;
            case 239: scramble = 174; break;
            case 240: scramble = 48; break;
            case 241: scramble = 67; break;
            case 242: scramble = 17; break;
            case 243: scramble = 83; break;
            case 244: scramble = 53; break;
            case 245: scramble = 238; break;
            case 246: scramble = 118; break;
            case 247: scramble = 186; break;
            case 248: scramble = 116; break;
            case 249: scramble = 68; break;
            case 250: scramble = 49; break;
            case 251: scramble = 158; break;
            case 252: scramble = 189; break;
            case 253: scramble = 18; break;
            case 254: scramble = 50; break;
            default: scramble = 221; break;
         }
         // The even and odd starting keys come from the low and second bytes of key ^ seed, minus
         // scramble, wrapped into 0-255. For example, a low byte of 10 with scramble 30 gives -20,
         // then 236.
         int mixed = key ^ seed;
         int evenKey = (mixed & 0xff) - scramble;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((mixed & 0xffff) >>> 8) - scramble;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // Even positions use one rolling key and odd positions the other. After each character,
         // its key is rotated right by three within eight bits and XORed with the character just
         // produced. For example, key 1 rotates to 32, and with a produced 65 becomes 97. Each
         // step depends on the one before, so characters must be decoded in order.
         for (int i = 0; i < array.length; i++) {
            if (i % 2 == 0) {
               array[i] = (char) (array[i] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ array[i]) & 0xff;
            } else {
               array[i] = (char) (array[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ array[i]) & 0xff;
            }
         }
         // Without locking, two threads can decode the same slot at once. Both compute the same
         // string from the same input.
         STRING_CACHE[slot] = new String(array).intern();
      }

      return STRING_CACHE[slot];
   }

   // Calls a reflectively resolved method and rethrows whatever the target threw.
   private static Object invoke(Object target, Object[] arguments, Method method) throws Throwable {
      try {
         // Unwrapping InvocationTargetException lets callers catch the target's own exception
         // type, such as the IOException handler in obtainUserId.
         return method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call site, so checked throwables pass through
      // undeclared. The RuntimeException return type lets callers write throw sneakyThrow(t),
      // which tells the compiler the path ends.
      throw (T) thrown;
   }
}
