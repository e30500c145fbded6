/*
 * Walks a JSON document with Jackson's streaming parser and reports each object, array and scalar
 * value to a JsonHandler, whose boolean answers steer the walk. A false from beginObject or
 * beginArray only skips that container, while a false from value, endObject or endArray ends the
 * whole parse, and parseInto then returns the handler as it stands. parseObject, parseFields,
 * parseValue and parseArray each start on the token that opens their construct and leave the
 * parser on the token after it, which is what lets them call one another for nested data. The
 * texts used in the error messages sit in two static tables: the static initializer fills
 * decodedStrings with chunks that have had a first XOR pass, and decodeString finishes one entry
 * on first use and keeps it in decodeCache. Failures other than an abort are rethrown as the very
 * same exception object.
 */
package com.lorrabex.info.json.parser;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Holds only static members; callers use parse, parseWithFallbacks or parseInto and never create
 * an instance.
 */
final class Decryptor {

    /**
     * Chunks after the first XOR pass, indexed by the slot that decodeString derives from its
     * arguments; filled once in the static initializer and never written again.
     */
    private static final String[] decodedStrings;
    /**
     * Fully decoded strings, same slots as decodedStrings; a null slot means that entry has not
     * been asked for yet.
     */
    private static final String[] decodeCache;

    static {

        // Layout the loop expects: a first chunk of 17 chars, then each further chunk preceded by
        // one char whose code is that chunk's length.
        String src = "";
        // Two slots, and the loop writes tmp[strPos++] once per chunk, so the packed source may
        // hold at most two chunks.
        String[] tmp = new String[2];
        int srcLength = src.length();
        // Length of the chunk about to be read; only the first is fixed, later ones come from the
        // prefix char read at the bottom of the loop.
        int charPos = 17;
        int strPos = 0;
        // Starts at -1 because the loop head adds one before each substring; in later rounds that
        // same increment steps over the length prefix char.
        int i = -1;
        // First pass: each chunk is XOR-decoded with a fixed seven-entry key cycle.
        while (true) {
            i = i + 1;
            String result = src.substring(i, i + charPos);
            char[] chars = result.toCharArray();
            int j = 0;
            do {
                int key;
                // The key depends on the position inside the chunk, not across chunks, so it
                // repeats every seven chars: j = 7 uses the same key as j = 0.
                switch (j % 7) {
                    case   (0):
                        key = 99;
                        break;
                    case   (1):
                        key = 76;
                        break;
                    case   (2):
                        key = 77;
                        break;
                    case   (3):
                        key = 34;
                        break;
                    case   (4):
                        key = 11;
                        break;
                    case   (5):
                        key = 15;
                        break;
                    default:
                        key = 53;
                }
                // XOR undoes itself, and the mask applied is 47 ^ key; for j % 7 == 0 that is 47 ^
                // 99 = 76.
                chars[j] = (char) (chars[j] ^ (47 ^ key));
                j++;
            } while (j < chars.length);
            result = new String(chars);
            // Interning makes equal strings share one instance from the JVM string pool.
            result = result.intern();
            tmp[strPos++] = result;
            // Moves i to the char just after the chunk. Trace: the first chunk covers 0..16, so i
            // becomes 17; if the source is longer, charAt(17) gives the next length and the loop
            // head then starts that chunk at 18.
            i = i + charPos;
            if (i >= srcLength) {
                break;
            }
            // The char's numeric code is used as the length, so a length prefix can be any value
            // up to 65535.
            charPos = src.charAt(i);
        }
        // Published only after the loop completes, so the field never refers to a partly filled
        // array.
        decodedStrings = tmp;
        // Same size as the chunk table, because decodeString uses one slot index for both.
        decodeCache = new String[2];
    }

    /**
     * Wraps the single encoder in an EncoderHandler and reads that handler's result field
     * afterwards; after an aborted parse the field is returned as it stood when the abort
     * happened.
     */
    public static Object parse(byte[] data, Encoder encoder) throws Throwable {
        return parseInto(data, new EncoderHandler(encoder)).result;
    }

