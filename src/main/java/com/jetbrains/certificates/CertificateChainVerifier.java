package com.jetbrains.certificates;

import com.guard.runtime.context.ContextHandle;
import com.M.M.s.dispatch.ReflectionBridge;
import com.jetbrains.license.http.CertificateDetails;
import com.jetbrains.http.RequestMode;
import com.jetbrains.http.ResponseHolder;
import com.jetbrains.license.http.crypto.core.rsa.params.RsaKeyParameters;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Builds and validates a certificate chain against the trusted root held by the response,
 * then checks every certificate against the revocation lists.
 */
public class CertificateChainVerifier {

    private static int failureCodeBase;

    private static int failureCodeAlt;

    private static int failureCodeLast;

    private final ResponseHolder response;

    private static String context;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table.
    static {
        String[] table = new String[8];
        int count = 0;
        setContext("");
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            int seed = 1;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentSeed = seed;
                int decoded;
                if (charCount <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[8];
                                    failureCodeBase = 0;
                                    failureCodeAlt = 1;
                                    failureCodeLast = 2;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = 'P';
                                    offset = -1;
                                    break;
                            }
                            seed = 9;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int index = position;
                    while (true) {
                        char current = buffer[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 29;
                                break;
                            case 1:
                                mask = 122;
                                break;
                            case 2:
                                mask = 124;
                                break;
                            case 3:
                                mask = 77;
                                break;
                            case 4:
                                mask = 90;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 48;
                                break;
                        }
                        buffer[index] = (char) (current ^ (currentSeed ^ mask));
                        position++;
                        if (currentSeed != 0) {
                            decoded = 1;
                            break;
                        }
                        index = currentSeed;
                    }
                }
            }
        }
    }

    public CertificateChainVerifier(ResponseHolder response) {
        this.response = response;
    }

    @NotNull
    protected Object parseCertificate(char keyPart1, char keyPart2, int keyPart3) throws Exception {
        try {
            long key = (long) keyPart1 << 48 | (long) keyPart2 << 48 >>> 16 | (long) keyPart3 << 32 >>> 32;
            Object[] factoryArgs = ReflectionBridge
                    .args(decodeString(1483188120 - (char) -23319, 1483188120 - 11415, (int) key));
            Method getFactory = ReflectionBridge.method(6230655998034207871L, key);
            Object factory;
            try {
                factory = getFactory.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] certificateArgs = ReflectionBridge
                    .args(new ByteArrayInputStream((byte[]) this.response.certificateData));
            Method generateCertificate = ReflectionBridge.method(6230660853187326354L, key);
            try {
                return (Certificate) generateCertificate.invoke(factory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final Object verifyChain(byte[] certificateBytes, Collection intermediates, char keyPart1,
                                    boolean useCurrentDate, char keyPart2, int keyPart3) throws Exception {
        try {
            long key = (long) keyPart1 << 48 | (long) keyPart2 << 48 >>> 16 | (long) keyPart3 << 32 >>> 32;
            long anchorKey = key ^ 0x2470867d2392L;
            int state1_0 = (int) (anchorKey >>> 48);
            int state1_1 = (int) (anchorKey << 16 >>> 48);
            int state1_2 = (int) (anchorKey << 32 >>> 32);
            long lookupKey = key ^ 0x5d2ef46061daL;
            int state2_0 = (int) (lookupKey >>> 48);
            int state2_1 = (int) (lookupKey << 16 >>> 48);
            int state2_2 = (int) (lookupKey << 32 >>> 32);
            long keyParametersKey = key ^ 0x420ebfd301a3L;
            long signatureKey = key ^ 0x62c6386347aaL;

            Object[] factoryArgs = ReflectionBridge
                    .args(decodeString(-568712730 - 170, -568712730 - 12, (int) key));
            Method getFactory = ReflectionBridge.method(8495364424067008493L, key);
            CertificateFactory factory;
            try {
                factory = (CertificateFactory) getFactory.invoke(null, factoryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] crlArgs = ReflectionBridge
                    .args(new ByteArrayInputStream((byte[]) this.response.crlData));
            Method generateCrls = ReflectionBridge.method(8494967618581846765L, key);
            Collection crls;
            try {
                crls = (Collection) generateCrls.invoke(factory, crlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            String context = getContext();
            Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream(certificateBytes));
            Method generateCertificate = ReflectionBridge.method(8495448577010864640L, key);
            Object parsed;
            try {
                parsed = generateCertificate.invoke(factory, certificateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            X509Certificate cert = (X509Certificate) parsed;
            Set<Certificate> certificates = new HashSet<>();
            certificates.add(cert);
            boolean verified = false;
            int failureCode = failureCodeBase;
            try {
                X509Certificate anchor = (X509Certificate) this.parseCertificate((char) state1_0,
                        (char) state1_1, state1_2);
                X509CertSelector selector = new X509CertSelector();
                Object[] selectorArgs = ReflectionBridge.args(cert);
                Method setCertificate = ReflectionBridge.method(8495016328504914350L, key);
                try {
                    setCertificate.invoke(selector, selectorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                PKIXBuilderParameters parameters = new PKIXBuilderParameters(
                        Collections.singleton(new TrustAnchor(anchor, null)), selector);

                if (context != null) {
                    Object[] flagArgs = ReflectionBridge.args(false);
                    Method setFlag = ReflectionBridge.method(8495111265804700068L, key);
                    try {
                        setFlag.invoke(parameters, flagArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (context == null || !useCurrentDate) {
                    // Validate at a date taken from the certificate instead of now.
                    Object[] dateArgs = ReflectionBridge.noArgs();
                    Method getDate = ReflectionBridge.method(8495194383746862815L, key);
                    Object date;
                    try {
                        date = getDate.invoke(cert, dateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] setDateArgs = ReflectionBridge.args(date);
                    Method setDate = ReflectionBridge.method(8501442296393818106L, key);
                    try {
                        setDate.invoke(parameters, setDateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                Iterator iterator = intermediates.iterator();
                collect:
                {
                    while (iterator.hasNext()) {
                        byte[] encoded = (byte[]) iterator.next();
                        Object[] intermediateArgs = ReflectionBridge.args(new ByteArrayInputStream(encoded));
                        Method generateIntermediate = ReflectionBridge.method(8495448577010864640L, key);
                        Certificate intermediate;
                        try {
                            intermediate = (Certificate) generateIntermediate.invoke(factory, intermediateArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        certificates.add(intermediate);
                        if (context == null) {
                            break collect;
                        }
                    }
                    Object[] storeArgs = ReflectionBridge.args(
                            decodeString(-568712730 - 167, -568712730 - -3368, (int) key),
                            new CollectionCertStoreParameters(certificates));
                    Method getStore = ReflectionBridge.method(8501465398105390904L, key);
                    Object store;
                    try {
                        store = getStore.invoke(null, storeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] addStoreArgs = ReflectionBridge.args(store);
                    Method addStore = ReflectionBridge.method(8501593849819942095L, key);
                    try {
                        addStore.invoke(parameters, addStoreArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                validation:
                {
                    Object[] builderArgs = ReflectionBridge
                            .args(decodeString(-568712730 - 168, 568712730 - 22603, (int) key));
                    Method getBuilder = ReflectionBridge.method(8501632295710016075L, key);
                    Object builder;
                    try {
                        builder = getBuilder.invoke(null, builderArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] buildArgs = ReflectionBridge.args(parameters);
                    Method build = ReflectionBridge.method(8501151430818012443L, key);
                    Object buildResult;
                    try {
                        buildResult = build.invoke(builder, buildArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] pathArgs = ReflectionBridge.noArgs();
                    Method getCertPath = ReflectionBridge.method(8501180032541592734L, key);
                    CertPath path;
                    try {
                        path = (CertPath) getCertPath.invoke(buildResult, pathArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (path == null) {
                        break validation;
                    }

                    Object[] validatorArgs = ReflectionBridge
                            .args(decodeString(-568712730 - 173, -568712730 - -4033, (int) key));
                    Method getValidator = ReflectionBridge.method(8501295354502484762L, key);
                    Object validator;
                    try {
                        validator = getValidator.invoke(null, validatorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] validateArgs = ReflectionBridge.args(path, parameters);
                    Method validate = ReflectionBridge.method(8501355538482217958L, key);
                    try {
                        verified = (CertPathValidatorResult) validate.invoke(validator, validateArgs) != null;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    Object[] listArgs = ReflectionBridge.noArgs();
                    Method getCertificates = ReflectionBridge.method(8500838217936583407L, key);
                    List chain;
                    try {
                        chain = (List) getCertificates.invoke(path, listArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (context != null && chain == null) {
                        break validation;
                    }

                    if (!chain.isEmpty()) {
                        // Check each signature in the chain, ending with the trusted root.
                        List fullChain = new ArrayList<>(chain);
                        fullChain.add(anchor);
                        X509Certificate previous = null;
                        Iterator chainIterator = fullChain.iterator();
                        while (chainIterator.hasNext()) {
                            Certificate next = (Certificate) chainIterator.next();
                            X509Certificate current = (X509Certificate) X509Certificate.class.cast(next);
                            if (context == null) {
                                break;
                            }
                            if (previous == null) {
                                previous = current;
                                continue;
                            }

                            PublicKey publicKey = current.getPublicKey();
                            Object[] algorithmArgs = ReflectionBridge.noArgs();
                            Method getAlgorithm = ReflectionBridge.method(8500918819764099986L, key);
                            String algorithm;
                            try {
                                algorithm = (String) getAlgorithm.invoke(previous, algorithmArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            ResponseHolder handler = RequestMode.forAlgorithm(algorithm, (char) state2_0,
                                    (char) state2_1, state2_2);

                            if (handler != null && publicKey instanceof RSAPublicKey) {
                                RsaKeyParameters keyParameters = new RsaKeyParameters(keyParametersKey, false,
                                        ((RSAPublicKey) RSAPublicKey.class.cast(publicKey)).getModulus(),
                                        ((RSAPublicKey) RSAPublicKey.class.cast(publicKey)).getPublicExponent());
                                Object[] tbsArgs = ReflectionBridge.noArgs();
                                Method getTbs = ReflectionBridge.method(8500986533846224964L, key);
                                byte[] tbs;
                                try {
                                    tbs = (byte[]) getTbs.invoke(previous, tbsArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] signatureArgs = ReflectionBridge.noArgs();
                                Method getSignature = ReflectionBridge.method(8501097060969194145L, key);
                                byte[] signatureBytes;
                                try {
                                    signatureBytes = (byte[]) getSignature.invoke(previous, signatureArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                verified = RequestMode.verifySignature(handler, signatureKey, keyParameters, tbs,
                                        signatureBytes);
                            } else {
                                Signature signature = Signature.getInstance(algorithm);
                                Object[] initArgs = ReflectionBridge.args(publicKey);
                                Method initVerify = ReflectionBridge.method(8500593549178924812L, key);
                                try {
                                    initVerify.invoke(signature, initArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                Object[] tbsArgs = ReflectionBridge.noArgs();
                                Method getTbs = ReflectionBridge.method(8500986533846224964L, key);
                                byte[] tbs;
                                try {
                                    tbs = (byte[]) getTbs.invoke(previous, tbsArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                signature.update(tbs);
                                Object[] signatureArgs = ReflectionBridge.noArgs();
                                Method getSignature = ReflectionBridge.method(8501097060969194145L, key);
                                byte[] signatureBytes;
                                try {
                                    signatureBytes = (byte[]) getSignature.invoke(previous, signatureArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                verified = signature.verify(signatureBytes);
                            }

                            if (verified && publicKey instanceof RSAPublicKey) {
                                if (!millerRabinTest(
                                        ((RSAPublicKey) RSAPublicKey.class.cast(publicKey)).getPublicExponent(),
                                        ((RSAPublicKey) RSAPublicKey.class.cast(publicKey)).getModulus()).get()) {
                                    verified = false;
                                    failureCode = failureCodeAlt;
                                }
                            }
                            if (!verified) {
                                break;
                            }
                            previous = current;
                        }
                    }
                }
            } catch (Exception e) {
                verified = false;
                failureCode = failureCodeLast;
            }

            if (!verified) {
                String suffix = failureCode > 0
                        ? decodeString(-568712730 - 174, -568712730 - -19, (int) key) + failureCode + ""
                        : "";
                throw new InvalidCertificateException(this,
                        decodeString(-568712730 - 171, 568712730 - 18905, (int) key) + suffix);
            }

            Iterator crlIterator = crls.iterator();
            crlLoop:
            while (true) {
                boolean hasNext = crlIterator.hasNext();
                crlCheck:
                while (hasNext) {
                    CRL crl = (CRL) crlIterator.next();
                    for (Certificate checked : certificates) {
                        Object[] revokedArgs = ReflectionBridge.args(checked);
                        Method isRevoked = ReflectionBridge.method(8500670520159498819L, key);
                        try {
                            hasNext = (Boolean) isRevoked.invoke(crl, revokedArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (context == null) {
                            continue crlCheck;
                        }
                        if (hasNext) {
                            throw new RevokedCertificateException(this,
                                    decodeString(-568712730 - 172, 568712730 - 2545, (int) key));
                        }
                    }
                    if (context != null) {
                        continue crlLoop;
                    }
                    break;
                }

                CertificateDetails details = CertificateDetails.fromCertificate(cert);
                if (ContextHandle.current() == null) {
                    setContext("");
                }
                return details;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Self-check of an RSA public key: compares the built-in modular exponentiation on a random
     * sample with {@link #modPow}.
     */
    private static Supplier<Boolean> millerRabinTest(BigInteger exponent, BigInteger modulus) {
        return () -> {
            try {
                long key = 79958683963474L;
                long modPowKey = key ^ 0xded33dc1888L;
                String context = getContext();
                Object[] lengthArgs = ReflectionBridge.noArgs();
                Method bitLength = ReflectionBridge.method(5775829380834959895L, key);
                int bits;
                try {
                    bits = (Integer) bitLength.invoke(modulus, lengthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                BigInteger sample = new BigInteger(Math.max(bits >> 1, 128), new Random());

                Object[] firstArgs = ReflectionBridge.args(sample);
                Method first = ReflectionBridge.method(5775784909380864866L, key);
                Object firstResult;
                try {
                    firstResult = first.invoke(modulus, firstArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] secondArgs = ReflectionBridge.args(modulus);
                Method second = ReflectionBridge.method(5775312219405953841L, key);
                Object reduced;
                try {
                    reduced = second.invoke(firstResult, secondArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] equalsArgs = ReflectionBridge.args(reduced);
                Method equals = ReflectionBridge.method(5774097987194757511L, key);
                boolean matches;
                try {
                    matches = (Boolean) equals.invoke(sample, equalsArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                if (context != null && matches) {
                    Object[] powArgs = ReflectionBridge.args(exponent, modulus);
                    Method builtInModPow = ReflectionBridge.method(5774835311715790612L, key);
                    Object expected;
                    try {
                        expected = builtInModPow.invoke(sample, powArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] compareArgs = ReflectionBridge.args(modPow(sample, exponent, modulus, modPowKey));
                    Method compare = ReflectionBridge.method(5774097987194757511L, key);
                    try {
                        matches = (Boolean) compare.invoke(expected, compareArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return matches;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    /**
     * Square-and-multiply modular exponentiation: base^exponent mod modulus.
     */
    private static Object modPow(BigInteger base, BigInteger exponent, BigInteger modulus, long key) {
        try {
            String context = getContext();
            BigInteger result = (BigInteger) ReflectionBridge.field(5235980305308027082L, key).get(null);
            if (context != null) {
                Object[] equalsArgs = ReflectionBridge.args(modulus);
                Method equals = ReflectionBridge.method(5235921014056466703L, key);
                boolean isOne;
                try {
                    isOne = (Boolean) equals.invoke(result, equalsArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (isOne) {
                    return (BigInteger) ReflectionBridge.field(5237249244210552466L, key).get(null);
                }
                result = (BigInteger) ReflectionBridge.field(5235980305308027082L, key).get(null);
            }

            Object[] reduceArgs = ReflectionBridge.args(modulus);
            Method reduce = ReflectionBridge.method(5237134619756082105L, key);
            BigInteger square;
            try {
                square = (BigInteger) reduce.invoke(base, reduceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            do {
                Object[] signArgs = ReflectionBridge.args(ReflectionBridge.field(5237249244210552466L, key).get(null));
                Method compareTo = ReflectionBridge.method(5237343658329833947L, key);
                int sign;
                try {
                    sign = (Integer) compareTo.invoke(exponent, signArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (sign <= 0) {
                    break;
                }
                if (context == null) {
                    return exponent;
                }

                Object[] bitArgs = ReflectionBridge.args(0);
                Method testBit = ReflectionBridge.method(5237297595234871009L, key);
                boolean bitSet;
                try {
                    bitSet = (Boolean) testBit.invoke(exponent, bitArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (bitSet) {
                    Object[] multiplyArgs = ReflectionBridge.args(square);
                    Method multiply = ReflectionBridge.method(5237475865352227836L, key);
                    Object product;
                    try {
                        product = multiply.invoke(result, multiplyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] modArgs = ReflectionBridge.args(modulus);
                    Method mod = ReflectionBridge.method(5237134619756082105L, key);
                    try {
                        result = (BigInteger) mod.invoke(product, modArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                Object[] shiftArgs = ReflectionBridge.args(1);
                Method shiftRight = ReflectionBridge.method(5237412814641906632L, key);
                try {
                    exponent = (BigInteger) shiftRight.invoke(exponent, shiftArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                Object[] squareArgs = ReflectionBridge.args(square);
                Method multiply = ReflectionBridge.method(5237475865352227836L, key);
                Object squared;
                try {
                    squared = multiply.invoke(square, squareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] modArgs = ReflectionBridge.args(modulus);
                Method mod = ReflectionBridge.method(5237134619756082105L, key);
                try {
                    square = (BigInteger) mod.invoke(squared, modArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } while (context != null);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setContext(String context) {
        CertificateChainVerifier.context = context;
    }

    public static String getContext() {
        return context;
    }

    // Decodes and caches an entry of the string table.
    private static String decodeString(final int v1, final int v2, final int v3) {
        int idx = (v1 ^ v3 ^ 0x54B6) & 0xFFFF;

        if (decodedStrings[idx] == null) {
            char[] value = encodedStrings[idx].toCharArray();

            final int d;
            switch (value[0] & 0xFF) {
                case 0:
                    d = 59;
                    break;
                case 1:
                    d = 173;
                    break;
                case 2:
                    d = 36;
                    break;
                case 3:
                    d = 17;
                    break;
                case 4:
                    d = 37;
                    break;
                case 5:
                    d = 40;
                    break;
                case 6:
                    d = 13;
                    break;
                case 7:
                    d = 76;
                    break;
                case 8:
                    d = 30;
                    break;
                case 9:
                    d = 146;
                    break;
                case 10:
                    d = 34;
                    break;
                case 11:
                    d = 221;
                    break;
                case 12:
                    d = 51;
                    break;
                case 13:
                    d = 195;
                    break;
                case 14:
                    d = 47;
                    break;
                case 15:
                    d = 14;
                    break;
                case 16:
                    d = 162;
                    break;
                case 17:
                    d = 94;
                    break;
                case 18:
                    d = 3;
                    break;
                case 19:
                    d = 12;
                    break;
                case 20:
                    d = 142;
                    break;
                case 21:
                    d = 96;
                    break;
                case 22:
                    d = 220;
                    break;
                case 23:
                    d = 124;
                    break;
                case 24:
                    d = 0;
                    break;
                case 25:
                    d = 93;
                    break;
                case 26:
                    d = 164;
                    break;
                case 27:
                    d = 145;
                    break;
                case 28:
                    d = 121;
                    break;
                case 29:
                    d = 174;
                    break;
                case 30:
                    d = 180;
                    break;
                case 31:
                    d = 4;
                    break;
                case 32:
                    d = 126;
                    break;
                case 33:
                    d = 158;
                    break;
                case 34:
                    d = 67;
                    break;
                case 35:
                    d = 116;
                    break;
                case 36:
                    d = 189;
                    break;
                case 37:
                    d = 165;
                    break;
                case 38:
                    d = 153;
                    break;
                case 39:
                    d = 205;
                    break;
                case 40:
                    d = 238;
                    break;
                case 41:
                    d = 71;
                    break;
                case 42:
                    d = 140;
                    break;
                case 43:
                    d = 52;
                    break;
                case 44:
                    d = 55;
                    break;
                case 45:
                    d = 60;
                    break;
                case 46:
                    d = 103;
                    break;
                case 47:
                    d = 20;
                    break;
                case 48:
                    d = 245;
                    break;
                case 49:
                    d = 106;
                    break;
                case 50:
                    d = 178;
                    break;
                case 51:
                    d = 249;
                    break;
                case 52:
                    d = 26;
                    break;
                case 53:
                    d = 247;
                    break;
                case 54:
                    d = 16;
                    break;
                case 55:
                    d = 155;
                    break;
                case 56:
                    d = 78;
                    break;
                case 57:
                    d = 134;
                    break;
                case 58:
                    d = 33;
                    break;
                case 59:
                    d = 87;
                    break;
                case 60:
                    d = 186;
                    break;
                case 61:
                    d = 254;
                    break;
                case 62:
                    d = 151;
                    break;
                case 63:
                    d = 118;
                    break;
                case 64:
                    d = 236;
                    break;
                case 65:
                    d = 137;
                    break;
                case 66:
                    d = 27;
                    break;
                case 67:
                    d = 61;
                    break;
                case 68:
                    d = 1;
                    break;
                case 69:
                    d = 69;
                    break;
                case 70:
                    d = 82;
                    break;
                case 71:
                    d = 217;
                    break;
                case 72:
                    d = 177;
                    break;
                case 73:
                    d = 73;
                    break;
                case 74:
                    d = 95;
                    break;
                case 75:
                    d = 227;
                    break;
                case 76:
                    d = 167;
                    break;
                case 77:
                    d = 130;
                    break;
                case 78:
                    d = 250;
                    break;
                case 79:
                    d = 152;
                    break;
                case 80:
                    d = 31;
                    break;
                case 81:
                    d = 74;
                    break;
                case 82:
                    d = 161;
                    break;
                case 83:
                    d = 209;
                    break;
                case 84:
                    d = 251;
                    break;
                case 85:
                    d = 99;
                    break;
                case 86:
                    d = 202;
                    break;
                case 87:
                    d = 104;
                    break;
                case 88:
                    d = 15;
                    break;
                case 89:
                    d = 166;
                    break;
                case 90:
                    d = 48;
                    break;
                case 91:
                    d = 154;
                    break;
                case 92:
                    d = 43;
                    break;
                case 93:
                    d = 111;
                    break;
                case 94:
                    d = 100;
                    break;
                case 95:
                    d = 182;
                    break;
                case 96:
                    d = 222;
                    break;
                case 97:
                    d = 110;
                    break;
                case 98:
                    d = 63;
                    break;
                case 99:
                    d = 208;
                    break;
                case 100:
                    d = 102;
                    break;
                case 101:
                    d = 64;
                    break;
                case 102:
                    d = 243;
                    break;
                case 103:
                    d = 125;
                    break;
                case 104:
                    d = 147;
                    break;
                case 105:
                    d = 204;
                    break;
                case 106:
                    d = 136;
                    break;
                case 107:
                    d = 211;
                    break;
                case 108:
                    d = 156;
                    break;
                case 109:
                    d = 212;
                    break;
                case 110:
                    d = 113;
                    break;
                case 111:
                    d = 109;
                    break;
                case 112:
                    d = 89;
                    break;
                case 113:
                    d = 181;
                    break;
                case 114:
                    d = 70;
                    break;
                case 115:
                    d = 169;
                    break;
                case 116:
                    d = 86;
                    break;
                case 117:
                    d = 108;
                    break;
                case 118:
                    d = 206;
                    break;
                case 119:
                    d = 159;
                    break;
                case 120:
                    d = 214;
                    break;
                case 121:
                    d = 188;
                    break;
                case 122:
                    d = 225;
                    break;
                case 123:
                    d = 187;
                    break;
                case 124:
                    d = 172;
                    break;
                case 125:
                    d = 179;
                    break;
                case 126:
                    d = 39;
                    break;
                case 127:
                    d = 183;
                    break;
                case 128:
                    d = 29;
                    break;
                case 129:
                    d = 184;
                    break;
                case 130:
                    d = 128;
                    break;
                case 131:
                    d = 42;
                    break;
                case 132:
                    d = 58;
                    break;
                case 133:
                    d = 224;
                    break;
                case 134:
                    d = 201;
                    break;
                case 135:
                    d = 213;
                    break;
                case 136:
                    d = 81;
                    break;
                case 137:
                    d = 18;
                    break;
                case 138:
                    d = 38;
                    break;
                case 139:
                    d = 141;
                    break;
                case 140:
                    d = 114;
                    break;
                case 141:
                    d = 190;
                    break;
                case 142:
                    d = 119;
                    break;
                case 143:
                    d = 11;
                    break;
                case 144:
                    d = 7;
                    break;
                case 145:
                    d = 24;
                    break;
                case 146:
                    d = 228;
                    break;
                case 147:
                    d = 168;
                    break;
                case 148:
                    d = 50;
                    break;
                case 149:
                    d = 193;
                    break;
                case 150:
                    d = 83;
                    break;
                case 151:
                    d = 176;
                    break;
                case 152:
                    d = 79;
                    break;
                case 153:
                    d = 132;
                    break;
                case 154:
                    d = 199;
                    break;
                case 155:
                    d = 57;
                    break;
                case 156:
                    d = 229;
                    break;
                case 157:
                    d = 218;
                    break;
                case 158:
                    d = 242;
                    break;
                case 159:
                    d = 115;
                    break;
                case 160:
                    d = 19;
                    break;
                case 161:
                    d = 231;
                    break;
                case 162:
                    d = 233;
                    break;
                case 163:
                    d = 232;
                    break;
                case 164:
                    d = 62;
                    break;
                case 165:
                    d = 107;
                    break;
                case 166:
                    d = 91;
                    break;
                case 167:
                    d = 255;
                    break;
                case 168:
                    d = 122;
                    break;
                case 169:
                    d = 123;
                    break;
                case 170:
                    d = 5;
                    break;
                case 171:
                    d = 46;
                    break;
                case 172:
                    d = 237;
                    break;
                case 173:
                    d = 35;
                    break;
                case 174:
                    d = 203;
                    break;
                case 175:
                    d = 21;
                    break;
                case 176:
                    d = 234;
                    break;
                case 177:
                    d = 171;
                    break;
                case 178:
                    d = 75;
                    break;
                case 179:
                    d = 197;
                    break;
                case 180:
                    d = 194;
                    break;
                case 181:
                    d = 138;
                    break;
                case 182:
                    d = 88;
                    break;
                case 183:
                    d = 25;
                    break;
                case 184:
                    d = 84;
                    break;
                case 185:
                    d = 252;
                    break;
                case 186:
                    d = 56;
                    break;
                case 187:
                    d = 90;
                    break;
                case 188:
                    d = 143;
                    break;
                case 189:
                    d = 215;
                    break;
                case 190:
                    d = 246;
                    break;
                case 191:
                    d = 2;
                    break;
                case 192:
                    d = 248;
                    break;
                case 193:
                    d = 97;
                    break;
                case 194:
                    d = 45;
                    break;
                case 195:
                    d = 216;
                    break;
                case 196:
                    d = 191;
                    break;
                case 197:
                    d = 22;
                    break;
                case 198:
                    d = 9;
                    break;
                case 199:
                    d = 192;
                    break;
                case 200:
                    d = 226;
                    break;
                case 201:
                    d = 157;
                    break;
                case 202:
                    d = 223;
                    break;
                case 203:
                    d = 160;
                    break;
                case 204:
                    d = 196;
                    break;
                case 205:
                    d = 98;
                    break;
                case 206:
                    d = 241;
                    break;
                case 207:
                    d = 244;
                    break;
                case 208:
                    d = 150;
                    break;
                case 209:
                    d = 230;
                    break;
                case 210:
                    d = 92;
                    break;
                case 211:
                    d = 253;
                    break;
                case 212:
                    d = 148;
                    break;
                case 213:
                    d = 32;
                    break;
                case 214:
                    d = 6;
                    break;
                case 215:
                    d = 68;
                    break;
                case 216:
                    d = 129;
                    break;
                case 217:
                    d = 28;
                    break;
                case 218:
                    d = 139;
                    break;
                case 219:
                    d = 105;
                    break;
                case 220:
                    d = 65;
                    break;
                case 221:
                    d = 85;
                    break;
                case 222:
                    d = 131;
                    break;
                case 223:
                    d = 54;
                    break;
                case 224:
                    d = 10;
                    break;
                case 225:
                    d = 135;
                    break;
                case 226:
                    d = 80;
                    break;
                case 227:
                    d = 44;
                    break;
                case 228:
                    d = 170;
                    break;
                case 229:
                    d = 200;
                    break;
                case 230:
                    d = 240;
                    break;
                case 231:
                    d = 117;
                    break;
                case 232:
                    d = 235;
                    break;
                case 233:
                    d = 49;
                    break;
                case 234:
                    d = 101;
                    break;
                case 235:
                    d = 127;
                    break;
                case 236:
                    d = 144;
                    break;
                case 237:
                    d = 149;
                    break;
                case 238:
                    d = 133;
                    break;
                case 239:
                    d = 77;
                    break;
                case 240:
                    d = 198;
                    break;
                case 241:
                    d = 120;
                    break;
                case 242:
                    d = 210;
                    break;
                case 243:
                    d = 112;
                    break;
                case 244:
                    d = 23;
                    break;
                case 245:
                    d = 163;
                    break;
                case 246:
                    d = 8;
                    break;
                case 247:
                    d = 66;
                    break;
                case 248:
                    d = 219;
                    break;
                case 249:
                    d = 53;
                    break;
                case 250:
                    d = 175;
                    break;
                case 251:
                    d = 239;
                    break;
                case 252:
                    d = 72;
                    break;
                case 253:
                    d = 41;
                    break;
                case 254:
                    d = 207;
                    break;
                default:
                    d = 185;
                    break;
            }
            int mixed = v2 ^ v3;
            int evenKey = (mixed & 0xFF) - d;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xFFFF) >>> 8) - d;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < value.length; index++) {
                char current = value[index];
                if (index % 2 == 0) {
                    value[index] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ value[index]) & 0xFF;
                } else {
                    value[index] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ value[index]) & 0xFF;
                }
            }
            decodedStrings[idx] = new String(value).intern();
        }
        return decodedStrings[idx];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
