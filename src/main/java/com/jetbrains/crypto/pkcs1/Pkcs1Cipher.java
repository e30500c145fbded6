/*
 * Wraps another asymmetric block cipher with PKCS#1 v1.5 block padding. On encryption it builds a
 * type 1 block (0x01 then 0xFF bytes) for a private key or a type 2 block (0x02 then nonzero
 * random bytes) for a public key, adds a zero separator and the data, then hands the block to the
 * wrapped cipher. On decryption it has the wrapped cipher recover the block, checks the type and
 * padding, and returns the bytes after the separator. init must run before any block is processed,
 * because it fixes the direction, the key kind, the random source and the spare decode buffer.
 * Every message and property name comes from a packed static table that is unpacked lazily and
 * cached per entry.
 */
package com.jetbrains.crypto.pkcs1;

import com.protect.runtime.checks.CheckFlags;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.AsymmetricBlockCipher;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.CipherParameters;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.CryptoRegistry;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.InvalidCipherTextException;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.params.AsymmetricKeyParameter;
import com.jetbrains.thirdparty.bundled.security.provider.crypto.params.ParametersWithRandom;
import com.jetbrains.thirdparty.bundled.security.provider.util.ArrayUtil;
import com.jetbrains.thirdparty.bundled.security.provider.util.PropertyUtil;

import java.security.SecureRandom;

public class Pkcs1Cipher implements AsymmetricBlockCipher {

    /**
     * The wrapped cipher that does the raw transform; this class only adds and strips padding
     * around its blocks and asks it for block sizes.
     */
    private AsymmetricBlockCipher cipher;

    /**
     * Fixed once in the constructor from the property overrides read by checkKey. When true, a
     * recovered block whose length differs from the wrapped cipher's output block size is swapped
     * for decodeBuffer, or rejected in decryptBlock, instead of being used as is.
     */
    private boolean useFallbackPadding;

    /**
     * -1 selects the plain decryptBlock path; any other value sends decryption to
     * decryptWithFallback, which always returns exactly this many bytes.
     */
    private int inputSize = -1;
    /**
     * When non-null, this is the block decryptWithFallback returns for bad padding; when null,
     * fresh random bytes are drawn on each call instead.
     */
    private byte[] fallbackBlock = null;
    /**
     * Zero-filled buffer the size of the wrapped cipher's output block, allocated by init. It
     * stands in for a recovered block of unexpected length and is only ever written with zeros in
     * this class.
     */
    private byte[] decodeBuffer;

    /**
     * Taken from the key in init: a private key pads with type 1 when encrypting and expects type
     * 2 when decrypting; a public key does the reverse.
     */
    private boolean hasPrivateKey;

    /**
     * Direction fixed by init; it decides which of the block-size methods loses the 10 padding
     * bytes and whether processBlock pads or unpads.
     */
    private boolean encrypting;

    /**
     * Source of type 2 padding bytes and of the random fallback block. It comes from
     * ParametersWithRandom or, for public-key encryption without one, from CryptoRegistry, and it
     * keeps any earlier value when init sets neither.
     */
    private SecureRandom random;

    /**
     * Static and shared by every instance: the static initializer installs a three-slot array, and
     * the constructor may replace it with a one-slot array.
     */
    private static CheckFlags[] flags;

