package com.M.M.s.dispatch;

import com.intellij.openapi.util.NlsContexts;
import com.plugin.core.config.Settings;
import com.plugin.core.service.Messages;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class LicenseCheck {
    private static final int LEVEL = 3;

    private final Object wrapped;
    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] STRING_CACHE;

    // builds the table of encrypted strings from the packed segments
    static {
        String[] table = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u000b';
        int offset = -1;
        int mask = 113;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                int salt;
                switch (position % 7) {
                    case 0: salt = 118; break;
                    case 1: salt = 34; break;
                    case 2: salt = 58; break;
                    case 3: salt = 46; break;
                    case 4: salt = 52; break;
                    case 5: salt = 12; break;
                    default: salt = 51; break;
                }
                chars[position] = (char) (chars[position] ^ (mask ^ salt));
                position++;
            } while (position < chars.length);
            table[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u000e';
            offset = -1;
            mask = 111;
            secondBlock = true;
        }
        ENCRYPTED_STRINGS = table;
        STRING_CACHE = new String[29];
    }

    public LicenseCheck(Object wrapped) {
        this.wrapped = new com.jetbrains.M.M.Q<>(wrapped);
    }

    public Object validate(Object query) {
        long key = 64317841497535L;
        long settingsKey = key ^ 0x33b251368f3bL;
        long settingsValueKey = key ^ 0x75c339584345L;
        long parserKey = key ^ 0x18e813d87c74L;
        long parserParams = key ^ 0x3da7f4022834L;
        int parserFirst = (int) (parserParams >>> 48);
        int parserSecond = (int) (parserParams << 16 >>> 48);
        int parserThird = (int) (parserParams << 32 >>> 32);
        long verifierParams = key ^ 0x6089006249eeL;
        int verifierFirst = (int) (verifierParams >>> 48);
        int verifierSecond = (int) (verifierParams << 16 >>> 48);
        int verifierThird = (int) (verifierParams << 32 >>> 32);
        long publicKeyKey = key ^ 0x7fa94bd12997L;
        long verifierKey = key ^ 0x5f61cc616f9eL;
        boolean flow = FlowGuard.check();
        try {
            Object data = call(null, Invoker.pack((com.jetbrains.M.M.Q) wrapped), 6770753653674822412L, key);
            Object fields = query;
            if (flow) {
                if (query instanceof RawQuery) {
                    return data;
                }
                Function extractor = (Function) call(null,
                        Invoker.pack(null, new Class[]{Function.class}, LicenseDataHandler.HANDLER),
                        6742214896793729806L, key);
                fields = call(extractor, Invoker.pack(data), 6738277187861152453L, key);
            }

            Object encodedPayload = call(null, Invoker.pack(fields, 1), 6770852329390137730L, key);
            byte[] payload = (byte[]) call(null,
                    Invoker.pack(String.valueOf(encodedPayload).getBytes(StandardCharsets.UTF_8)),
                    6770321580395886048L, key);
            Object encodedSignature = call(null, Invoker.pack(fields, 2), 6770852329390137730L, key);
            byte[] signatureBytes = (byte[]) call(null,
                    Invoker.pack(String.valueOf(encodedSignature).getBytes(StandardCharsets.UTF_8)),
                    6770321580395886048L, key);
            com.jetbrains.M.Y.P parser = com.jetbrains.M.Y.P.M(parserKey,
                    (String) Settings.get(settingsKey).value(settingsValueKey));
            Object encodedCertificate = call(null, Invoker.pack(fields, 3), 6770852329390137730L, key);
            byte[] certificateBytes = (byte[]) call(null,
                    Invoker.pack(String.valueOf(encodedCertificate).getBytes(StandardCharsets.UTF_8)),
                    6770321580395886048L, key);
            Set roots = (Set) call(null, Invoker.empty(), 6770427414814064084L, key);
            Object certificateObject = call(null,
                    Invoker.pack(com.jetbrains.M.M.Q.class.cast(parser.M(certificateBytes, roots, (char) parserFirst,
                            false, (char) parserSecond, parserThird))),
                    6770753653674822412L, key);
            Certificate certificate = Certificate.class.cast(certificateObject);

            com.jetbrains.M.M.M3 verifier = (com.jetbrains.M.M.M3) call(null,
                    Invoker.pack(lookup(706205160 + 26335, 706205160 + 31204, (int) key), (char) verifierFirst,
                            (char) verifierSecond, verifierThird),
                    6770508259614817509L, key);
            boolean verified = false;
            boolean checkSignature = true;
            if (verifier != null) {
                PublicKey publicKey = (PublicKey) call(certificate, Invoker.empty(), 6770574084700363617L, key);
                boolean rsa = true;
                if (flow) {
                    if (publicKey instanceof RSAPublicKey) {
                        publicKey = RSAPublicKey.class.cast(
                                (PublicKey) call(certificate, Invoker.empty(), 6770574084700363617L, key));
                    } else {
                        rsa = false;
                    }
                }
                if (rsa) {
                    RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
                    BigInteger modulus = (BigInteger) call(rsaKey, Invoker.empty(), 6770087502485076777L, key);
                    BigInteger exponent = (BigInteger) call(rsaKey, Invoker.empty(), 6770149542288674505L, key);
                    verified = (Boolean) call(null,
                            Invoker.pack(verifier, verifierKey,
                                    new com.jetbrains.M.M.M.M.M.Y.A(publicKeyKey, false, modulus, exponent),
                                    payload, signatureBytes),
                            6770217107950471833L, key);
                    checkSignature = !flow;
                }
            }
            if (checkSignature) {
                Signature signature = (Signature) call(null,
                        Invoker.pack(lookup(706205160 + 26334, 706205160 + (char) -25055, (int) key)),
                        6770264107234481374L, key);
                call(signature, Invoker.pack(certificate), 6769809593026414723L, key);
                call(signature, Invoker.pack(payload), 6769863298358620928L, key);
                verified = (Boolean) call(signature, Invoker.pack(signatureBytes), 6769950493168313262L, key);
            }

            Object identifier = null;
            boolean accepted = verified;
            if (flow) {
                if (!verified) {
                    return null;
                }
                identifier = JsonStreamDecoder.parse(payload,
                        TextKey.of(lookup(706205160 + 26333, 706205160 + 11765, (int) key)));
                Object expectedId = call(null, Invoker.pack(fields, 0), 6770852329390137730L, key);
                accepted = expectedId.equals(identifier);
            }
            if (!accepted) {
                return null;
            }

            boolean enabled;
            if (flow) {
                if (query instanceof BooleanQuery) {
                    return Boolean.TRUE;
                }
                if (query instanceof RangeQuery) {
                    return identifier;
                }
                if (query instanceof SetQuery) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26332, 706205160 + (char) -26078, (int) key)));
                }
                if (query instanceof MapQuery) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26331, 706205160 + (char) -22753, (int) key)));
                }
                if (query instanceof SearchListener) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26330, -706205160 + -(char) -27764, (int) key)));
                }
                if (query instanceof TextQuery) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26329, -706205160 + -(char) -28202, (int) key)));
                }
                if (query instanceof ActiveQuery) {
                    return Boolean.valueOf(String.valueOf(JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26328, 706205160 + 20670, (int) key)))));
                }
                if (query instanceof QueryItemFlag) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26343, -706205160 + -(char) -28320, (int) key)));
                }
                if (query instanceof StringQuery) {
                    return JsonStreamDecoder.parse(payload,
                            TextKey.of(lookup(706205160 + 26342, 706205160 + (char) -24638, (int) key)));
                }
                enabled = Boolean.parseBoolean(String.valueOf(JsonStreamDecoder.parse(payload,
                        TextKey.of(lookup(706205160 + 26341, 706205160 + 16771, (int) key)))));
            } else {
                enabled = query instanceof BooleanQuery;
            }

            if (flow) {
                if (query instanceof EnabledQuery) {
                    return enabled;
                }
                if (query instanceof StatusQuery) {
                    return matchesMarker(payload);
                }
            } else if (query instanceof EnabledQuery) {
                return matchesMarker(payload);
            }
            Object graceValue = JsonStreamDecoder.parse(payload,
                    TextKey.of(lookup(706205160 + 26340, -706205160 - 12758, (int) key)));
            int graceDays;
            if (flow && graceValue == null) {
                graceDays = 0;
            } else {
                graceDays = (int) Float.parseFloat(String.valueOf(graceValue));
            }

            if (flow) {
                if (query instanceof IntQuery) {
                    return graceDays;
                }
                if (query instanceof ExpiryQuery) {
                    return parseDate(JsonStreamDecoder.parse(payload, TextKey.of(((ExpiryQuery) query).path()),
                            TextKey.of(lookup(706205160 + 26339, -706205160 + -(char) -22396, (int) key))));
                }
                if (query instanceof DateKey) {
                    Object result = parseDate(JsonStreamDecoder.parse(payload, TextKey.of(((DateKey) query).path()),
                            TextKey.of(lookup(706205160 + 26338, -706205160 - 23453, (int) key))));
                    if (result == null) {
                        return null;
                    }
                    return addDays(result, 1);
                }
                if (query instanceof DateQuery) {
                    return parseDate(JsonStreamDecoder.parse(payload, TextKey.of(((DateQuery) query).path()),
                            TextKey.of(lookup(706205160 + 26337, -706205160 + -(char) -23490, (int) key))));
                }
                if (query instanceof PropertyKey) {
                    PropertyKey property = (PropertyKey) query;
                    return addDays(JsonStreamDecoder.parse(payload, TextKey.of(property.path()),
                            TextKey.of(lookup(706205160 + 26336, 706205160 + (char) -22249, (int) key))),
                            property.offset());
                }
                if (query instanceof ConvertedQuery) {
                    TextKey path = TextKey.of(((ConvertedQuery) query).path());
                    return path.convert(JsonStreamDecoder.parse(payload, path,
                            TextKey.of(lookup(706205160 + 26351, 706205160 + 28989, (int) key))));
                }
                if (query instanceof ValidityCheck) {
                    ValidityCheck check = (ValidityCheck) query;
                    Object row = JsonStreamDecoder.parse(payload, TextKey.of(check.code()),
                            TextKey.of(lookup(706205160 + 26350, -706205160 - 20266, (int) key)),
                            TextKey.of(lookup(706205160 + 26338, -706205160 - 23453, (int) key)),
                            TextKey.of(lookup(706205160 + 26336, 706205160 + (char) -22249, (int) key)));
                    if (row == null) {
                        return false;
                    }
                    if (!check.code().equals(Object[].class.cast(row)[0])) {
                        return false;
                    }
                    Object expiry = parseDate(Object[].class.cast(row)[1]);
                    if (expiry == null) {
                        return true;
                    }
                    Object expiryEnd = addDays(expiry, 1);
                    Predicate today = asDatePredicate(new Date());
                    if ((Boolean) call(today, Invoker.pack(expiryEnd), 6740450958147427947L, key)) {
                        Predicate startPredicate = asDatePredicate(check.startDate());
                        Date date;
                        if ((Boolean) call(startPredicate, Invoker.pack(check.buildDate()), 6740450958147427947L, key)) {
                            date = check.startDate();
                        } else {
                            date = check.buildDate();
                        }
                        Predicate predicate = asDatePredicate(date);
                        Object target = graceDays > 0 ? addDays(expiryEnd, graceDays) : expiryEnd;
                        return (Boolean) call(predicate, Invoker.pack(target), 6740450958147427947L, key);
                    }
                    if (graceDays > 0 && check.hasGracePeriod()) {
                        Object graceStart = addDays(new Date(), -graceDays);
                        Predicate gracePredicate = asDatePredicate(graceStart);
                        if ((Boolean) call(gracePredicate, Invoker.pack(expiryEnd), 6740450958147427947L, key)) {
                            Predicate predicate = asDatePredicate(check.buildDate());
                            return (Boolean) call(predicate, Invoker.pack(addDays(expiryEnd, graceDays)),
                                    6740450958147427947L, key);
                        }
                    }
                    return accepts(Object[].class.cast(row)[2], check.buildDate());
                }
                if (!(query instanceof ProductQuery)) {
                    return null;
                }
            } else if (!(query instanceof IntQuery)) {
                return null;
            }

            ProductQuery product = (ProductQuery) query;
            Object row = JsonStreamDecoder.parse(payload, TextKey.of(product.code()),
                    TextKey.of(lookup(706205160 + 26350, -706205160 - 20266, (int) key)),
                    TextKey.of(lookup(706205160 + 26336, 706205160 + (char) -22249, (int) key)),
                    TextKey.of(lookup(706205160 + 26338, -706205160 - 23453, (int) key)));
            if (row == null) {
                return null;
            }
            boolean sameProduct = product.code().equals(Object[].class.cast(row)[0]);
            if (flow) {
                if (!sameProduct) {
                    return null;
                }
                if (accepts(Object[].class.cast(row)[1], product.buildDate())) {
                    return null;
                }
            } else if (sameProduct) {
                return null;
            }
            Object expiry = parseDate(Object[].class.cast(row)[2]);
            Object expiryEnd = expiry;
            if (flow) {
                if (expiry == null) {
                    return null;
                }
                expiryEnd = addDays(expiry, 1);
            }

            Date now = new Date();
            Predicate today = asDatePredicate(now);
            boolean matchesEnd = (Boolean) call(today, Invoker.pack(expiryEnd), 6740450958147427947L, key);
            int remaining;
            if (flow) {
                if (matchesEnd) {
                    if (enabled) {
                        return null;
                    }
                    Object earliest = addDays(expiry, -14);
                    if ((Boolean) call(today, Invoker.pack(earliest), 6740450958147427947L, key)) {
                        return null;
                    }
                    Object reminderStart = addDays(expiry, -12);
                    if ((Boolean) call(today, Invoker.pack(reminderStart), 6740450958147427947L, key)) {
                        FieldStyler type = FieldStyler.INFO;
                        int days = daysBetween(now, expiryEnd);
                        String pattern = lookup(706205160 + 26349, -706205160 - 29188, (int) key);
                        Object[] values = new Object[2];
                        values[0] = product.displayName();
                        Function formatter = Function.class.cast(call(null,
                                Invoker.pack(null, new Class[]{Function.class}, DisplayFormat.HANDLER),
                                6742214896793729806L, key));
                        values[1] = call(formatter, Invoker.pack(expiry), 6738277187861152453L, key);
                        return notification(type, days, Messages.message(pattern, values));
                    }
                    Object noticeStart = addDays(expiry, -7);
                    if ((Boolean) call(today, Invoker.pack(noticeStart), 6740450958147427947L, key)) {
                        return null;
                    }
                    if (matchesMarker(payload)) {
                        return rangeNotification(product, daysBetween(now, expiryEnd));
                    }
                    FieldStyler type = FieldStyler.WARN;
                    int days = daysBetween(now, expiryEnd);
                    String pattern = lookup(706205160 + 26348, 706205160 + 28817, (int) key);
                    Object[] values = new Object[2];
                    values[0] = product.displayName();
                    Function formatter = Function.class.cast(call(null,
                            Invoker.pack(null, new Class[]{Function.class}, DisplayFormat.HANDLER),
                            6742214896793729806L, key));
                    values[1] = call(formatter, Invoker.pack(expiry), 6738277187861152453L, key);
                    return notification(type, days, Messages.message(pattern, values));
                }
                remaining = graceDays;
            } else {
                remaining = matchesEnd ? 1 : 0;
            }

            if (remaining > 0) {
                Object graceStart = addDays(now, -graceDays);
                Object graceLimit = asDatePredicate(graceStart);
                if (flow) {
                    if (!(Boolean) call(graceLimit, Invoker.pack(expiryEnd), 6740450958147427947L, key)) {
                        return null;
                    }
                    graceLimit = addDays(expiry, graceDays);
                }
                boolean marked = matchesMarker(payload);
                int offset = marked ? 1 : 0;
                boolean compare = true;
                if (flow) {
                    if (marked) {
                        return valueNotification(product, graceLimit);
                    }
                    compare = enabled;
                    offset = Math.max(0, Math.min(3, graceDays - 3));
                }
                if (compare) {
                    if (!(Boolean) call(today, Invoker.pack(addDays(expiryEnd, offset)), 6740450958147427947L, key)) {
                        String pattern = lookup(706205160 + 26347, -706205160 - 19529, (int) key);
                        Object[] values = new Object[2];
                        values[0] = product.displayName();
                        Function formatter = (Function) call(null,
                                Invoker.pack(null, new Class[]{Function.class}, DisplayFormat.HANDLER),
                                6742214896793729806L, key);
                        values[1] = call(formatter, Invoker.pack(graceLimit), 6738277187861152453L, key);
                        return plainNotification(Messages.message(pattern, values));
                    }
                    if (flow) {
                        return null;
                    }
                }
                String pattern = lookup(706205160 + 26346, 706205160 + 26468, (int) key);
                Object[] values = new Object[3];
                values[0] = product.displayName();
                Function formatter = (Function) call(null,
                        Invoker.pack(null, new Class[]{Function.class}, DisplayFormat.HANDLER),
                        6742214896793729806L, key);
                values[1] = call(formatter, Invoker.pack(expiry), 6738277187861152453L, key);
                Function limitFormatter = (Function) call(null,
                        Invoker.pack(null, new Class[]{Function.class}, DisplayFormat.HANDLER),
                        6742214896793729806L, key);
                values[2] = call(limitFormatter, Invoker.pack(graceLimit), 6738277187861152453L, key);
                return plainNotification(Messages.message(pattern, values));
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean accepts(Object input, @NotNull Object filter) {
        long key = 133588655751887L;
        boolean flow = FlowGuard.check();
        Object version;
        if (flow) {
            try {
                version = parseDate(input);
            } catch (Throwable e) {
                return false;
            }
        } else {
            version = filter;
        }
        try {
            Object subject = version;
            if (flow) {
                if (version == null) {
                    return false;
                }
                subject = filter;
            }
            Predicate predicate = asDatePredicate(subject);
            return (Boolean) call(predicate, Invoker.pack(addDays(version, 1)), 4826354048952598811L, key);
        } catch (Throwable e) {
            return false;
        }
    }

    private static Object parseDate(Object given) throws Throwable {
        long key = 84846999121083L;
        if (given == null) {
            return null;
        }
        DateFormat format = (DateFormat) call(null, Invoker.empty(), 3240240005264586028L, key);
        return format.parse(String.valueOf(given));
    }

    private static MessageFormatterNotification notification(FieldStyler type, int days, @NlsContexts.NotificationContent String message) {
        return new NotificationImpl(type, days, message);
    }

    private static MessageFormatterNotification plainNotification(@NlsContexts.NotificationContent String message) {
        return new PlainNotificationImpl(message);
    }

    private static MessageFormatterNotification rangeNotification(ProductQuery product, int days) {
        return new RangeNotificationImpl(product, days);
    }

    private static MessageFormatterNotification valueNotification(ProductQuery product, Object end) {
        return new ValueNotificationImpl(product, end);
    }

    private static Predicate asDatePredicate(Object date) {
        try {
            long key = 86561247095902L;
            Object[] proxyArgs = Invoker.pack(null, new Class[]{Predicate.class}, (InvocationHandler) (proxy, method, params) -> {
                long handlerKey = 52085793226657L;
                Method comparison = Date.class.getMethod(lookup(724817100 - 13835, 724817100 - 2349, (int) handlerKey), Date.class);
                return call(comparison, Invoker.pack(date, new Object[]{params[0]}), -5409736523053264L, handlerKey);
            });
            return Predicate.class.cast(call(null, proxyArgs, 7813847054635404015L, key));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static boolean matchesMarker(byte[] licenseJson) throws Throwable {
        long key = 21891479696163L;
        return String.valueOf(JsonStreamDecoder.parse(licenseJson,
                        TextKey.of(lookup(31325730 + (char) -27605, -31325730 + -(char) -18179, (int) key))))
                .startsWith(lookup(31325730 + (char) -27606, 31325730 + (char) -23283, (int) key));
    }

    private static Object addDays(Object date, int days) {
        try {
            long key = 32110922940392L;
            GregorianCalendar calendar = new GregorianCalendar();
            call(calendar, Invoker.pack(Date.class.cast(date)), -4637257374621990741L, key);
            call(calendar, Invoker.pack(5, days), -4637225057511314498L, key);
            return (Date) call(calendar, Invoker.empty(), -4622259174930049540L, key);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static int daysBetween(Object today, Object end) {
        try {
            long key = 6521016680479L;
            ChronoUnit unit = ChronoUnit.DAYS;
            Date start = Date.class.cast(today);
            Instant startInstant = (Instant) call(start, Invoker.empty(), 23285523979772158L, key);
            Date finish = Date.class.cast(end);
            Instant finishInstant = (Instant) call(finish, Invoker.empty(), 23285523979772158L, key);
            return (int) unit.between(startInstant, finishInstant);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // resolves the method registered under the id and invokes it, rethrowing what the invoked method throws
    private static Object call(Object target, Object[] args, long id, long key) throws Throwable {
        Method method = Invoker.find(id, key);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // decrypts an entry of the string table once and caches it
    private static String lookup(int id, int seed, int key) {
        int index = (id ^ key ^ 0x6178) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 220; break;
                case 1: shift = 130; break;
                case 2: shift = 34; break;
                case 3: shift = 173; break;
                case 4: shift = 148; break;
                case 5: shift = 53; break;
                case 6: shift = 94; break;
                case 7: shift = 7; break;
                case 8: shift = 89; break;
                case 9: shift = 131; break;
                case 10: shift = 254; break;
                case 11: shift = 37; break;
                case 12: shift = 175; break;
                case 13: shift = 144; break;
                case 14: shift = 209; break;
                case 15: shift = 39; break;
                case 16: shift = 47; break;
                case 17: shift = 236; break;
                case 18: shift = 215; break;
                case 19: shift = 172; break;
                case 20: shift = 12; break;
                case 21: shift = 246; break;
                case 22: shift = 68; break;
                case 23: shift = 125; break;
                case 24: shift = 3; break;
                case 25: shift = 191; break;
                case 26: shift = 241; break;
                case 27: shift = 28; break;
                case 28: shift = 101; break;
                case 29: shift = 224; break;
                case 30: shift = 61; break;
                case 31: shift = 46; break;
                case 32: shift = 242; break;
                case 33: shift = 111; break;
                case 34: shift = 1; break;
                case 35: shift = 137; break;
                case 36: shift = 216; break;
                case 37: shift = 208; break;
                case 38: shift = 194; break;
                case 39: shift = 158; break;
                case 40: shift = 222; break;
                case 41: shift = 6; break;
                case 42: shift = 206; break;
                case 43: shift = 29; break;
                case 44: shift = 185; break;
                case 45: shift = 138; break;
                case 46: shift = 240; break;
                case 47: shift = 95; break;
                case 48: shift = 126; break;
                case 49: shift = 102; break;
                case 50: shift = 56; break;
                case 51: shift = 86; break;
                case 52: shift = 133; break;
                case 53: shift = 109; break;
                case 54: shift = 25; break;
                case 55: shift = 69; break;
                case 56: shift = 74; break;
                case 57: shift = 65; break;
                case 58: shift = 55; break;
                case 59: shift = 204; break;
                case 60: shift = 179; break;
                case 61: shift = 145; break;
                case 62: shift = 161; break;
                case 63: shift = 119; break;
                case 64: shift = 57; break;
                case 65: shift = 23; break;
                case 66: shift = 199; break;
                case 67: shift = 146; break;
                case 68: shift = 201; break;
                case 69: shift = 170; break;
                case 70: shift = 114; break;
                case 71: shift = 45; break;
                case 72: shift = 163; break;
                case 73: shift = 43; break;
                case 74: shift = 128; break;
                case 75: shift = 187; break;
                case 76: shift = 33; break;
                case 77: shift = 143; break;
                case 78: shift = 203; break;
                case 79: shift = 44; break;
                case 80: shift = 198; break;
                case 81: shift = 26; break;
                case 82: shift = 150; break;
                case 83: shift = 252; break;
                case 84: shift = 87; break;
                case 85: shift = 221; break;
                case 86: shift = 52; break;
                case 87: shift = 70; break;
                case 88: shift = 193; break;
                case 89: shift = 149; break;
                case 90: shift = 188; break;
                case 91: shift = 81; break;
                case 92: shift = 162; break;
                case 93: shift = 35; break;
                case 94: shift = 244; break;
                case 95: shift = 164; break;
                case 96: shift = 153; break;
                case 97: shift = 229; break;
                case 98: shift = 97; break;
                case 99: shift = 196; break;
                case 100: shift = 192; break;
                case 101: shift = 202; break;
                case 102: shift = 233; break;
                case 103: shift = 48; break;
                case 104: shift = 108; break;
                case 105: shift = 93; break;
                case 106: shift = 184; break;
                case 107: shift = 231; break;
                case 108: shift = 169; break;
                case 109: shift = 19; break;
                case 110: shift = 2; break;
                case 111: shift = 250; break;
                case 112: shift = 227; break;
                case 113: shift = 118; break;
                case 114: shift = 156; break;
                case 115: shift = 211; break;
                case 116: shift = 174; break;
                case 117: shift = 67; break;
                case 118: shift = 155; break;
                case 119: shift = 5; break;
                case 120: shift = 84; break;
                case 121: shift = 85; break;
                case 122: shift = 186; break;
                case 123: shift = 212; break;
                case 124: shift = 16; break;
                case 125: shift = 217; break;
                case 126: shift = 112; break;
                case 127: shift = 92; break;
                case 128: shift = 90; break;
                case 129: shift = 228; break;
                case 130: shift = 49; break;
                case 131: shift = 134; break;
                case 132: shift = 83; break;
                case 133: shift = 141; break;
                case 134: shift = 129; break;
                case 135: shift = 99; break;
                case 136: shift = 20; break;
                case 137: shift = 190; break;
                case 138: shift = 225; break;
                case 139: shift = 140; break;
                case 140: shift = 135; break;
                case 141: shift = 245; break;
                case 142: shift = 152; break;
                case 143: shift = 115; break;
                case 144: shift = 237; break;
                case 145: shift = 73; break;
                case 146: shift = 62; break;
                case 147: shift = 31; break;
                case 148: shift = 30; break;
                case 149: shift = 132; break;
                case 150: shift = 91; break;
                case 151: shift = 180; break;
                case 152: shift = 127; break;
                case 153: shift = 41; break;
                case 154: shift = 104; break;
                case 155: shift = 105; break;
                case 156: shift = 59; break;
                case 157: shift = 210; break;
                case 158: shift = 15; break;
                case 159: shift = 230; break;
                case 160: shift = 124; break;
                case 161: shift = 183; break;
                case 162: shift = 0; break;
                case 163: shift = 60; break;
                case 164: shift = 64; break;
                case 165: shift = 197; break;
                case 166: shift = 72; break;
                case 167: shift = 106; break;
                case 168: shift = 51; break;
                case 169: shift = 32; break;
                case 170: shift = 189; break;
                case 171: shift = 103; break;
                case 172: shift = 96; break;
                case 173: shift = 249; break;
                case 174: shift = 219; break;
                case 175: shift = 142; break;
                case 176: shift = 117; break;
                case 177: shift = 107; break;
                case 178: shift = 160; break;
                case 179: shift = 181; break;
                case 180: shift = 147; break;
                case 181: shift = 151; break;
                case 182: shift = 36; break;
                case 183: shift = 247; break;
                case 184: shift = 253; break;
                case 185: shift = 76; break;
                case 186: shift = 11; break;
                case 187: shift = 22; break;
                case 188: shift = 21; break;
                case 189: shift = 251; break;
                case 190: shift = 248; break;
                case 191: shift = 13; break;
                case 192: shift = 200; break;
                case 193: shift = 58; break;
                case 194: shift = 42; break;
                case 195: shift = 116; break;
                case 196: shift = 213; break;
                case 197: shift = 9; break;
                case 198: shift = 195; break;
                case 199: shift = 223; break;
                case 200: shift = 171; break;
                case 201: shift = 24; break;
                case 202: shift = 165; break;
                case 203: shift = 235; break;
                case 204: shift = 10; break;
                case 205: shift = 167; break;
                case 206: shift = 214; break;
                case 207: shift = 226; break;
                case 208: shift = 139; break;
                case 209: shift = 8; break;
                case 210: shift = 232; break;
                case 211: shift = 110; break;
                case 212: shift = 122; break;
                case 213: shift = 63; break;
                case 214: shift = 234; break;
                case 215: shift = 255; break;
                case 216: shift = 82; break;
                case 217: shift = 78; break;
                case 218: shift = 178; break;
                case 219: shift = 177; break;
                case 220: shift = 159; break;
                case 221: shift = 239; break;
                case 222: shift = 100; break;
                case 223: shift = 50; break;
                case 224: shift = 80; break;
                case 225: shift = 154; break;
                case 226: shift = 120; break;
                case 227: shift = 77; break;
                case 228: shift = 168; break;
                case 229: shift = 157; break;
                case 230: shift = 54; break;
                case 231: shift = 38; break;
                case 232: shift = 4; break;
                case 233: shift = 88; break;
                case 234: shift = 40; break;
                case 235: shift = 243; break;
                case 236: shift = 79; break;
                case 237: shift = 205; break;
                case 238: shift = 17; break;
                case 239: shift = 14; break;
                case 240: shift = 66; break;
                case 241: shift = 98; break;
                case 242: shift = 207; break;
                case 243: shift = 176; break;
                case 244: shift = 166; break;
                case 245: shift = 121; break;
                case 246: shift = 113; break;
                case 247: shift = 123; break;
                case 248: shift = 27; break;
                case 249: shift = 238; break;
                case 250: shift = 75; break;
                case 251: shift = 18; break;
                case 252: shift = 182; break;
                case 253: shift = 136; break;
                case 254: shift = 71; break;
                default: shift = 218; break;
            }
            int mixed = seed ^ key;
            int even = (mixed & 0xff) - shift;
            if (even < 0) {
                even += 256;
            }
            int odd = ((mixed & 0xffff) >>> 8) - shift;
            if (odd < 0) {
                odd += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