    /**
     * FallbackHandler receives the fallbacks first and the primary second, the reverse of this
     * method's parameter order.
     */
    public static Object parseWithFallbacks(byte[] data,
                                            Encoder primary,
                                            Encoder... fallbacks) throws Throwable {
        return parseInto(data, new FallbackHandler(fallbacks, primary)).getResult();
    }

    /**
     * Returns the very object passed in, so the caller keeps its concrete type T and can read
     * whatever the callbacks stored in it.
     */
    public static <T extends JsonHandler> T parseInto(byte[] data, T converter) throws Throwable {
        try {
            JsonFactory factory = new JsonFactory();
            try {
                // Jackson reads the byte array directly and detects its character encoding itself.
                JsonParser parser = factory.createParser(data);
                try {

                    // A null first token means there is no content at all; then no callback runs
                    // and the handler is returned untouched. Any other first token must open an
                    // object, since parseObject reports anything else as an unexpected token.
                    if (parser.nextToken() != null) {

                        // The root object has no field name, so its begin and end callbacks
                        // receive a null key.
                        parseObject(null, parser, converter);

                    }
                } catch (Throwable next) {
                    // The parser is closed before rethrowing, and a failure while closing is
                    // attached as suppressed so the original exception is the one that propagates.
                    try {
                        parser.close();
                    } catch (Throwable closeError) {
                        next.addSuppressed(closeError);
                    }
                    throw next;
                }
                // Only the first root value is walked; the parser is closed once it returns.
                parser.close();
                return converter;
            } catch (ParseAbortedException ignored) {

                // An abort thrown from a false callback passes through the inner catch, which
                // closes the parser and rethrows it, and lands here; the handler comes back with
                // whatever it gathered up to that point.
                return converter;
            }
        } catch (Throwable err) {
            // unwrapThrowable hands back its argument unchanged, so any other failure reaches the
            // caller as the same exception object.
            throw unwrapThrowable(err);
        }
    }


    /**
     * Entered with the current token on START_OBJECT and, on success, leaves it on the token after
     * the matching END_OBJECT. key is the field name the object belongs to, or null for the root
     * and for array elements.
     */
    private static void parseObject(String key,
                                    JsonParser parser,
                                    JsonHandler converter) throws IOException {

        try {

            JsonToken token = parser.currentToken();
            if (token == JsonToken.START_OBJECT) {

                // On true, steps onto the first FIELD_NAME, or onto END_OBJECT for an empty
                // object; parseFields returns with the parser resting on the closing token.
                if (converter.beginObject(key)) {

                    parser.nextToken();

                    parseFields(parser, converter);

                } else {
                    // On false, skipChildren moves to the matching END_OBJECT without any
                    // callbacks, so in both branches the check below sees the closing token.
                    parser.skipChildren();
                }

                token = parser.currentToken();
                if (token == JsonToken.END_OBJECT) {
                    if (converter.endObject(key)) {
                        // Advancing past END_OBJECT keeps the rule that a caller finds the parser
                        // on the next field name, element or closing token.
                        parser.nextToken();
                        return;
                    }
                    // A false from endObject ends the whole parse; parseInto catches this and
                    // returns the handler.
                    throw new ParseAbortedException();
                }
            }
            // Reached when the current token is not START_OBJECT; a root of [1], for example, puts
            // START_ARRAY into the message.
            throwUnexpectedToken(token);
        } catch (IOException err) {
            throw unwrapThrowable(err);
        }
    }


