package com.jetbrains.certificate;

import com.guard.runtime.check.CheckFlags;
import com.jetbrains.http.hub.AlgorithmResolver;
import com.jetbrains.http.hub.CertificateBundle;
import com.jetbrains.http.hub.ChainResult;
import com.jetbrains.security.core.crypto.rsa.key.params.RsaKeySpec;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertStore;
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

public class CertificateValidator {
    private final CertificateBundle chainBundle;

    // [ENCODED STRING TABLE]
    private static final String[] stringTable;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0005';
        setFlags(null);
        int position = -1;
        int key = 15;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 'P';
            position = -1;
            key = 111;
            secondPart = true;
        }
        stringTable = decoded;
    }

    private static final String[] stringCache = new String[8];



    private static final int STATUS_VALID = 0;
    private static final int STATUS_VALID_FAIL = 1;
    private static final int STATUS_EXCEPTION = 2;

    public CertificateValidator(CertificateBundle chainBundle) {
        this.chainBundle = chainBundle;
    }

    @NotNull
    protected Object parseCertificate(int keyHigh, char keyMiddle, int keyLow) throws Exception {
        long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        CertificateFactory factory = CertificateFactory.getInstance(
                decodeString(-1579917780 + -(char) -16386, 1579917780 + (char) -10179, (int) key));
        return factory.generateCertificate(new ByteArrayInputStream((byte[]) chainBundle.certificateData));
    }

    @NotNull
    public final Object validateChain(byte[] certificateBytes, Collection<byte[]> intermediates, int keyHigh, char keyMiddle,
            int keyLow, boolean enable) throws Exception {

        long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        long rootKey = key ^ 0x4484ab6feb3dL;
        int rootKeyHigh = (int)(rootKey >>> 32);
        int rootKeyMiddle = (int)((rootKey << 32) >>> 48);
        int rootKeyLow = (int)((rootKey << 48) >>> 48);

        long resolverKey = key ^ 0x2104690252f9L;
        int resolverKeyHigh = (int)(resolverKey >>> 32);
        int resolverKeyMiddle = (int)((resolverKey << 32) >>> 48);
        int resolverKeyLow = (int)((resolverKey << 48) >>> 48);

        long specKey = key ^ 0x5d035c26ce94L;
        long verifyKey = key ^ 0x5b0cebde2b60L;

        CertificateFactory factory = CertificateFactory.getInstance(decodeString(180090180 + 32718, 180090180 + 23537, (int) key));
        Collection<? extends CRL> crls = factory.generateCRLs(new ByteArrayInputStream((byte[]) chainBundle.crlData));

        X509Certificate targetCert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificateBytes));
        Set<Certificate> combinedCerts = new HashSet<>();
        combinedCerts.add(targetCert);

        boolean isValid = false;
        int errorCode = STATUS_VALID;

        try {
            X509Certificate trustedCA = (X509Certificate) parseCertificate(rootKeyHigh, (char) rootKeyMiddle, rootKeyLow);

            X509CertSelector selector = new X509CertSelector();
            selector.setCertificate(targetCert);

            PKIXBuilderParameters builderParam = new PKIXBuilderParameters(
                    Collections.singleton(new TrustAnchor(trustedCA, null)), selector);
            builderParam.setRevocationEnabled(false);
            if (!enable) {
                builderParam.setDate(targetCert.getNotBefore());
            }

            for (byte[] intermediate : intermediates) {
                combinedCerts.add(factory.generateCertificate(new ByteArrayInputStream(intermediate)));
            }

            CertStore certStore = CertStore.getInstance(decodeString(180090180 + 32717, 180090180 + 10222, (int) key),
                    new CollectionCertStoreParameters(combinedCerts));
            builderParam.addCertStore(certStore);

            CertPathBuilder builder = CertPathBuilder.getInstance(decodeString(180090180 + 32716, -180090180 - 31697, (int) key));
            CertPath certPath = builder.build(builderParam).getCertPath();

            if (certPath != null) {
                CertPathValidator validator = CertPathValidator.getInstance(decodeString(180090180 + 32723, 180090180 + 19946, (int) key));
                isValid = validator.validate(certPath, builderParam) != null;
                List<? extends Certificate> pathCertificates = certPath.getCertificates();

                if (pathCertificates != null && !pathCertificates.isEmpty()) {
                    List<Certificate> chain = new ArrayList<>(pathCertificates);
                    chain.add(trustedCA);

                    // Each certificate is verified with the public key of the one after it
                    X509Certificate previous = null;
                    for (Certificate element : chain) {
                        X509Certificate current = (X509Certificate) element;

                        if (previous == null) {
                            previous = current;
                            continue;
                        }

                        PublicKey publicKey = current.getPublicKey();
                        String algorithm = previous.getSigAlgName();

                        CertificateBundle verifier = AlgorithmResolver.resolve(resolverKeyHigh, (char) resolverKeyMiddle, algorithm,
                                resolverKeyLow);
                        if ((verifier != null) && (publicKey instanceof RSAPublicKey)) {
                            RsaKeySpec spec = new RsaKeySpec(
                                    false,
                                    ((RSAPublicKey) publicKey).getModulus(),
                                    specKey,
                                    ((RSAPublicKey) publicKey).getPublicExponent());
                            isValid = AlgorithmResolver.verify(verifier, verifyKey, spec, previous.getTBSCertificate(),
                                    previous.getSignature());
                        } else {
                            Signature signature = Signature.getInstance(algorithm);
                            signature.initVerify(publicKey);
                            signature.update(previous.getTBSCertificate());
                            isValid = signature.verify(previous.getSignature());
                        }

                        if (isValid && publicKey instanceof RSAPublicKey) {
                            isValid = primalityCheck(((RSAPublicKey) publicKey).getPublicExponent(),
                                    ((RSAPublicKey) publicKey).getModulus()).get();
                            if (!isValid) {
                                errorCode = STATUS_VALID_FAIL;
                            }
                        }

                        if (!isValid) {
                            break;
                        }
                        previous = current;
                    }
                }
            }
        } catch (Exception e) {
            isValid = false;
            errorCode = STATUS_EXCEPTION;
        }

        if (!isValid) {
            String suffix = "";
            if (errorCode > STATUS_VALID) {
                suffix = decodeString(180090180 + 32722, 180090180 + 7457, (int) key) + errorCode + "";
            }
            throw new ValidationException(this, decodeString(180090180 + 32721, 180090180 + 19954, (int) key) + suffix);
        }

        // CRL revocation check
        Iterator<? extends CRL> crlIterator = crls.iterator();
        boolean more = crlIterator.hasNext();
        while (more) {
            CRL crl = crlIterator.next();
            for (Certificate checked : combinedCerts) {
                more = crl.isRevoked(checked);
                if (more) {
                    throw new ChainVerificationException(this, decodeString(180090180 + 32720, -180090180 + -(char) -32691, (int) key));
                }
            }
            more = crlIterator.hasNext();
        }

        ChainResult result = ChainResult.fromCertificate(targetCert);

        if (CheckFlags.state() == 0) {
            setFlags(new int[2]);
        }
        return result;
    }

    // Cross-checks BigInteger.modPow against the local implementation below
    private static Supplier<Boolean> primalityCheck(final BigInteger millerRabinCandidate1, final BigInteger millerRabinCandidate2) {
        return () -> {
            long methodKey = 70657675830606L ^ 0x5857375557d4L;
            int bitLength = millerRabinCandidate2.bitLength();
            BigInteger sample = new BigInteger(Math.max(bitLength >> 1, 128), new Random());
            boolean result = sample.equals(millerRabinCandidate2.multiply(sample).divide(millerRabinCandidate2));
            result = result && sample.modPow(millerRabinCandidate1, millerRabinCandidate2)
                    .equals(modPow(methodKey, sample, millerRabinCandidate1, millerRabinCandidate2));
            return result;
        };
    }

    // Square-and-multiply modular exponentiation
    private static BigInteger modPow(final long v, BigInteger base, BigInteger exponent, BigInteger modulus) {
        if (BigInteger.ONE.equals(modulus)) {
            return BigInteger.ZERO;
        }
        BigInteger result = BigInteger.ONE;
        BigInteger current = base.mod(modulus);
        while (exponent.compareTo(BigInteger.ZERO) > 0) {
            if (exponent.testBit(0)) {
                result = result.multiply(current).mod(modulus);
            }
            exponent = exponent.shiftRight(1);
            current = current.multiply(current).mod(modulus);
        }
        return result;
    }

    // Runtime check flags
    private static int[] flags;

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static String decodeString(int index, int mix, int salt) {
        int slot = (index ^ salt ^ 0xfffff092) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = stringTable[slot].toCharArray();
            int shift;
            switch (((chars[0])&0xff)){case 0:shift=111;break;case 1:shift=44;break;case 2:shift=189;break;case 3:shift=9;break;case 4:shift=37;break;case 5:shift=163;break;case 6:shift=129;break;case 7:shift=39;break;case 8:shift=249;break;case 9:shift=100;break;case 10:shift=2;break;case 11:shift=227;break;case 12:shift=156;break;case 13:shift=14;break;case 14:shift=236;break;case 15:shift=200;break;case 16:shift=166;break;case 17:shift=61;break;case 18:shift=82;break;case 19:shift=121;break;case 20:shift=97;break;case 21:shift=133;break;case 22:shift=105;break;case 23:shift=214;break;case 24:shift=141;break;case 25:shift=240;break;case 26:shift=247;break;case 27:shift=92;break;case 28:shift=164;break;case 29:shift=208;break;case 30:shift=58;break;case 31:shift=87;break;case 32:shift=151;break;case 33:shift=254;break;case 34:shift=137;break;case 35:shift=147;break;case 36:shift=140;break;case 37:shift=77;break;case 38:shift=91;break;case 39:shift=190;break;case 40:shift=5;break;case 41:shift=96;break;case 42:shift=19;break;case 43:shift=108;break;case 44:shift=38;break;case 45:shift=231;break;case 46:shift=139;break;case 47:shift=255;break;case 48:shift=146;break;case 49:shift=76;break;case 50:shift=196;break;case 51:shift=7;break;case 52:shift=36;break;case 53:shift=118;break;case 54:shift=241;break;case 55:shift=192;break;case 56:shift=98;break;case 57:shift=170;break;case 58:shift=160;break;case 59:shift=22;break;case 60:shift=65;break;case 61:shift=23;break;case 62:shift=198;break;case 63:shift=88;break;case 64:shift=32;break;case 65:shift=197;break;case 66:shift=245;break;case 67:shift=228;break;case 68:shift=195;break;case 69:shift=205;break;case 70:shift=177;break;case 71:shift=180;break;case 72:shift=13;break;case 73:shift=1;break;case 74:shift=30;break;case 75:shift=102;break;case 76:shift=101;break;case 77:shift=150;break;case 78:shift=43;break;case 79:shift=218;break;case 80:shift=201;break;case 81:shift=237;break;case 82:shift=93;break;case 83:shift=67;break;case 84:shift=24;break;case 85:shift=94;break;case 86:shift=233;break;case 87:shift=62;break;case 88:shift=83;break;case 89:shift=212;break;case 90:shift=157;break;case 91:shift=99;break;case 92:shift=242;break;case 93:shift=122;break;case 94:shift=213;break;case 95:shift=60;break;case 96:shift=40;break;case 97:shift=34;break;case 98:shift=226;break;case 99:shift=12;break;case 100:shift=95;break;case 101:shift=4;break;case 102:shift=229;break;case 103:shift=158;break;case 104:shift=244;break;case 105:shift=225;break;case 106:shift=182;break;case 107:shift=70;break;case 108:shift=114;break;case 109:shift=136;break;case 110:shift=235;break;case 111:shift=45;break;case 112:shift=239;break;case 113:shift=31;break;case 114:shift=119;break;case 115:shift=74;break;case 116:shift=57;break;case 117:shift=152;break;case 118:shift=16;break;case 119:shift=126;break;case 120:shift=168;break;case 121:shift=230;break;case 122:shift=187;break;case 123:shift=204;break;case 124:shift=73;break;case 125:shift=0;break;case 126:shift=169;break;case 127:shift=51;break;case 128:shift=216;break;case 129:shift=135;break;case 130:shift=52;break;case 131:shift=59;break;case 132:shift=144;break;case 133:shift=103;break;case 134:shift=175;break;case 135:shift=68;break;case 136:shift=162;break;case 137:shift=132;break;case 138:shift=207;break;case 139:shift=55;break;case 140:shift=159;break;case 141:shift=171;break;case 142:shift=109;break;case 143:shift=250;break;case 144:shift=113;break;case 145:shift=78;break;case 146:shift=167;break;case 147:shift=28;break;case 148:shift=219;break;case 149:shift=27;break;case 150:shift=56;break;case 151:shift=106;break;case 152:shift=134;break;case 153:shift=8;break;case 154:shift=143;break;case 155:shift=185;break;case 156:shift=220;break;case 157:shift=35;break;case 158:shift=149;break;case 159:shift=161;break;case 160:shift=127;break;case 161:shift=179;break;case 162:shift=172;break;case 163:shift=243;break;case 164:shift=155;break;case 165:shift=138;break;case 166:shift=221;break;case 167:shift=71;break;case 168:shift=17;break;case 169:shift=86;break;case 170:shift=128;break;case 171:shift=211;break;case 172:shift=125;break;case 173:shift=11;break;case 174:shift=142;break;case 175:shift=69;break;case 176:shift=29;break;case 177:shift=75;break;case 178:shift=246;break;case 179:shift=81;break;case 180:shift=89;break;case 181:shift=42;break;case 182:shift=25;break;case 183:shift=63;break;case 184:shift=54;break;case 185:shift=41;break;case 186:shift=202;break;case 187:shift=85;break;case 188:shift=184;break;case 189:shift=222;break;case 190:shift=123;break;case 191:shift=3;break;case 192:shift=188;break;case 193:shift=224;break;case 194:shift=217;break;case 195:shift=47;break;case 196:shift=50;break;case 197:shift=48;break;case 198:shift=53;break;case 199:shift=64;break;case 200:shift=173;break;case 201:shift=145;break;case 202:shift=210;break;case 203:shift=234;break;case 204:shift=223;break;case 205:shift=80;break;case 206:shift=191;break;case 207:shift=193;break;case 208:shift=186;break;case 209:shift=20;break;case 210:shift=26;break;case 211:shift=84;break;case 212:shift=49;break;case 213:shift=215;break;case 214:shift=199;break;case 215:shift=176;break;case 216:shift=104;break;case 217:shift=203;break;case 218:shift=124;break;case 219:shift=194;break;case 220:shift=174;break;case 221:shift=110;break;case 222:shift=115;break;case 223:shift=116;break;case 224:shift=251;break;case 225:shift=153;break;case 226:shift=120;break;case 227:shift=21;break;case 228:shift=33;break;case 229:shift=252;break;case 230:shift=107;break;case 231:shift=148;break;case 232:shift=66;break;case 233:shift=206;break;case 234:shift=165;break;case 235:shift=130;break;case 236:shift=253;break;case 237:shift=46;break;case 238:shift=209;break;case 239:shift=178;break;case 240:shift=181;break;case 241:shift=232;break;case 242:shift=6;break;case 243:shift=131;break;case 244:shift=183;break;case 245:shift=90;break;case 246:shift=248;break;case 247:shift=10;break;case 248:shift=79;break;case 249:shift=72;break;case 250:shift=18;break;case 251:shift=154;break;case 252:shift=112;break;case 253:shift=15;break;case 254:shift=238;break;default:shift=117;}
            int mixed = mix ^ salt;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) oddKey += 256;
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }
}
