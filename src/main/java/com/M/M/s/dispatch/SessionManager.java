package com.M.M.s.dispatch;

import com.lannolin.hooks.ResultPayload;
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

/**
 * Keeps the signed-in user and the credentials stored in Prefs.
 * Sign-in and account requests run on the application executor.
 */
public final class SessionManager {

    public SessionManager(AuthClient client) {
        this.client = client;
        this.user = loadStoredUser();
    }

    public static ResultPayload loadStoredUser() {
        boolean tripped = DebugGuard.isTripped();
        String stored = readStoredUserId();
        ResultPayload response = tripped || stored != null ? LoginResponse.parse(stored) : null;
        if (tripped) {
            return response;
        }
        return response != null ? response : ResultPayload.of(readStoredEmail(), readStoredToken());
    }

    public AuthClient getClient() {
        return client;
    }

    public boolean hasUser() {
        return user.getToken() != null;
    }

    public @NotNull ResultPayload getUser() {
        return user;
    }

    @NotNull
    public AsyncResult2<List<com.jetbrains.M.M.s>> fetchAccountList() {
        long seed = 120506445599372L;
        CompletableFuture<List<com.jetbrains.M.M.s>> future = new CompletableFuture<>();
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] taskArgs = CallTable.args((Runnable) () -> {
            long taskSeed = 88383959709843L;
            long lookupSeed = taskSeed ^ 0x5caef1028c43L;
            try {
                Object source = invoke(null, CallTable.args(lookupSeed), -5141851405839764153L, taskSeed);
                Object accounts = invoke(source, CallTable.noArgs(), -5141976162136774696L, taskSeed);
                invoke(future, CallTable.args(accounts), -5141493194045735957L, taskSeed);
            } catch (Throwable thrown) {
                Object fallback = invoke(null, CallTable.noArgs(), -5134444181317109608L, taskSeed);
                invoke(future, CallTable.args(fallback), -5141493194045735957L, taskSeed);
            }
        });
        invoke(executor, taskArgs, 1349953742021126422L, seed);
        return AsyncResult2.wrap(future,
                () -> (List) invoke(null, CallTable.noArgs(), 5136529029009590126L, 8478057383781L));
    }

    @NotNull
    public AsyncResult2<String> fetchProfileName() {
        long seed = 53929934648205L;
        CompletableFuture<AsyncResult2<String>> future = new CompletableFuture<>();
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] taskArgs = CallTable.args((Runnable) () -> {
            long taskSeed = 112706274136686L;
            long lookupSeed = taskSeed ^ 0xdddff34da0cL;
            try {
                String token = (String) invoke(null, CallTable.args(lookupSeed), 1322245024529284110L, taskSeed);
                invoke(future, CallTable.args(client.profileName(token)), 1321958005506969878L, taskSeed);
            } catch (Throwable thrown) {
                invoke(future, CallTable.args(AsyncResult2.completed(null)), 1321958005506969878L, taskSeed);
            }
        });
        invoke(executor, taskArgs, -884214796908885993L, seed);
        return AsyncResult2.wrapOrNull(future, () -> null);
    }

    @NotNull
    public AsyncResult2<AsyncResult<ResultPayload>> signInAsync(@Nullable com.jetbrains.M.M.s account, @NotNull Callback callback) {
        long seed = 126437532312254L;
        CompletableFuture<Result<LoginResponse>> future = new CompletableFuture<>();
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] taskArgs = CallTable.args((Runnable) () -> {
            long taskSeed = 35311327429209L;
            long settingsSeed = taskSeed ^ 0x2cd100a7f689L;
            long secretSeed = taskSeed ^ 0x4b41097b0a3bL;
            boolean tripped = DebugGuard.isTripped();
            try {
                com.jetbrains.M.M.R providerInfo = (com.jetbrains.M.M.R) invoke(null,
                        CallTable.args(settingsSeed), -4436598565259276403L, taskSeed);
                String userPassword = (String) invoke(null, CallTable.args(secretSeed), -4436388384917181383L, taskSeed);
                String userLogin = (String) invoke(providerInfo, CallTable.noArgs(), -4440265385911501097L, taskSeed);
                String scope = (String) invoke(providerInfo, CallTable.noArgs(), -4440142270706351016L, taskSeed);
                String language = (String) invoke(providerInfo, CallTable.noArgs(), -4440118819916839980L, taskSeed);
                String region = (String) invoke(providerInfo, CallTable.noArgs(), -4439996512039945869L, taskSeed);
                Result<LoginResponse> result = client.signIn(
                        userPassword, userLogin, scope, language, true,
                        region, account, this::storeUser, callback);
                boolean done = result.isDone();
                if (!tripped && (!done || !result.get().isSuccess())) {
                    result.dispose();
                }
                ((Boolean) invoke(future, CallTable.args(result), -4436099158042623711L, taskSeed)).booleanValue();
            } catch (Throwable thrown) {
                invoke(future, CallTable.args(new Result<>(AsyncResult.failure(thrown), null)),
                        -4436099158042623711L, taskSeed);
            }
        });
        invoke(executor, taskArgs, 2488767254275152164L, seed);
        return AsyncResult2.transform(
                AsyncResult2.wrapOrNull(future, AsyncResult::empty),
                j -> j.map(loginResponse -> {
                    if (!DebugGuard.isTripped() && loginResponse == null) {
                        return null;
                    }
                    return loginResponse.toPayload();
                }));
    }

    @NotNull
    public AsyncResult2<Result<ResultPayload>> signInWithResult(@Nullable com.jetbrains.M.M.s account, @NotNull Callback callback) {
        long seed = 110651402086462L;
        CompletableFuture<Result<ResultPayload>> future = new CompletableFuture<>();
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] taskArgs = CallTable.args((Runnable) () -> {
            long taskSeed = 35787933900053L;
            long settingsSeed = taskSeed ^ 0x2c40089169c5L;
            long secretSeed = taskSeed ^ 0x4bd0014d9577L;
            try {
                com.jetbrains.M.M.R providerInfo = (com.jetbrains.M.M.R) invoke(null,
                        CallTable.args(settingsSeed), 6710936897583059137L, taskSeed);
                String userPassword = (String) invoke(null, CallTable.args(secretSeed), 6711147215636738933L, taskSeed);
                String userLogin = (String) invoke(providerInfo, CallTable.noArgs(), 6714025614086414747L, taskSeed);
                String scope = (String) invoke(providerInfo, CallTable.noArgs(), 6714148720699284244L, taskSeed);
                String language = (String) invoke(providerInfo, CallTable.noArgs(), 6714172034049514648L, taskSeed);
                String region = (String) invoke(providerInfo, CallTable.noArgs(), 6714293251002869311L, taskSeed);
                Result<LoginResponse> result = client.signIn(
                        userPassword, userLogin, scope, language, false,
                        region, account, this::storeUser, callback);
                Result<ResultPayload> mapped = result.map(loginResponse -> {
                    if (!DebugGuard.isTripped() && loginResponse == null) {
                        return null;
                    }
                    return loginResponse.toPayload();
                });
                invoke(future, CallTable.args(mapped), 6711436296210046573L, taskSeed);
            } catch (Throwable thrown) {
                invoke(future, CallTable.args(new Result<>(AsyncResult.failure(thrown), null)),
                        6711436296210046573L, taskSeed);
            }
        });
        invoke(executor, taskArgs, -1726577419021642844L, seed);
        return AsyncResult2.wrap(future, () -> new Result<>(AsyncResult.empty(), null));
    }

    private void storeUser(LoginResponse loginResponse) {
        boolean tripped = DebugGuard.isTripped();
        if (!tripped && loginResponse == null) return;
        ResultPayload token = loginResponse.toPayload();
        if (!tripped) {
            if (token == null) return;
            user = token;
        }
        storeCredentials(token.getToken(), token.getEmail(), loginResponse.getUserId());
    }

    /**
     * Signs in with an e-mail and a password and stores the returned user id.
     */
    @Deprecated
    @NotNull
    public ResultPayload authenticate(String email, String password) throws Exception {
        long seed = 139623658575725L;
        long derived = seed ^ 0x523088fd97edL;
        int high = (int) (derived >>> 48);
        int middle = (int) (derived << 16 >>> 48);
        int low = (int) (derived << 32 >>> 32);
        Bootstrap.init();
        boolean tripped = DebugGuard.isTripped();
        IOException ioError = null;
        String errorMsg;
        if (!tripped && email == null) {
            errorMsg = decodeString(-1433270814, -1433240161, (int) seed);
        } else {
            try {
                String secret = !tripped && password == null ? "" : password;
                ObtainUserIdResponse response = (ObtainUserIdResponse) invoke(null,
                        CallTable.args(email, (char) high, secret, (char) middle, low), 6293513543365726084L, seed);
                boolean accepted = false;
                if (!tripped) {
                    ResponseCode code = (ResponseCode) invoke(response, CallTable.noArgs(), 6292881119890710211L, seed);
                    accepted = code == (ResponseCode) CallTable.field(6292858807549301127L, seed).get(null);
                }
                if (accepted) {
                    String userId = (String) invoke(response, CallTable.noArgs(), 6293720269748985751L, seed);
                    if (userId != null) {
                        storeCredentials(userId, email, null);
                        ResultPayload auth = ResultPayload.of(email, userId);
                        user = auth;
                        return auth;
                    }
                    errorMsg = decodeString(-1433270813, 1433267194, (int) seed);
                } else {
                    String description = (String) invoke(response, CallTable.noArgs(), 6293620845376179897L, seed);
                    errorMsg = decodeString(-1433270816, 1433262083, (int) seed) + description;
                }
            } catch (Throwable thrown) {
                if (thrown instanceof IOException) {
                    ioError = (IOException) thrown;
                    errorMsg = decodeString(-1433270815, 1433261830, (int) seed) + thrown.getMessage();
                } else if (thrown instanceof com.jetbrains.M.M.Ms) {
                    errorMsg = decodeString(-1433270810, 1433247674, (int) seed) + thrown.getMessage();
                } else {
                    throw sneakyThrow(thrown);
                }
            }
        }
        Exception failure;
        if (tripped) {
            failure = ioError;
        } else if (ioError != null) {
            failure = new IOException(errorMsg, ioError);
        } else {
            failure = new Exception(errorMsg);
        }
        throw failure;
    }

    public void logout() {
        user = ResultPayload.EMPTY;
        Prefs.remove(tokenKey());
        Prefs.remove(emailKey());
        Prefs.remove(userIdKey());
    }

    private static @Nullable String readStoredEmail() {
        return decryptValue(Prefs.get(emailKey(), null));
    }

    private static @Nullable String readStoredToken() {
        return decryptValue(Prefs.get(tokenKey(), null));
    }

    private static @Nullable String readStoredUserId() {
        return decryptValue(Prefs.get(userIdKey(), null));
    }

    private static void storeCredentials(String token, String email, String userId) {
        boolean trace = DebugGuard.isTrippedNow();
        Prefs.put(tokenKey(), encryptValue(token));
        if (!trace) {
            Prefs.remove(email);
            return;
        }
        if (email != null) {
            Prefs.put(emailKey(), encryptValue(email));
        }
        if (userId != null) {
            Prefs.put(userIdKey(), encryptValue(userId));
        } else {
            Prefs.remove(userIdKey());
        }
    }

    private static String tokenKey() {
        return decodeString(-1153612772, 1153615842, (int) 88771525416598L);
    }

    private static String emailKey() {
        return decodeString(207942664, -207913672, (int) 126066087995009L);
    }

    private static String userIdKey() {
        return decodeString(1863550793, 1863562146, (int) 118315327673793L);
    }

    private static String encryptValue(String value) {
        long seed = 39614518093169L;
        boolean trace = DebugGuard.isTrippedNow();
        if (!trace) {
            return value;
        }
        if (value == null) {
            return null;
        }
        Object encoder = invoke(null, CallTable.noArgs(), 7298686854241793730L, seed);
        byte[] encoded = (byte[]) invoke(encoder, CallTable.args(xorBytes(value.getBytes(charset))),
                7299153536664178749L, seed);
        return new String(encoded, charset);
    }

    static String decryptValue(String value) {
        long seed = 840675053166L;
        if (DebugGuard.isTripped()) {
            return value;
        }
        if (value == null) {
            return null;
        }
        Object decoder = invoke(null, CallTable.noArgs(), 5645059550938092319L, seed);
        byte[] decoded = (byte[]) invoke(decoder, CallTable.args(value.getBytes(charset)),
                5645019827017375469L, seed);
        return new String(xorBytes(decoded), charset);
    }

    private static byte[] xorBytes(byte[] value) {
        boolean trace = DebugGuard.isTrippedNow();
        byte[] mask = key;
        for (int i = 0; i < value.length; i++) {
            if (!trace) {
                return value;
            }
            value[i] ^= mask[i % mask.length];
        }
        return value;
    }

    /**
     * Calls the member resolved from the call table; whatever the target throws is rethrown unchanged.
     */
    private static Object invoke(Object target, Object[] args, long id, long seed) {
        try {
            Method method = CallTable.method(id, seed);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    private final AuthClient client;

    private volatile @NotNull ResultPayload user;

    private static final Charset charset;

    private static final byte[] key;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        long enckey = 120426218758491L;
        String[] strings = new String[22];
        int currentIndex = 0;
        String encodedString = "";
        int stringLength = "".length();
        char currentDelimiter = '*';
        int offset = -1;
        int nonce = 120;
        boolean lastPart = false;

        while (true) {
            // Each chunk is preceded by its length
            offset++;
            String substring = encodedString.substring(offset, offset + currentDelimiter);

            char[] chars = substring.toCharArray();
            int i = 0;
            do {
                int byteValue;
                switch (i % 7) {
                case 0:
                    byteValue = 0x49;
                    break;
                case 1:
                    byteValue = 0x16;
                    break;
                case 2:
                    byteValue = 0x52;
                    break;
                case 3:
                    byteValue = 0x7b;
                    break;
                case 4:
                    byteValue = 0x4e;
                    break;
                case 5:
                    byteValue = 0x3b;
                    break;
                default:
                    byteValue = 0x16;
                }
                chars[i] = (char) (chars[i] ^ (nonce ^ byteValue));
                i++;
            } while (i < chars.length);
            strings[currentIndex++] = new String(chars).intern();

            offset += currentDelimiter;
            if (offset < stringLength) {
                currentDelimiter = encodedString.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The second part uses another first chunk length and nonce
            encodedString = "";
            stringLength = "".length();
            currentDelimiter = '\u0019';
            offset = -1;
            nonce = 65;
            lastPart = true;
        }

        encodedStrings = strings;
        decodedStrings = new String[22];

        charset = StandardCharsets.UTF_8;
        key = decodeString(-369232932, -369258062, (int) enckey).getBytes(charset);
    }

    /**
     * Decodes one entry of the string table and caches it.
     *
     * @param idx   value that selects the table entry
     * @param slot  value that yields the two starting XOR keys
     * @param seed  value mixed into both of the above
     * @return the decoded string
     */
    private static String decodeString(int idx, int slot, int seed) {
        int index = (idx ^ seed ^ 0x528f) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 26; break;
                case 1: shift = 241; break;
                case 2: shift = 130; break;
                case 3: shift = 10; break;
                case 4: shift = 183; break;
                case 5: shift = 24; break;
                case 6: shift = 40; break;
                case 7: shift = 64; break;
                case 8: shift = 99; break;
                case 9: shift = 55; break;
                case 10: shift = 56; break;
                case 11: shift = 28; break;
                case 12: shift = 163; break;
                case 13: shift = 46; break;
                case 14: shift = 35; break;
                case 15: shift = 240; break;
                case 16: shift = 236; break;
                case 17: shift = 254; break;
                case 18: shift = 228; break;
                case 19: shift = 13; break;
                case 20: shift = 177; break;
                case 21: shift = 250; break;
                case 22: shift = 73; break;
                case 23: shift = 156; break;
                case 24: shift = 3; break;
                case 25: shift = 138; break;
                case 26: shift = 145; break;
                case 27: shift = 8; break;
                case 28: shift = 211; break;
                case 29: shift = 213; break;
                case 30: shift = 179; break;
                case 31: shift = 48; break;
                case 32: shift = 117; break;
                case 33: shift = 121; break;
                case 34: shift = 39; break;
                case 35: shift = 30; break;
                case 36: shift = 33; break;
                case 37: shift = 140; break;
                case 38: shift = 147; break;
                case 39: shift = 95; break;
                case 40: shift = 123; break;
                case 41: shift = 164; break;
                case 42: shift = 129; break;
                case 43: shift = 178; break;
                case 44: shift = 50; break;
                case 45: shift = 132; break;
                case 46: shift = 65; break;
                case 47: shift = 165; break;
                case 48: shift = 142; break;
                case 49: shift = 91; break;
                case 50: shift = 122; break;
                case 51: shift = 19; break;
                case 52: shift = 83; break;
                case 53: shift = 159; break;
                case 54: shift = 4; break;
                case 55: shift = 16; break;
                case 56: shift = 94; break;
                case 57: shift = 82; break;
                case 58: shift = 235; break;
                case 59: shift = 154; break;
                case 60: shift = 191; break;
                case 61: shift = 31; break;
                case 62: shift = 201; break;
                case 63: shift = 233; break;
                case 64: shift = 88; break;
                case 65: shift = 199; break;
                case 66: shift = 175; break;
                case 67: shift = 180; break;
                case 68: shift = 69; break;
                case 69: shift = 214; break;
                case 70: shift = 131; break;
                case 71: shift = 252; break;
                case 72: shift = 120; break;
                case 73: shift = 197; break;
                case 74: shift = 243; break;
                case 75: shift = 221; break;
                case 76: shift = 12; break;
                case 77: shift = 1; break;
                case 78: shift = 62; break;
                case 79: shift = 205; break;
                case 80: shift = 231; break;
                case 81: shift = 222; break;
                case 82: shift = 108; break;
                case 83: shift = 190; break;
                case 84: shift = 246; break;
                case 85: shift = 51; break;
                case 86: shift = 87; break;
                case 87: shift = 52; break;
                case 88: shift = 53; break;
                case 89: shift = 162; break;
                case 90: shift = 54; break;
                case 91: shift = 218; break;
                case 92: shift = 255; break;
                case 93: shift = 32; break;
                case 94: shift = 237; break;
                case 95: shift = 112; break;
                case 96: shift = 169; break;
                case 97: shift = 38; break;
                case 98: shift = 98; break;
                case 99: shift = 11; break;
                case 100: shift = 207; break;
                case 101: shift = 133; break;
                case 102: shift = 42; break;
                case 103: shift = 23; break;
                case 104: shift = 188; break;
                case 105: shift = 66; break;
                case 106: shift = 219; break;
                case 107: shift = 74; break;
                case 108: shift = 143; break;
                case 109: shift = 25; break;
                case 110: shift = 110; break;
                case 111: shift = 5; break;
                case 112: shift = 203; break;
                case 113: shift = 97; break;
                case 114: shift = 253; break;
                case 115: shift = 45; break;
                case 116: shift = 36; break;
                case 117: shift = 234; break;
                case 118: shift = 7; break;
                case 119: shift = 114; break;
                case 120: shift = 239; break;
                case 121: shift = 126; break;
                case 122: shift = 0; break;
                case 123: shift = 105; break;
                case 124: shift = 168; break;
                case 125: shift = 2; break;
                case 126: shift = 247; break;
                case 127: shift = 20; break;
                case 128: shift = 101; break;
                case 129: shift = 184; break;
                case 130: shift = 230; break;
                case 131: shift = 139; break;
                case 132: shift = 67; break;
                case 133: shift = 225; break;
                case 134: shift = 232; break;
                case 135: shift = 111; break;
                case 136: shift = 43; break;
                case 137: shift = 57; break;
                case 138: shift = 161; break;
                case 139: shift = 34; break;
                case 140: shift = 208; break;
                case 141: shift = 148; break;
                case 142: shift = 204; break;
                case 143: shift = 176; break;
                case 144: shift = 146; break;
                case 145: shift = 81; break;
                case 146: shift = 215; break;
                case 147: shift = 224; break;
                case 148: shift = 41; break;
                case 149: shift = 174; break;
                case 150: shift = 124; break;
                case 151: shift = 151; break;
                case 152: shift = 109; break;
                case 153: shift = 127; break;
                case 154: shift = 128; break;
                case 155: shift = 216; break;
                case 156: shift = 245; break;
                case 157: shift = 170; break;
                case 158: shift = 150; break;
                case 159: shift = 248; break;
                case 160: shift = 6; break;
                case 161: shift = 93; break;
                case 162: shift = 212; break;
                case 163: shift = 100; break;
                case 164: shift = 72; break;
                case 165: shift = 59; break;
                case 166: shift = 172; break;
                case 167: shift = 44; break;
                case 168: shift = 227; break;
                case 169: shift = 15; break;
                case 170: shift = 75; break;
                case 171: shift = 104; break;
                case 172: shift = 187; break;
                case 173: shift = 242; break;
                case 174: shift = 37; break;
                case 175: shift = 192; break;
                case 176: shift = 71; break;
                case 177: shift = 90; break;
                case 178: shift = 137; break;
                case 179: shift = 193; break;
                case 180: shift = 134; break;
                case 181: shift = 21; break;
                case 182: shift = 79; break;
                case 183: shift = 119; break;
                case 184: shift = 186; break;
                case 185: shift = 238; break;
                case 186: shift = 229; break;
                case 187: shift = 200; break;
                case 188: shift = 141; break;
                case 189: shift = 209; break;
                case 190: shift = 77; break;
                case 191: shift = 18; break;
                case 192: shift = 89; break;
                case 193: shift = 210; break;
                case 194: shift = 223; break;
                case 195: shift = 189; break;
                case 196: shift = 14; break;
                case 197: shift = 171; break;
                case 198: shift = 182; break;
                case 199: shift = 185; break;
                case 200: shift = 155; break;
                case 201: shift = 78; break;
                case 202: shift = 167; break;
                case 203: shift = 116; break;
                case 204: shift = 92; break;
                case 205: shift = 206; break;
                case 206: shift = 160; break;
                case 207: shift = 135; break;
                case 208: shift = 58; break;
                case 209: shift = 27; break;
                case 210: shift = 17; break;
                case 211: shift = 80; break;
                case 212: shift = 217; break;
                case 213: shift = 195; break;
                case 214: shift = 60; break;
                case 215: shift = 61; break;
                case 216: shift = 84; break;
                case 217: shift = 103; break;
                case 218: shift = 144; break;
                case 219: shift = 107; break;
                case 220: shift = 157; break;
                case 221: shift = 149; break;
                case 222: shift = 22; break;
                case 223: shift = 202; break;
                case 224: shift = 196; break;
                case 225: shift = 244; break;
                case 226: shift = 47; break;
                case 227: shift = 251; break;
                case 228: shift = 153; break;
                case 229: shift = 86; break;
                case 230: shift = 70; break;
                case 231: shift = 68; break;
                case 232: shift = 96; break;
                case 233: shift = 152; break;
                case 234: shift = 102; break;
                case 235: shift = 198; break;
                case 236: shift = 115; break;
                case 237: shift = 158; break;
                case 238: shift = 113; break;
                case 239: shift = 76; break;
                case 240: shift = 249; break;
                case 241: shift = 9; break;
                case 242: shift = 63; break;
                case 243: shift = 173; break;
                case 244: shift = 226; break;
                case 245: shift = 85; break;
                case 246: shift = 29; break;
                case 247: shift = 166; break;
                case 248: shift = 194; break;
                case 249: shift = 125; break;
                case 250: shift = 220; break;
                case 251: shift = 118; break;
                case 252: shift = 106; break;
                case 253: shift = 181; break;
                case 254: shift = 136; break;
                default: shift = 49; break;
            }
            int mix = slot ^ seed;
            int evenKey = (mix & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mix & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own rolling key
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