    /**
     * Loops over the fields of one object; each round starts on a FIELD_NAME and parseValue leaves
     * the parser on the next field name or the closing token.
     */
    private static void parseFields(JsonParser parser, JsonHandler converter) throws IOException {
        try {
            while (true) {
                JsonToken token = parser.currentToken();
                if (token == JsonToken.FIELD_NAME) {

                    String fieldName = parser.getCurrentName();

                    // Moves from the name onto the value's first token, which parseValue expects
                    // to be current.
                    parser.nextToken();

                    parseValue(fieldName, parser, converter);

                    continue;
                }
                // Returns without consuming the closing token; the caller checks it and calls
                // endObject.
                if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
                    return;
                }
                // Any other token in field position becomes a syntax error naming that token.
                throwUnexpectedToken(token);
            }
        } catch (IOException err) {
            throw unwrapThrowable(err);
        }
    }

    /**
     * Dispatches one value by its first token; key is the field name, or null for array elements.
     * It leaves the parser on the token after the value.
     */
    private static void parseValue(String key,
                                   JsonParser parser,
                                   JsonHandler converter) throws IOException {
        try {
            // Each handled branch breaks out of this labeled block, so only an unhandled token
            // reaches the error call at its end.
            handled:
            {
                JsonToken token = parser.currentToken();
                // Jackson counts strings, numbers, true, false and null as scalar tokens.
                if (token.isScalarValue()) {

                    // getText passes the raw token text, so the number 42 arrives as "42" and a
                    // JSON null as the text "null"; a false answer aborts the parse.
                    if (converter.value(key, parser.getText())) {

                        parser.nextToken();


                        break handled;
                    }
                    throw new ParseAbortedException();
                }
                // Nested objects recurse with the same key, so beginObject learns which field
                // holds the object.
                if (token == JsonToken.START_OBJECT) {
                    parseObject(key, parser, converter);

                    break handled;
                }
                // Arrays likewise keep the field name, which beginArray and endArray receive.
                if (token == JsonToken.START_ARRAY) {
                    parseArray(key, parser, converter);

                    break handled;
                }
                // Any other token gives an error whose text is a table string followed by the
                // token's name. The arithmetic in the arguments only yields three fixed ints, and
                // the cast to int keeps the low 32 bits of the long literal.
                raiseParseError(decodeString(-1907854920 - -20743, 1907854920 - 16791, (int) 47036094704556L) + (token.name()));
            }
        } catch (IOException err) {
            throw unwrapThrowable(err);
        }
    }

    /**
     * Mirrors parseObject for arrays: entered on START_ARRAY, and on success it leaves the parser
     * on the token after the matching END_ARRAY.
     */
    private static void parseArray(String key, JsonParser parser, JsonHandler converter) throws IOException {
        try {
            JsonToken token = parser.currentToken();
            if (token == JsonToken.START_ARRAY) {
                // On true, each element goes through parseValue with a null key; every element
                // call leaves the parser on the next element or on END_ARRAY, which ends the loop.
                if (converter.beginArray(key)) {

                    parser.nextToken();
                    while (parser.currentToken() != JsonToken.END_ARRAY) {
                        parseValue(null, parser, converter);
                    }
                } else {
                    // On false, the whole array is skipped without element callbacks, landing on
                    // END_ARRAY.
                    parser.skipChildren();
                }


                // Both branches above end on the closing token, so endArray runs whether or not
                // the elements were visited.
                token = parser.currentToken();
                if (token == JsonToken.END_ARRAY) {
                    // As with objects, a false from endArray aborts the whole parse.
                    if (converter.endArray(key)) {
                        parser.nextToken();
                        return;
                    }
                    throw new ParseAbortedException();
                }
                throwUnexpectedToken(token);
                return;
            }
            // Reached when the current token does not open an array.
            throwUnexpectedToken(token);
        } catch (IOException err) {
            throw unwrapThrowable(err);
        }
    }

    /**
     * Builds its message from a different table entry than parseValue uses, followed by the
     * token's name.
     */
    private static void throwUnexpectedToken(JsonToken token) throws IOException {
        raiseParseError(decodeString(1139784720 + 13743, -1139784720 - 3968, (int) 115688099305645L) + (token.name()));
    }

    /**
     * Always throws, so code after a call to it does not run; it is declared void only so it can
     * be used as a statement.
     */
    private static void raiseParseError(String message) throws IOException {
        throw new JsonSyntaxException(message);
    }
    /**
     * Identity method; being generic, it returns the argument with its own static type, which lets
     * the callers' throw statements rethrow the caught exception as is.
     */
    private static <T extends Throwable> T unwrapThrowable(T t) {
        return t;
    }
    // Second pass: decodes one table entry on first use and caches it.
    private static String decodeString(int indexKey, int charKey, int seed) {
        // Its arguments do two jobs: indexKey ^ seed picks the table slot, and charKey ^ seed
        // supplies the two starting keys for the second pass.
        int keyOffset;
        int cacheIndex;
        char[] decodedChars;
        int aByte;
        // The slot is the low 16 bits of indexKey ^ seed ^ 0xA913, since the mask drops the upper
        // half of the constant. It must come out as 0 or 1 because both tables have two slots; low
        // bits of 0xA912, for example, give 0xA912 ^ 0xA913 = 1.
        int h2 = indexKey ^ seed;
        h2 ^= 0xffffA913;
        h2 = h2 & 0xffff;
        // Only the first request for a slot does the decoding; later requests return the cached
        // string directly.
        if (decodeCache[h2] == null) {
            // toCharArray returns a fresh array, so decoding in place leaves the first-pass table
            // unchanged.
            decodedChars = decodedStrings[h2].toCharArray();
            // The low byte of the first char selects a substitution value from the switch below;
            // cases cover 0 through 254 and the default covers 255. That first char is itself
            // decoded by the loop further down.
            int value = (decodedChars[0] & 0xff);
            switch (value) {
                case 0:
                    aByte = 67;
                    break;
                case 1:
                    aByte = 115;
                    break;
                case 2:
                    aByte = 176;
                    break;
                case 3:
                    aByte = 239;
                    break;
                case 4:
                    aByte = 220;
                    break;
                case 5:
                    aByte = 26;
                    break;
                case 6:
                    aByte = 133;
                    break;
                case 7:
                    aByte = 81;
                    break;
                case 8:
                    aByte = 134;
                    break;
                case 9:
                    aByte = 54;
                    break;
                case 10:
                    aByte = 142;
                    break;
                case 11:
                    aByte = 45;
                    break;
                case 12:
                    aByte = 114;
                    break;
                case 13:
                    aByte = 209;
                    break;
                case 14:
                    aByte = 200;
                    break;
                case 15:
                    aByte = 97;
                    break;
                case 16:
                    aByte = 89;
                    break;
                case 17:
                    aByte = 141;
                    break;
                case 18:
                    aByte = 173;
                    break;
                case 19:
                    aByte = 122;
                    break;
                case 20:
                    aByte = 28;
                    break;
                case 21:
                    aByte = 69;
                    break;
                case 22:
                    aByte = 118;
                    break;
                case 23:
                    aByte = 8;
                    break;
                case 24:
                    aByte = 110;
                    break;
                case 25:
                    aByte = 64;
                    break;
                case 26:
                    aByte = 40;
                    break;
                case 27:
                    aByte = 46;
                    break;
                case 28:
                    aByte = 24;
                    break;
                case 29:
                    aByte = 30;
                    break;
                case 30:
                    aByte = 25;
                    break;
                case 31:
                    aByte = 217;
                    break;
                case 32:
                    aByte = 135;
                    break;
                case 33:
                    aByte = 236;
                    break;
                case 34:
                    aByte = 65;
                    break;
                case 35:
                    aByte = 168;
                    break;
                case 36:
                    aByte = 151;
                    break;
                case 37:
                    aByte = 233;
                    break;
                case 38:
                    aByte = 9;
                    break;
                case 39:
                    aByte = 166;
                    break;
                case 40:
                    aByte = 237;
                    break;
                case 41:
                    aByte = 11;
                    break;
                case 42:
                    aByte = 13;
                    break;
                case 43:
                    aByte = 222;
                    break;
                case 44:
                    aByte = 244;
                    break;
                case 45:
                    aByte = 38;
                    break;
                case 46:
                    aByte = 77;
                    break;
                case 47:
                    aByte = 90;
                    break;
                case 48:
                    aByte = 61;
                    break;
                case 49:
                    aByte = 188;
                    break;
                case 50:
                    aByte = 231;
                    break;
                case 51:
                    aByte = 190;
                    break;
                case 52:
                    aByte = 43;
                    break;
                case 53:
                    aByte = 71;
                    break;
                case 54:
                    aByte = 4;
                    break;
                case 55:
                    aByte = 106;
                    break;
                case 56:
                    aByte = 98;
                    break;
                case 57:
                    aByte = 55;
                    break;
                case 58:
                    aByte = 147;
                    break;
                case 59:
                    aByte = 131;
                    break;
                case 60:
                    aByte = 148;
                    break;
                case 61:
                    aByte = 172;
                    break;
                case 62:
                    aByte = 187;
                    break;
                case 63:
                    aByte = 84;
                    break;
                case 64:
                    aByte = 124;
                    break;
                case 65:
                    aByte = 219;
                    break;
                case 66:
                    aByte = 164;
                    break;
                case 67:
                    aByte = 66;
                    break;
                case 68:
                    aByte = 29;
                    break;
                case 69:
                    aByte = 36;
                    break;
                case 70:
                    aByte = 104;
                    break;
                case 71:
                    aByte = 132;
                    break;
                case 72:
                    aByte = 228;
                    break;
                case 73:
                    aByte = 49;
                    break;
                case 74:
                    aByte = 225;
                    break;
                case 75:
                    aByte = 249;
                    break;
                case 76:
                    aByte = 42;
                    break;
                case 77:
                    aByte = 227;
                    break;
                case 78:
                    aByte = 101;
                    break;
                case 79:
                    aByte = 107;
                    break;
                case 80:
                    aByte = 72;
                    break;
                case 81:
                    aByte = 169;
                    break;
                case 82:
                    aByte = 232;
                    break;
                case 83:
                    aByte = 165;
                    break;
                case 84:
                    aByte = 50;
                    break;
                case 85:
                    aByte = 74;
                    break;
                case 86:
                    aByte = 111;
                    break;
                case 87:
                    aByte = 150;
                    break;
                case 88:
                    aByte = 177;
                    break;
                case 89:
                    aByte = 44;
                    break;
                case 90:
                    aByte = 175;
                    break;
                case 91:
                    aByte = 159;
                    break;
                case 92:
                    aByte = 52;
                    break;
                case 93:
                    aByte = 0;
                    break;
                case 94:
                    aByte = 192;
                    break;
                case 95:
                    aByte = 254;
                    break;
                case 96:
                    aByte = 214;
                    break;
                case 97:
                    aByte = 113;
                    break;
                case 98:
                    aByte = 247;
                    break;
                case 99:
                    aByte = 59;
                    break;
                case 100:
                    aByte = 206;
                    break;
                case 101:
                    aByte = 154;
                    break;
                case 102:
                    aByte = 197;
                    break;
                case 103:
                    aByte = 48;
                    break;
                case 104:
                    aByte = 149;
                    break;
                case 105:
                    aByte = 117;
                    break;
                case 106:
                    aByte = 127;
                    break;
                case 107:
                    aByte = 22;
                    break;
                case 108:
                    aByte = 83;
                    break;
                case 109:
                    aByte = 174;
                    break;
                case 110:
                    aByte = 99;
                    break;
                case 111:
                    aByte = 140;
                    break;
                case 112:
                    aByte = 31;
                    break;
                case 113:
                    aByte = 179;
                    break;
                case 114:
                    aByte = 160;
                    break;
                case 115:
                    aByte = 73;
                    break;
                case 116:
                    aByte = 139;
                    break;
                case 117:
                    aByte = 7;
                    break;
                case 118:
                    aByte = 116;
                    break;
                case 119:
                    aByte = 136;
                    break;
                case 120:
                    aByte = 250;
                    break;
                case 121:
                    aByte = 153;
                    break;
                case 122:
                    aByte = 246;
                    break;
                case 123:
                    aByte = 34;
                    break;
                case 124:
                    aByte = 216;
                    break;
                case 125:
                    aByte = 112;
                    break;
                case 126:
                    aByte = 85;
                    break;
                case 127:
                    aByte = 80;
                    break;
                case 128:
                    aByte = 12;
                    break;
                case 129:
                    aByte = 23;
                    break;
                case 130:
                    aByte = 82;
                    break;
                case 131:
                    aByte = 212;
                    break;
                case 132:
                    aByte = 146;
                    break;
                case 133:
                    aByte = 94;
                    break;
                case 134:
                    aByte = 100;
                    break;
                case 135:
                    aByte = 207;
                    break;
                case 136:
                    aByte = 240;
                    break;
                case 137:
                    aByte = 123;
                    break;
                case 138:
                    aByte = 3;
                    break;
                case 139:
                    aByte = 215;
                    break;
                case 140:
                    aByte = 88;
                    break;
                case 141:
                    aByte = 189;
                    break;
                case 142:
                    aByte = 20;
                    break;
                case 143:
                    aByte = 120;
                    break;
                case 144:
                    aByte = 109;
                    break;
                case 145:
                    aByte = 185;
                    break;
                case 146:
                    aByte = 32;
                    break;
                case 147:
                    aByte = 119;
                    break;
                case 148:
                    aByte = 47;
                    break;
                case 149:
                    aByte = 137;
                    break;
                case 150:
                    aByte = 95;
                    break;
                case 151:
                    aByte = 92;
                    break;
                case 152:
                    aByte = 17;
                    break;
                case 153:
                    aByte = 39;
                    break;
                case 154:
                    aByte = 75;
                    break;
                case 155:
                    aByte = 76;
                    break;
                case 156:
                    aByte = 15;
                    break;
                case 157:
                    aByte = 105;
                    break;
                case 158:
                    aByte = 226;
                    break;
                case 159:
                    aByte = 243;
                    break;
                case 160:
                    aByte = 108;
                    break;
                case 161:
                    aByte = 158;
                    break;
                case 162:
                    aByte = 37;
                    break;
                case 163:
                    aByte = 27;
                    break;
                case 164:
                    aByte = 86;
                    break;
                case 165:
                    aByte = 211;
                    break;
                case 166:
                    aByte = 170;
                    break;
                case 167:
                    aByte = 6;
                    break;
                case 168:
                    aByte = 93;
                    break;
                case 169:
                    aByte = 63;
                    break;
                case 170:
                    aByte = 126;
                    break;
                case 171:
                    aByte = 242;
                    break;
                case 172:
                    aByte = 51;
                    break;
                case 173:
                    aByte = 155;
                    break;
                case 174:
                    aByte = 181;
                    break;
                case 175:
                    aByte = 252;
                    break;
                case 176:
                    aByte = 201;
                    break;
                case 177:
                    aByte = 255;
                    break;
                case 178:
                    aByte = 121;
                    break;
                case 179:
                    aByte = 234;
                    break;
                case 180:
                    aByte = 241;
                    break;
                case 181:
                    aByte = 91;
                    break;
                case 182:
                    aByte = 157;
                    break;
                case 183:
                    aByte = 152;
                    break;
                case 184:
                    aByte = 129;
                    break;
                case 185:
                    aByte = 221;
                    break;
                case 186:
                    aByte = 35;
                    break;
                case 187:
                    aByte = 10;
                    break;
                case 188:
                    aByte = 21;
                    break;
                case 189:
                    aByte = 128;
                    break;
                case 190:
                    aByte = 245;
                    break;
                case 191:
                    aByte = 33;
                    break;
                case 192:
                    aByte = 57;
                    break;
                case 193:
                    aByte = 208;
                    break;
                case 194:
                    aByte = 184;
                    break;
                case 195:
                    aByte = 248;
                    break;
                case 196:
                    aByte = 194;
                    break;
                case 197:
                    aByte = 1;
                    break;
                case 198:
                    aByte = 62;
                    break;
                case 199:
                    aByte = 210;
                    break;
                case 200:
                    aByte = 2;
                    break;
                case 201:
                    aByte = 229;
                    break;
                case 202:
                    aByte = 171;
                    break;
                case 203:
                    aByte = 253;
                    break;
                case 204:
                    aByte = 5;
                    break;
                case 205:
                    aByte = 180;
                    break;
                case 206:
                    aByte = 162;
                    break;
                case 207:
                    aByte = 161;
                    break;
                case 208:
                    aByte = 167;
                    break;
                case 209:
                    aByte = 186;
                    break;
                case 210:
                    aByte = 213;
                    break;
                case 211:
                    aByte = 238;
                    break;
                case 212:
                    aByte = 202;
                    break;
                case 213:
                    aByte = 125;
                    break;
                case 214:
                    aByte = 87;
                    break;
                case 215:
                    aByte = 145;
                    break;
                case 216:
                    aByte = 56;
                    break;
                case 217:
                    aByte = 103;
                    break;
                case 218:
                    aByte = 68;
                    break;
                case 219:
                    aByte = 60;
                    break;
                case 220:
                    aByte = 191;
                    break;
                case 221:
                    aByte = 102;
                    break;
                case 222:
                    aByte = 182;
                    break;
                case 223:
                    aByte = 53;
                    break;
                case 224:
                    aByte = 156;
                    break;
                case 225:
                    aByte = 19;
                    break;
                case 226:
                    aByte = 205;
                    break;
                case 227:
                    aByte = 251;
                    break;
                case 228:
                    aByte = 198;
                    break;
                case 229:
                    aByte = 199;
                    break;
                case 230:
                    aByte = 223;
                    break;
                case 231:
                    aByte = 79;
                    break;
                case 232:
                    aByte = 204;
                    break;
                case 233:
                    aByte = 143;
                    break;
                case 234:
                    aByte = 14;
                    break;
                case 235:
                    aByte = 235;
                    break;
                case 236:
                    aByte = 58;
                    break;
                case 237:
                    aByte = 70;
                    break;
                case 238:
                    aByte = 138;
                    break;
                case 239:
                    aByte = 18;
                    break;
                case 240:
                    aByte = 96;
                    break;
                case 241:
                    aByte = 193;
                    break;
                case 242:
                    aByte = 224;
                    break;
                case 243:
                    aByte = 16;
                    break;
                case 244:
                    aByte = 195;
                    break;
                case 245:
                    aByte = 78;
                    break;
                case 246:
                    aByte = 144;
                    break;
                case 247:
                    aByte = 163;
                    break;
                case 248:
                    aByte = 230;
                    break;
                case 249:
                    aByte = 178;
                    break;
                case 250:
                    aByte = 183;
                    break;
                case 251:
                    aByte = 218;
                    break;
                case 252:
                    aByte = 130;
                    break;
                case 253:
                    aByte = 41;
                    break;
                case 254:
                    aByte = 203;
                    break;
                default:
                    aByte = 196;
                    break;
            }
            keyOffset = aByte;
            // Mixing seed in means the same charKey yields different starting keys for different
            // seeds.
            int mixedKey = charKey ^ seed;
            // Starting key for even positions: low byte minus keyOffset, wrapped into 0..255.
            // Example: low byte 16 and keyOffset 40 give 16 - 40 = -24, and adding 256 yields 232;
            // one addition suffices because both operands lie in 0..255.
            cacheIndex = (mixedKey & 0xff) - keyOffset;
            if (cacheIndex < 0) {
                cacheIndex = cacheIndex + 256;
            }
            // Starting key for odd positions comes from bits 8 to 15: for a mixed key of 0x1234
            // that byte is 0x12 = 18, from which keyOffset is subtracted and wrapped the same way.
            int oddKey = ((mixedKey & 0xffff) >>> 8) - keyOffset;
            if (oddKey < 0) {
                oddKey = oddKey + 256;
            }
            // Even and odd positions form two separate key streams, each advanced only by chars of
            // its own parity, so decoding must run in order from index 0.
            for (int i = 0; i < decodedChars.length; i = i + 1) {
                if (i % 2 == 0) {
                    decodedChars[i] = (char) (decodedChars[i] ^ cacheIndex);

                    // Next key is the current key rotated right by 3 within 8 bits, XORed with the
                    // char just decoded and masked to a byte. Example: key 1 rotates to 32, and a
                    // decoded 'A' (65) gives 32 ^ 65 = 97.
                    cacheIndex = ((cacheIndex >>> 3 | cacheIndex << 5) ^ decodedChars[i]) & 0xff;
                } else {
                    decodedChars[i] = (char) (decodedChars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ decodedChars[i]) & 0xff;
                }
            }
            // Stored interned, so every caller of this slot receives the same instance.
            decodeCache[h2] =new String(decodedChars).intern();

        }
        return decodeCache[h2];
    }
}