    /**
     * Packed entries filled by the static initializer and indexed by decode.
     */
    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings; a slot stays null until decode first unpacks that entry.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table: each part is preceded by its length and masked with a rolling key.
    static {
        // count grows once per part with no bound check, so the parts of both passes together must
        // not exceed these seven slots.
        String[] table = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is given here; the length of each later part is read from the
        // character that follows the previous part, and the pos++ at the loop head steps past it.
        int partLength = 60;
        int pos = -1;
        // Installs the initial shared flags array before any instance exists.
        setFlags(new CheckFlags[3]);
        // Each character is XORed with key ^ mask, where mask cycles through seven values by
        // position within the part; the first pass uses this key and the second uses 57.
        int key = 109;
        boolean secondTable = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // For example, at position 3 in the first pass the character is XORed with 109 ^
                // 100 = 9.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Interning lets equal entries share one String instance.
            table[count++] = new String(chars).intern();
            pos += partLength;
            // More parts remain in this pass while pos is short of the end; the character at pos
            // is then the next part's length.
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // After the second pass the table is complete and the loop ends.
            if (secondTable) {
                break;
            }
            // Switches to the second packed source with its own first-part length and key; its
            // entries continue in the same table after the first pass's entries.
            packed = "";
            packedLength = packed.length();
            partLength = 15;
            pos = -1;
            key = 57;
            secondTable = true;
        }
        encodedStrings = table;
        // The cache starts with every slot null.
        decodedStrings = new String[7];
    }

    /**
     * Creates the padding around the given cipher.
     *
     * @param cipher the cipher that processes the padded blocks.
     */
    public Pkcs1Cipher(int keyHigh, char keyMid, int keyLow, AsymmetricBlockCipher cipher) {
        // Assembles a 64-bit value: keyHigh fills bits 32 to 63, the 16 bits of keyMid land in
        // bits 16 to 31, and the low 16 bits of keyLow fill bits 0 to 15. XOR with the constant
        // gives the key that checkKey uses to pick and unpack the property names.
        long key = 0x3DF5B5C859A0L;
        key ^= (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;

        this.cipher = cipher;
        // useFallbackPadding is set here and not changed again for the instance's lifetime.
        this.useFallbackPadding = checkKey(key);
        // A nonzero runtime status swaps the shared static flags array for a one-slot array, which
        // every instance then sees.
        if (CheckFlags.status() != 0) {
            setFlags(new CheckFlags[1]);
        }
    }

    // Reads the property overrides that decide whether block lengths are checked strictly.
    private boolean checkKey(long key) {
        // Both lookups use this same derived value, while the low 32 bits of key go to decode to
        // select and unpack the two property names.
        long propertyKey = key ^ 0x6573E44AD93EL;
        // An override set to true on the first property turns the strict handling off outright.
        if (PropertyUtil.isOverrideSetTo(decode(183504847, 183516178, (int) key), propertyKey, true)) {
            return false;
        }
        // Otherwise the handling stays on unless the second property is overridden to false, so
        // with neither override present the result is true.
        return !PropertyUtil.isOverrideSetTo(decode(183504846, -183505120, (int) key), propertyKey, false);
    }

    /**
     * {@link AsymmetricBlockCipher#init(boolean, long, CipherParameters)}.
     */
    @Override
    public void init(boolean forEncryption, long seed, CipherParameters param) {
        // key keeps the incoming seed for the wrapped cipher's init and for decoding the error
        // text; seed itself, after the XOR, is used for the output-size query.
        long key = seed ^ 0x0L;
        seed ^= 0x6B89671FAA24L;

        AsymmetricKeyParameter keyParam;

        // A ParametersWithRandom supplies the random source and wraps the actual key, and only the
        // inner key is inspected here.
        if (param instanceof ParametersWithRandom) {
            ParametersWithRandom p = (ParametersWithRandom) param;

            this.random = p.getRandom();
            keyParam = (AsymmetricKeyParameter) p.getParameters();
        } else {
            keyParam = (AsymmetricKeyParameter) param;

            // Without explicit randomness, only public-key encryption needs random padding, so
            // private keys and decryption get no default source.
            if (!keyParam.isPrivate() && forEncryption) {
                this.random = CryptoRegistry.getSecureRandom();
            }
        }

        // The wrapped cipher receives the original param, including any ParametersWithRandom
        // wrapper.
        cipher.init(forEncryption, key, param);

        this.hasPrivateKey = keyParam.isPrivate();
        this.encrypting = forEncryption;
        // Sized by the wrapped cipher after its init; each init makes a new zero-filled array that
        // replaces any earlier one.
        this.decodeBuffer = new byte[cipher.getOutputBlockSize(seed)];

        // decryptWithFallback needs either a fixed fallback block or a random source to build one,
        // so this combination is rejected here rather than at the first decrypt.
        if (inputSize > 0 && fallbackBlock == null && random == null) {
            String error = decode(-1015030222, 1015035003, (int) key);
            throw new IllegalArgumentException(error);
        }
    }

    /**
     * {@link AsymmetricBlockCipher#getInputBlockSize(long)}.
     */
    @Override
    public int getInputBlockSize(long key) {
        // While encrypting, 10 bytes of each wrapped input block go to the type byte, at least
        // eight padding bytes and the zero separator, so a 128-byte block accepts at most 118 data
        // bytes. Decryption takes the wrapped block whole.
        int size = cipher.getInputBlockSize(key);
        return encrypting ? size - 10 : size;
    }

    /**
     * {@link AsymmetricBlockCipher#getOutputBlockSize(long)}.
     */
    @Override
    public int getOutputBlockSize(long key) {
        // The mirror image of getInputBlockSize: decrypted output loses the same 10 bytes, while
        // encrypted output is the wrapped cipher's full block.
        int size = cipher.getOutputBlockSize(key);
        return encrypting ? size : size - 10;
    }

    /**
     * {@link AsymmetricBlockCipher#processBlock(byte[], int, long, int)}.
     */
    @Override
    public byte[] processBlock(byte[] in, int inOff, long key, int length) throws InvalidCipherTextException {
        // Direction picks the path. Each path gets the caller's key XORed with its own fixed
        // constant and derives from that the values it passes on.
        return encrypting ? padBlock(in, inOff, length, key ^ 0x46D3321889F3L) : decryptBlock(in, inOff, key ^ 0x2832895E391AL, length);
    }

    private byte[] padBlock(byte[] in, int inOff, int length, long seed) throws InvalidCipherTextException {
        // key and seed2 hold the same value and are used for the two size queries; seed3 goes to
        // the wrapped cipher's processBlock.
        long key = seed ^ 0x22EED0374569L,
             seed2 = seed ^ 0x22EED0374569L,
             seed3 = seed ^ 0x46D3321889F3L;
        byte[] block;

        // The limit is this class's input block size, so at least eight padding bytes always fit;
        // for example, a 128-byte block takes up to 118 data bytes.
        if (length > getInputBlockSize(key))
            throw new IllegalArgumentException(decode(-230404534, -230402246, (int) seed));

        // The block has the wrapped cipher's full input size, and the data is placed right-aligned
        // at its end.
        block = new byte[cipher.getInputBlockSize(seed2)];

        // A private key gives type 1: 0x01 followed by 0xFF bytes up to the separator. With a
        // 128-byte block and 20 data bytes, the padding fills indexes 1 to 106, the separator is
        // at 107 and the data at 108 to 127.
        if (hasPrivateKey) {
            block[0] = 01;

            int i = 1;

            while (i != block.length - length - 1) {
                block[i] = (byte) 0xFF;
                i++;
            }
        } else {
            // A public key gives type 2. The block is first filled at random and marked 0x02, then
            // the padding bytes are made nonzero, because a zero there would be read as the
            // separator.
            random.nextBytes(block);
            block[0] = 02;
            int i = 1;

            // replace zero bytes in the random padding
            while (i != block.length - length - 1) {
                // i only advances past a nonzero byte, so a zero is redrawn from the low byte of
                // nextInt until it is nonzero.
                if (block[i] == 0)
                    block[i] = (byte) random.nextInt();
                else
                    i++;
            }
        }

        // The separator is written last, overwriting whatever the random fill left at that index.
        block[block.length - length - 1] = 0x00;
        // in is only read. A length of zero leaves just the type byte, the padding and a separator
        // in the last byte.
        System.arraycopy(in, inOff, block, block.length - length, length);

        // The whole padded block goes to the wrapped cipher, and its output is returned directly.
        return cipher.processBlock(block, 0, seed3, block.length);
    }

    // Returns all ones if the block is not a valid type 2 block, zero otherwise.
    private static int checkPadding(byte[] block, int nonceStart) {
        // The check runs over every padding byte with no early exit and no branch on the byte
        // values, and it ORs each failure into checkData.
        int checkData = 0;
        // check that the block starts with the type 2 marker
        checkData |= block[0] ^ 02;

        // nonceStart here is the data length. With a 128-byte block and 16 data bytes, endIndex is
        // 111, bytes 1 to 110 must be nonzero and byte 111 must be zero.
        int endIndex = block.length - (nonceStart + 1);

        for (int i = 1; i < endIndex; i++) {
            int check = block[i];

            // These shifts OR bits 0 to 7 into bit 0, so bit 0 is set exactly when the byte is
            // nonzero; a negative byte keeps its sign-extended bits and sets it too.
            check |= check >> 1;
            check |= check >> 2;
            check |= check >> 4;

            // (bit 0 - 1) is 0 for a nonzero byte and -1 for a zero byte, so a single zero padding
            // byte sets every bit of checkData.
            checkData |= ((check & 0x1) - 1);
        }

        // the byte before the data must be zero
        checkData |= block[block.length - (nonceStart + 1)];

        // The same fold over the total. Every failure shows in the low eight bits, because a
        // failing block[0] ^ 2 or a nonzero separator byte is nonzero there.
        checkData |= checkData >> 1;
        checkData |= checkData >> 2;
        checkData |= checkData >> 4;

        // Bit 0 set gives ~0 = -1 (invalid) and bit 0 clear gives ~(-1) = 0 (valid), a mask that
        // callers AND with directly.
        return ~((checkData & 0x1) - 1);
    }

    private byte[] decryptWithFallback(byte[] in, int inOff, int length, long key) throws InvalidCipherTextException {
        // Only private-key decryption is allowed on this path.
        if (!hasPrivateKey)
            throw new InvalidCipherTextException(decode(-1217228571, 1217208050, (int) key));

        byte[] random;
        // The wrapped cipher runs before the padding is judged, and its result is taken whatever
        // its length.
        byte[] block = cipher.processBlock(in, inOff, key ^ 0x2DEC772E575BL, length);

        // Without a configured fallback block, each call draws fresh random bytes of the expected
        // length as the value to return on bad padding.
        if (fallbackBlock == null) {
            random = new byte[inputSize];
            this.random.nextBytes(random);
        } else
            random = fallbackBlock;

        // 0/1 flags combined with & replace a branch. The spare buffer is used only when the
        // strict setting is on and the recovered length differs from the wrapped output block
        // size; its zero type byte then fails the check, so the random block is returned.
        int useFallback = (useFallbackPadding ? 1 : 0), fBlock = block.length != cipher.getOutputBlockSize(key ^ 0x5A651312E4F5L) ? 1 : 0;

        useFallback = useFallback & fBlock;

        block = useFallback != 0 ? decodeBuffer : block;

        // yMask is -1 for bad padding and 0 for good padding, and nYMask is its complement. The
        // data is read from the last inputSize bytes of the block.
        final int yMask = checkPadding(block, inputSize),
                    nYMask = ~yMask;

        byte[] tmp = new byte[inputSize];

        // take the decoded data or the random block without branching on the padding check
        for (int i = 0; i != tmp.length; i++) {
            // With good padding each byte comes from the block's tail, and with bad padding it
            // comes from random, so the caller gets inputSize bytes either way and no exception is
            // raised for bad padding.
            tmp[i] = (byte) ((block[i + (block.length - inputSize)] & nYMask) | (random[i] & yMask));
        }

        // The recovered block is cleared before returning, so only the copy in tmp survives; when
        // block is decodeBuffer, this just keeps it zero.
        ArrayUtil.fill(block, (byte) 0);

        return tmp;
    }

    private byte[] decryptBlock(byte[] in, int inOff, long seed1, int length) throws InvalidCipherTextException {
        // length1 and data1 hold the same value; check goes to the alternative path and fallback
        // goes to the wrapped cipher.
        long check = seed1 ^ 0x5DEFE706E41L,
             fallback = seed1 ^ 0x2832895E391AL,
             length1 = seed1 ^ 0x5FBBED628AB4L,
             data1 = seed1 ^ 0x5FBBED628AB4L;

        // Any inputSize other than -1 diverts to the fixed-length path, which returns bytes
        // instead of throwing on bad padding.
        if (inputSize != -1)
            return decryptWithFallback(in, inOff, length, check);

        byte[] block = cipher.processBlock(in, inOff, fallback, length);

        // Marks a recovered block whose length is not the wrapped output block size while the
        // strict setting is on; it is acted on only after the padding checks.
        int useFallback = (useFallbackPadding ? 1 : 0) & (block.length != cipher.getOutputBlockSize(length1) ? 1 : 0);

        byte[] data;
        // While decrypting, getOutputBlockSize is the wrapped size minus 10, so only a block
        // shorter than that is swapped for the zero-filled decodeBuffer, whose type byte 0 then
        // fails the check below.
        if (block.length < getOutputBlockSize(data1))
            data = decodeBuffer;
        else
            data = block;

        // A private key expects type 2 (random padding) and a public key expects type 1 (0xFF
        // padding).
        byte type = data[0];
        int badType;
        if (hasPrivateKey)
            badType = type != 2 ? 1 : 0;
        else
            badType = type != 1 ? 1 : 0;

        // findStart returns the separator index or -1; one step on gives the first data byte, or 0
        // when there is no valid separator.
        int nonceStart = findStart(type, data);
        nonceStart++;

        // At least eight padding bytes are required: a separator at index 9 gives nonceStart 10,
        // the smallest accepted value, and -1 from findStart becomes 0 and is rejected. Both
        // conditions are combined bitwise, so both are always evaluated.
        if ((badType | (nonceStart < 10 ? 1 : 0)) != 0) {
            // The block is zeroed before the exception, so no recovered bytes remain in it.
            ArrayUtil.fill(data, (byte) 0);
            throw new InvalidCipherTextException(decode(1224933029, 1224909350, (int) seed1));
        }

        // The length mismatch is reported with its own message, and only when the type and padding
        // checks above have passed.
        if (useFallback != 0) {
            ArrayUtil.fill(data, (byte) 0);
            throw new InvalidCipherTextException(decode(1224933030, -1224922199, (int) seed1));
        }

        // Everything after the separator is the message; a separator in the last byte yields an
        // empty array.
        byte[] arr = new byte[data.length - nonceStart];
        System.arraycopy(data, nonceStart, arr, 0, arr.length);

        return arr;
    }

    // Returns the index of the zero separator, or -1 if a type 1 block is not padded with 0xFF.
    private int findStart(byte type, byte[] block) throws InvalidCipherTextException {
        // counter holds the index of the first zero seen, or -1 until then; the loop visits every
        // byte from index 1 with no early exit.
        int counter = -1;
        int checkData = 0;

        for (int i = 1; i != block.length; i++) {
            byte var = block[i];

            int isZero = var == 0 ? 1 : 0;
            // Only the first zero is kept, and later zeros are treated as data bytes.
            if ((isZero & (counter < 0 ? 1 : 0)) != 0) {
                counter = i;
            }

            // For type 1, any byte other than 0xFF (-1 as a signed byte) before the first zero
            // sets checkData. counter is already updated when the zero itself is reached, so the
            // separator is not flagged. Type 2 padding bytes are not checked here.
            checkData |= (type == 1 ? 1 : 0) & (counter < 0 ? 1 : 0) & (var != -1 ? 1 : 0);
        }

        // A block with no zero at all also ends with counter at -1, which is what is returned.
        return checkData == 0 ? counter : -1;
    }

    /**
     * Stores the given reference in the static field, so the change is seen by every instance.
     */
    public static void setFlags(CheckFlags[] flags) {
        Pkcs1Cipher.flags = flags;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static CheckFlags[] getFlags() {
        return flags;
    }

    // Decodes an entry of the string table once and caches it.
    private static String decode(int indexPart, int keyPart, int seed) {
        // The low 16 bits of indexPart ^ seed ^ the constant pick the slot, which must fall within
        // the seven entries. Callers pass the low 32 bits of their key as seed, so the slot
        // depends on that key.
        int index = (indexPart ^ seed ^ 0xFFFF8869) & 0xFFFF;
        // The first call for a slot unpacks and caches it; later calls return the cached string
        // whatever keyPart and seed they pass.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int offset;
            // The low byte of the entry's first character selects an offset from a fixed 256-case
            // table.
            switch (chars[0] & 0xFF) {
                case 0:
                    offset = 169;
                    break;
                case 1:
                    offset = 123;
                    break;
                case 2:
                    offset = 60;
                    break;
                case 3:
                    offset = 48;
                    break;
                case 4:
                    offset = 160;
                    break;
                case 5:
                    offset = 210;
                    break;
                case 6:
                    offset = 63;
                    break;
                case 7:
                    offset = 240;
                    break;
                case 8:
                    offset = 189;
                    break;
                case 9:
                    offset = 19;
                    break;
                case 10:
                    offset = 11;
                    break;
                case 11:
                    offset = 125;
                    break;
                case 12:
                    offset = 69;
                    break;
                case 13:
                    offset = 45;
                    break;
                case 14:
                    offset = 158;
                    break;
                case 15:
                    offset = 103;
                    break;
                case 16:
                    offset = 59;
                    break;
                case 17:
                    offset = 97;
                    break;
                case 18:
                    offset = 216;
                    break;
                case 19:
                    offset = 39;
                    break;
                case 20:
                    offset = 203;
                    break;
                case 21:
                    offset = 166;
                    break;
                case 22:
                    offset = 199;
                    break;
                case 23:
                    offset = 33;
                    break;
                case 24:
                    offset = 89;
                    break;
                case 25:
                    offset = 155;
                    break;
                case 26:
                    offset = 30;
                    break;
                case 27:
                    offset = 79;
                    break;
                case 28:
                    offset = 226;
                    break;
                case 29:
                    offset = 176;
                    break;
                case 30:
                    offset = 184;
                    break;
                case 31:
                    offset = 244;
                    break;
                case 32:
                    offset = 22;
                    break;
                case 33:
                    offset = 24;
                    break;
                case 34:
                    offset = 96;
                    break;
                case 35:
                    offset = 181;
                    break;
                case 36:
                    offset = 138;
                    break;
                case 37:
                    offset = 150;
                    break;
                case 38:
                    offset = 185;
                    break;
                case 39:
                    offset = 204;
                    break;
                case 40:
                    offset = 149;
                    break;
                case 41:
                    offset = 57;
                    break;
                case 42:
                    offset = 50;
                    break;
                case 43:
                    offset = 9;
                    break;
                case 44:
                    offset = 251;
                    break;
                case 45:
                    offset = 21;
                    break;
                case 46:
                    offset = 64;
                    break;
                case 47:
                    offset = 23;
                    break;
                case 48:
                    offset = 239;
                    break;
                case 49:
                    offset = 246;
                    break;
                case 50:
                    offset = 225;
                    break;
                case 51:
                    offset = 94;
                    break;
                case 52:
                    offset = 228;
                    break;
                case 53:
                    offset = 113;
                    break;
                case 54:
                    offset = 120;
                    break;
                case 55:
                    offset = 28;
                    break;
                case 56:
                    offset = 82;
                    break;
                case 57:
                    offset = 40;
                    break;
                case 58:
                    offset = 141;
                    break;
                case 59:
                    offset = 83;
                    break;
                case 60:
                    offset = 238;
                    break;
                case 61:
                    offset = 145;
                    break;
                case 62:
                    offset = 236;
                    break;
                case 63:
                    offset = 106;
                    break;
                case 64:
                    offset = 131;
                    break;
                case 65:
                    offset = 148;
                    break;
                case 66:
                    offset = 95;
                    break;
                case 67:
                    offset = 8;
                    break;
                case 68:
                    offset = 124;
                    break;
                case 69:
                    offset = 175;
                    break;
                case 70:
                    offset = 154;
                    break;
                case 71:
                    offset = 217;
                    break;
                case 72:
                    offset = 56;
                    break;
                case 73:
                    offset = 188;
                    break;
                case 74:
                    offset = 20;
                    break;
                case 75:
                    offset = 118;
                    break;
                case 76:
                    offset = 213;
                    break;
                case 77:
                    offset = 255;
                    break;
                case 78:
                    offset = 52;
                    break;
                case 79:
                    offset = 161;
                    break;
                case 80:
                    offset = 62;
                    break;
                case 81:
                    offset = 65;
                    break;
                case 82:
                    offset = 84;
                    break;
                case 83:
                    offset = 231;
                    break;
                case 84:
                    offset = 35;
                    break;
                case 85:
                    offset = 241;
                    break;
                case 86:
                    offset = 68;
                    break;
                case 87:
                    offset = 218;
                    break;
                case 88:
                    offset = 233;
                    break;
                case 89:
                    offset = 130;
                    break;
                case 90:
                    offset = 92;
                    break;
                case 91:
                    offset = 177;
                    break;
                case 92:
                    offset = 116;
                    break;
                case 93:
                    offset = 143;
                    break;
                case 94:
                    offset = 211;
                    break;
                case 95:
                    offset = 55;
                    break;
                case 96:
                    offset = 248;
                    break;
                case 97:
                    offset = 254;
                    break;
                case 98:
                    offset = 36;
                    break;
                case 99:
                    offset = 136;
                    break;
                case 100:
                    offset = 133;
                    break;
                case 101:
                    offset = 215;
                    break;
                case 102:
                    offset = 110;
                    break;
                case 103:
                    offset = 140;
                    break;
                case 104:
                    offset = 227;
                    break;
                case 105:
                    offset = 221;
                    break;
                case 106:
                    offset = 105;
                    break;
                case 107:
                    offset = 46;
                    break;
                case 108:
                    offset = 75;
                    break;
                case 109:
                    offset = 183;
                    break;
                case 110:
                    offset = 32;
                    break;
                case 111:
                    offset = 0;
                    break;
                case 112:
                    offset = 34;
                    break;
                case 113:
                    offset = 77;
                    break;
                case 114:
                    offset = 126;
                    break;
                case 115:
                    offset = 171;
                    break;
                case 116:
                    offset = 16;
                    break;
                case 117:
                    offset = 220;
                    break;
                case 118:
                    offset = 127;
                    break;
                case 119:
                    offset = 101;
                    break;
                case 120:
                    offset = 209;
                    break;
                case 121:
                    offset = 202;
                    break;
                case 122:
                    offset = 198;
                    break;
                case 123:
                    offset = 205;
                    break;
                case 124:
                    offset = 144;
                    break;
                case 125:
                    offset = 135;
                    break;
                case 126:
                    offset = 25;
                    break;
                case 127:
                    offset = 14;
                    break;
                case 128:
                    offset = 67;
                    break;
                case 129:
                    offset = 152;
                    break;
                case 130:
                    offset = 98;
                    break;
                case 131:
                    offset = 230;
                    break;
                case 132:
                    offset = 200;
                    break;
                case 133:
                    offset = 172;
                    break;
                case 134:
                    offset = 73;
                    break;
                case 135:
                    offset = 162;
                    break;
                case 136:
                    offset = 201;
                    break;
                case 137:
                    offset = 119;
                    break;
                case 138:
                    offset = 66;
                    break;
                case 139:
                    offset = 146;
                    break;
                case 140:
                    offset = 182;
                    break;
                case 141:
                    offset = 53;
                    break;
                case 142:
                    offset = 132;
                    break;
                case 143:
                    offset = 117;
                    break;
                case 144:
                    offset = 192;
                    break;
                case 145:
                    offset = 224;
                    break;
                case 146:
                    offset = 194;
                    break;
                case 147:
                    offset = 88;
                    break;
                case 148:
                    offset = 164;
                    break;
                case 149:
                    offset = 114;
                    break;
                case 150:
                    offset = 237;
                    break;
                case 151:
                    offset = 168;
                    break;
                case 152:
                    offset = 109;
                    break;
                case 153:
                    offset = 13;
                    break;
                case 154:
                    offset = 232;
                    break;
                case 155:
                    offset = 6;
                    break;
                case 156:
                    offset = 44;
                    break;
                case 157:
                    offset = 219;
                    break;
                case 158:
                    offset = 151;
                    break;
                case 159:
                    offset = 229;
                    break;
                case 160:
                    offset = 43;
                    break;
                case 161:
                    offset = 31;
                    break;
                case 162:
                    offset = 47;
                    break;
                case 163:
                    offset = 85;
                    break;
                case 164:
                    offset = 157;
                    break;
                case 165:
                    offset = 249;
                    break;
                case 166:
                    offset = 3;
                    break;
                case 167:
                    offset = 223;
                    break;
                case 168:
                    offset = 121;
                    break;
                case 169:
                    offset = 49;
                    break;
                case 170:
                    offset = 242;
                    break;
                case 171:
                    offset = 71;
                    break;
                case 172:
                    offset = 7;
                    break;
                case 173:
                    offset = 252;
                    break;
                case 174:
                    offset = 91;
                    break;
                case 175:
                    offset = 234;
                    break;
                case 176:
                    offset = 250;
                    break;
                case 177:
                    offset = 80;
                    break;
                case 178:
                    offset = 104;
                    break;
                case 179:
                    offset = 137;
                    break;
                case 180:
                    offset = 167;
                    break;
                case 181:
                    offset = 54;
                    break;
                case 182:
                    offset = 12;
                    break;
                case 183:
                    offset = 115;
                    break;
                case 184:
                    offset = 122;
                    break;
                case 185:
                    offset = 17;
                    break;
                case 186:
                    offset = 112;
                    break;
                case 187:
                    offset = 178;
                    break;
                case 188:
                    offset = 72;
                    break;
                case 189:
                    offset = 214;
                    break;
                case 190:
                    offset = 196;
                    break;
                case 191:
                    offset = 207;
                    break;
                case 192:
                    offset = 173;
                    break;
                case 193:
                    offset = 4;
                    break;
                case 194:
                    offset = 191;
                    break;
                case 195:
                    offset = 206;
                    break;
                case 196:
                    offset = 74;
                    break;
                case 197:
                    offset = 5;
                    break;
                case 198:
                    offset = 51;
                    break;
                case 199:
                    offset = 99;
                    break;
                case 200:
                    offset = 153;
                    break;
                case 201:
                    offset = 139;
                    break;
                case 202:
                    offset = 129;
                    break;
                case 203:
                    offset = 170;
                    break;
                case 204:
                    offset = 147;
                    break;
                case 205:
                    offset = 37;
                    break;
                case 206:
                    offset = 87;
                    break;
                case 207:
                    offset = 156;
                    break;
                case 208:
                    offset = 235;
                    break;
                case 209:
                    offset = 165;
                    break;
                case 210:
                    offset = 107;
                    break;
                case 211:
                    offset = 86;
                    break;
                case 212:
                    offset = 29;
                    break;
                case 213:
                    offset = 128;
                    break;
                case 214:
                    offset = 18;
                    break;
                case 215:
                    offset = 41;
                    break;
                case 216:
                    offset = 180;
                    break;
                case 217:
                    offset = 15;
                    break;
                case 218:
                    offset = 61;
                    break;
                case 219:
                    offset = 212;
                    break;
                case 220:
                    offset = 163;
                    break;
                case 221:
                    offset = 187;
                    break;
                case 222:
                    offset = 111;
                    break;
                case 223:
                    offset = 2;
                    break;
                case 224:
                    offset = 134;
                    break;
                case 225:
                    offset = 102;
                    break;
                case 226:
                    offset = 174;
                    break;
                case 227:
                    offset = 142;
                    break;
                case 228:
                    offset = 38;
                    break;
                case 229:
                    offset = 186;
                    break;
                case 230:
                    offset = 78;
                    break;
                case 231:
                    offset = 245;
                    break;
                case 232:
                    offset = 247;
                    break;
                case 233:
                    offset = 243;
                    break;
                case 234:
                    offset = 26;
                    break;
                case 235:
                    offset = 222;
                    break;
                case 236:
                    offset = 179;
                    break;
                case 237:
                    offset = 58;
                    break;
                case 238:
                    offset = 1;
                    break;
                case 239:
                    offset = 70;
                    break;
                case 240:
                    offset = 90;
                    break;
                case 241:
                    offset = 76;
                    break;
                case 242:
                    offset = 10;
                    break;
                case 243:
                    offset = 253;
                    break;
                case 244:
                    offset = 190;
                    break;
                case 245:
                    offset = 197;
                    break;
                case 246:
                    offset = 42;
                    break;
                case 247:
                    offset = 159;
                    break;
                case 248:
                    offset = 195;
                    break;
                case 249:
                    offset = 81;
                    break;
                case 250:
                    offset = 100;
                    break;
                case 251:
                    offset = 193;
                    break;
                case 252:
                    offset = 208;
                    break;
                case 253:
                    offset = 27;
                    break;
                case 254:
                    offset = 108;
                    break;
                default:
                    offset = 93;
                    break;
            }
            // Both running keys come from keyPart ^ seed: the low byte drives even positions and
            // the next byte drives odd positions, each minus the offset and wrapped into 0 to 255.
            // For instance, a low byte of 5 with offset 19 gives 5 - 19 + 256 = 242.
            int mixed = keyPart ^ seed;
            int evenKey = (mixed & 0xFF) - offset;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((mixed & 0xFFFF) >>> 8) - offset;
            if (oddKey < 0)
                oddKey += 256;
            // Every character, including the first, is XORed with its running key. That key is
            // then rotated right by three within eight bits and XORed with the character just
            // produced, so each result depends on all earlier results of the same parity.
            for (int j = 0; j < chars.length; j++) {
                char c = chars[j];
                if (j % 2 == 0) {
                    chars[j] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xFF;
                } else {
                    chars[j] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xFF;
                }
            }
            // The result is interned and stored, so later lookups skip the unpacking.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
