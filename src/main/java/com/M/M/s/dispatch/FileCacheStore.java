package com.M.M.s.dispatch;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.ls.responses.EncodedAsset;
import com.plugin.common.state.LicenseState;
import com.plugin.core.license.LicenseContext;
import com.plugin.core.license.LicenseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCacheStore implements CacheEntryStore {
    // Start values for decodeString, chosen by the first character of an encoded string.
    private static final int[] SEEDS = {
            3, 155, 23, 27, 145, 110, 118, 148, 4, 189,
            161, 164, 241, 89, 105, 215, 62, 18, 40, 129,
            28, 85, 131, 134, 58, 95, 41, 185, 109, 54,
            250, 182, 108, 202, 246, 82, 49, 191, 224, 230,
            2, 163, 188, 119, 158, 231, 223, 60, 178, 70,
            130, 139, 67, 113, 249, 220, 111, 87, 35, 174,
            138, 243, 198, 233, 30, 104, 143, 179, 88, 213,
            20, 152, 151, 204, 194, 80, 92, 21, 186, 66,
            1, 183, 39, 173, 181, 107, 136, 239, 175, 206,
            244, 251, 165, 31, 98, 144, 168, 234, 64, 112,
            167, 11, 94, 211, 114, 36, 72, 219, 229, 208,
            33, 83, 38, 212, 81, 61, 196, 57, 45, 236,
            115, 68, 248, 37, 240, 17, 226, 154, 69, 123,
            156, 162, 180, 50, 221, 172, 73, 245, 117, 135,
            71, 19, 157, 203, 5, 74, 34, 96, 8, 187,
            166, 126, 52, 76, 63, 146, 47, 159, 176, 238,
            97, 253, 235, 225, 86, 48, 91, 137, 201, 103,
            149, 42, 16, 209, 247, 222, 116, 55, 9, 59,
            77, 128, 12, 237, 120, 160, 53, 142, 29, 192,
            121, 84, 78, 232, 44, 132, 65, 216, 124, 169,
            190, 210, 90, 6, 7, 184, 242, 133, 75, 214,
            79, 207, 93, 170, 15, 122, 255, 217, 150, 25,
            46, 43, 56, 171, 147, 127, 140, 228, 200, 32,
            10, 102, 254, 100, 177, 99, 193, 199, 14, 252,
            195, 0, 106, 22, 26, 141, 218, 197, 101, 125,
            227, 51, 24, 205, 153, 13
    };
    private static final Logger LOGGER;
    private static final String ENV_KEY;
    private static final String PROP_KEY;
    private static final String SEPARATOR_PREFIX;
    private static final String EXTRA_TEXT;
    private static final String[] ENCODED;
    private static final String[] DECODED;
    @NotNull
    private final LicenseContext store;
    private final Date validFrom;
    private final Date validUntil;
    private final String defaultValue;
    private final String readPath;
    private final String writePath;

    static {
        long key = 35019208942871L;
        int[] chunkKeys = {76, 80, 34, 40, 35, 3, 59};
        String[] strings = new String[24];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0004';
        int mask = 27;
        boolean lastPass = false;
        int index = -1;
        // Each chunk is preceded by its length; two data blocks are read with different masks.
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (mask ^ chunkKeys[position % 7]));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPass) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0012';
            mask = 4;
            lastPass = true;
            index = -1;
        }
        ENCODED = strings;
        DECODED = new String[24];
        ENV_KEY = decodeString(1954404641, 1954409819, (int) key);
        PROP_KEY = decodeString(1954404640, 1954384822, (int) key);
        SEPARATOR_PREFIX = decodeString(1954404643, 1954408028, (int) key);
        EXTRA_TEXT = decodeString(1954404642, -1954399378, (int) key);
        LOGGER = Logger.getInstance(decodeString(1954384770 + 19896, -1954384770 - 19555, (int) key));
    }

    public FileCacheStore(@NotNull LicenseContext store, Date validFrom, Date validUntil, @Nullable String defaultValue,
                          @NonNls String readPath, @NonNls String writePath) {
        this.store = store;
        this.readPath = readPath;
        this.writePath = writePath;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean exists() {
        return (new File(this.writePath)).exists();
    }

    @Override
    public boolean delete() {
        return FileUtil.delete(new File(this.writePath));
    }

    @Override
    public void writeEntry(LicenseState state) throws ReportableException {
        long key = 119219797631377L;
        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(this.writePath))) {
            // two-byte marker, skipped again by readContent
            stream.write(255);
            stream.write(255);
            if (state instanceof ExpiringLicense) {
                String licenseKey = ((ExpiringLicense) state).getLicenseKey();
                writeString(stream, decodeString(-95418960 - 26621, 95418960 + 24486, (int) key) + licenseKey);
            } else if (state instanceof EmptyState) {
                writeString(stream, decodeString(-95418960 - 26622, 95418960 + 22294, (int) key));
                writeString(stream, Base64.getEncoder().encodeToString(serializeEntry((EmptyState) state)));
            } else if (state instanceof LicenseView) {
                writeString(stream, decodeString(-95418960 - 26623, -95418960 - 3588, (int) key));
                writeString(stream, state.getText());
            }
        } catch (Throwable e) {
            LOGGER.info(decodeString(-95418960 - 26624, 95418960 + 25662, (int) key) + e.getMessage());
            throw new StoreWriteException(this, e);
        }
    }

    private static byte[] serializeEntry(EmptyState state) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream stream = new DataOutputStream(bytes)) {
            stream.writeUTF(state.getIdentifier());
            String label = state.getLabel();
            stream.writeUTF(label != null ? label : "");
            EncodedAsset asset = state.getAsset();
            String assetValue = asset.getValue();
            stream.writeUTF(assetValue != null ? assetValue : "");
        }
        return bytes.toByteArray();
    }

    @Nullable
    private LicenseState parseStoredEntry(String content) {
        long key = 31858798160131L;
        if (content.startsWith(decodeString(1269281880 - 24371, -1269281880 - -(char) -21042, (int) key))) {
            return this.deserializeEntry(content.substring(
                    decodeString(1269281880 - 24371, -1269281880 - -(char) -21042, (int) key).length()),
                    this.validFrom, this.validUntil);
        }
        if (content.startsWith(decodeString(1269281880 - 24372, 1269281880 - (char) -25455, (int) key))) {
            return this.createEntry(content.substring(
                    decodeString(1269281880 - 24372, 1269281880 - (char) -25455, (int) key).length()),
                    this.validFrom, this.validUntil);
        }
        return null;
    }

    // Writes each character as two bytes, low byte first.
    private static void writeString(OutputStream stream, String text) throws IOException {
        for (int index = 0; index < text.length(); ++index) {
            char character = text.charAt(index);
            byte low = (byte) (character & 255);
            byte high = (byte) (character >> 8 & 255);
            stream.write(low);
            stream.write(high);
        }
    }

    @Override
    @Nullable
    public LicenseState readEntry() {
        try {
            return this.parseStoredEntry(this.readContent());
        } catch (FileNotFoundException e) {
        } catch (Throwable e) {
            LOGGER.info(e.getMessage());
        }
        return null;
    }

    @Override
    @Nullable
    public ExpiringLicense loadEntry() {
        long key = 21147636681990L;
        try {
            return parseEntry(this.readContent());
        } catch (IOException e) {
            String value = this.defaultValue;
            if (value == null || value.isEmpty()) {
                value = EnvironmentUtil.getValue(decodeString(782356830 - (char) -8132, -782225760 + -(char) -10446,
                        (int) key));
            }
            if (value == null || value.isEmpty()) {
                value = System.getProperty(decodeString(782356830 - (char) -8133, -782356830 - -(char) -8393,
                        (int) key), null);
            }
            if (value == null) {
                return null;
            }
            value = value.trim();
            if (value.isEmpty()) {
                return null;
            }
            String lowerCase = StringUtil.toLowerCase(value);
            if (!lowerCase.startsWith(decodeString(782356830 - (char) -8142, -782225760 + -(char) -4067, (int) key))
                    && !lowerCase.startsWith(decodeString(782356830 - (char) -8143, -782356830 - -(char) -3360,
                    (int) key))) {
                return null;
            }
            return ExpiringLicense.parse(value);
        } catch (Throwable e) {
            return null;
        }
    }

    @Nullable
    private static ExpiringLicense parseEntry(String content) {
        long key = 34434865019398L;
        StringTokenizer tokenizer = new StringTokenizer(content,
                decodeString(-2112193050 - 30648, -2112193050 - 10711, (int) key));
        if (!tokenizer.hasMoreTokens()) {
            return null;
        }
        String token = tokenizer.nextToken();
        if (token == null) {
            return null;
        }
        String prefix = decodeString(-2112193050 - 30647, 2112193050 + 14117, (int) key);
        if (!token.startsWith(prefix)) {
            return null;
        }
        return ExpiringLicense.parse(token.substring(prefix.length()));
    }

    private String readContent() throws IOException {
        try (InputStream stream = new BufferedInputStream(new FileInputStream(this.readPath))) {
            // skip the two-byte marker
            stream.read();
            stream.read();
            StringBuilder builder = new StringBuilder();
            while (true) {
                int low = stream.read();
                if (low == -1) {
                    break;
                }
                int high = stream.read();
                if (high == -1) {
                    break;
                }
                builder.append((char) ((high << 8) + low));
            }
            return builder.toString();
        }
    }

    private LicenseRecord createEntry(String text, Date from, Date until) {
        long key = 117743623366310L;
        try {
            return new LicenseRecord(text, this.store.getKey(), from, until);
        } catch (LicenseException e) {
            String detail = e.getDetail();
            StringBuilder builder = new StringBuilder(e.getMessage());
            if (detail != null) {
                builder.append(decodeString(-1389866280 - 30800, 1389866280 + (char) -18674, (int) key)).append(detail);
            }
            LOGGER.info(builder.toString());
            return null;
        }
    }

    private EmptyState deserializeEntry(String text, Date from, Date until) {
        long key = 70574097829508L;
        try {
            byte[] bytes = Base64.getDecoder().decode(text);
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
                String identifier = stream.readUTF();
                String label = stream.readUTF();
                String asset = stream.readUTF();
                return EmptyStateFactory.create(label, identifier, this.store, from, until, new EncodedAsset(asset));
            }
        } catch (LicenseException e) {
            String detail = e.getDetail();
            StringBuilder builder = new StringBuilder(e.getMessage());
            if (detail != null) {
                builder.append(decodeString(804769800 - 7517, -804769800 - 11002, (int) key)).append(detail);
            }
            LOGGER.info(builder.toString());
        } catch (Throwable e) {
            LOGGER.info(decodeString(804769800 - 7520, -804769800 - -7818, (int) key));
        }
        return null;
    }

    // Decodes and caches the stored string selected by slot and mask.
    private static String decodeString(int slotKey, int maskKey, int key) {
        int slot = (slotKey ^ key ^ 0xffffbc22) & 0xffff;
        if (DECODED[slot] == null) {
            char[] chars = ENCODED[slot].toCharArray();
            int seed = SEEDS[chars[0] & 0xff];
            int mixed = maskKey ^ key;
            int evenMask = (mixed & 0xff) - seed;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mixed & 0xffff) >>> 8) - seed;
            if (oddMask < 0) {
                oddMask += 256;
            }
            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (chars[index] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[index]) & 0xff;
                }
            }
            DECODED[slot] = new String(chars).intern();
        }
        return DECODED[slot];
    }
}
