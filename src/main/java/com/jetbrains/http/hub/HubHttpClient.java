package com.jetbrains.http.hub;

import com.lorrabex.info.reflect.support.ReflectionArgs;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.HubAuthTokenResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Low-level HTTP client used by the public API facades. Sends requests,
 * retries on failed connections, falls back from a proxy to a direct
 * connection and converts the responses.
 */
public class HubHttpClient {
  private static final int timeoutMillis;
  private static SSLSocketFactory socketFactory;
  private static SSLContext sslContext;
  private static Throwable sslInitError;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  static {
    try {
      long stringKey = 115362390096099L;
      String[] unpacked = new String[36];
      int count = unpackStrings("", 20, 42, unpacked, 0);
      unpackStrings("", 22, 119, unpacked, count);
      encryptedStrings = unpacked;
      decryptedStrings = new String[36];

      int parsedTimeout;
      try {
        parsedTimeout = Integer.parseInt(System.getProperty(decryptString(431482440 - 5702, 431482440 - 12211, (int) stringKey), String.valueOf(30000)));
      } catch (Throwable e) {
        parsedTimeout = 30000;
      }
      timeoutMillis = parsedTimeout;

      try {
        SSLContext context = SSLContext.getInstance(decryptString(431482440 - 5701, -431482440 - -10559, (int) stringKey));
        KeyManager[] keyManagers = null;
        String keystore = System.getProperty(decryptString(431482440 - 5644, -431482440 - 1321, (int) stringKey));
        String keystorePassword;
        if (keystore != null) {
          keystorePassword = System.getProperty(decryptString(431482440 - 5643, -431482440 - -11751, (int) stringKey), "");
        } else {
          keystore = System.getProperty(decryptString(431482440 - 5642, 431482440 + 3905, (int) stringKey));
          keystorePassword = System.getProperty(decryptString(431482440 - 5641, -431482440 - -22368, (int) stringKey), "");
        }

        if (keystore != null) {
          Object[] typeArgs = ReflectionArgs.none();
          Method typeMethod = ReflectionArgs.lookup(4078323338109954973L, stringKey);
          Object keyStoreType;
          try {
            keyStoreType = typeMethod.invoke(null, typeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] storeArgs = ReflectionArgs.of(keyStoreType);
          Method storeMethod = ReflectionArgs.lookup(4078546148303071439L, stringKey);
          KeyStore keyStore;
          try {
            keyStore = (KeyStore) storeMethod.invoke(null, storeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          try (InputStream input = new BufferedInputStream(new FileInputStream(keystore))) {
            Object[] loadArgs = ReflectionArgs.of(input, keystorePassword.toCharArray());
            Method loadMethod = ReflectionArgs.lookup(4078453157676183463L, stringKey);
            try {
              loadMethod.invoke(keyStore, loadArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }

          KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
          keyManagerFactory.init(keyStore, keystorePassword.toCharArray());
          keyManagers = keyManagerFactory.getKeyManagers();
        }

        context.init(keyManagers, null, null);
        socketFactory = context.getSocketFactory();
        sslContext = context;
      } catch (GeneralSecurityException | IOException e) {
        sslInitError = e;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads everything from the provided reader into a single string and closes it.
   */
  @NotNull
  private static String readFully(BufferedReader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buffer = new char[1024];
    try {
      int read = reader.read(buffer);
      while (read >= 0) {
        sb.append(buffer, 0, read);
        read = reader.read(buffer);
      }
    } finally {
      reader.close();
    }
    return sb.toString();
  }

  private static String fetchBody(long keySeed, URL url, Map<String, String> headers, boolean fast) throws IOException {
    ResponseData response = openWithFallback(url, headers, fast, keySeed ^ 0x4A4F25137EA8L);
    String body = readFully((BufferedReader) response.reader);
    if (((Integer) response.code).intValue() != HttpURLConnection.HTTP_OK) {
      throw new IOException(decryptString(-310898040 + -(char) -18378, -310898040 + -(char) -3292, (int) keySeed) + body);
    }
    return body;
  }

  /**
   * Executes a simple GET and returns the body as text.
   */
  public static String fetchText(long key, URL url) throws IOException {
    long rand = key ^ 0xA110CBB4889L;
    Object result = execute(url, Collections.emptyMap(), rand, new TextResponseAction());
    if (result instanceof IOException) {
      throw (IOException) result;
    }
    return (String) result;
  }

  /**
   * Sends an HTTP request and reads the body line by line, aggregating the
   * output. The supplied action decides how to convert the response.
   */
  public static Object execute(URL url, Map<String, String> headers, long key, LevelAction action) throws IOException {
    long rand = key ^ 0x18DE1852718EL;
    return processLines((int)(rand >>> 32), url, headers, true, (char)(rand << 32 >>> 48), (int)(rand << 48 >>> 48), action);
  }

  private static Object processLines(int timeout, URL url, Map<String, String> headers, boolean fast, char delimiter, int flags, LevelAction action) throws IOException {
    ResponseData response = openWithFallback(url, headers, fast, ((long)timeout << 32 | (long)delimiter << 48 >>> 32 | (long)flags << 48 >>> 48) ^ 0x45C2B0F4A982L);
    BufferedReader reader = (BufferedReader) response.reader;
    StringBuilder result = new StringBuilder();
    try {
      String line = reader.readLine();
      while (line != null) {
        if (result.length() > 0) {
          result.append("\n");
        }

        result.append(line);
        line = reader.readLine();
      }
    } finally {
      reader.close();
    }

    return action.handle((Integer) response.code, result.toString());
  }

  @NotNull
  private static ResponseData openWithFallback(URL url, Map<String, String> headers, boolean fast, long key) throws IOException {
    long rand = key ^ 0x53D13BF04B4CL;
    try {
      return openViaProxy(url, false, headers, fast, rand);
    } catch (IOException e) {
      if (!shouldRetryDirect(url, fast, e)) {
        throw e;
      }
      return openViaProxy(url, true, headers, fast, rand);
    }
  }

  @NotNull
  private static ResponseData openViaProxy(URL url, boolean retry, Map<String, String> headers, boolean fast, long key) throws IOException {
    long rand = key ^ 0x6B9C04F60DFAL;
    Proxy proxy = null;
    try {
      try {
        proxy = ProxyResolver.resolve(url);
      } catch (IOException e) {
        // no proxy could be resolved, connect directly
      }
      return openConnection(url, rand, retry, proxy, headers, fast);
    } catch (IOException e) {
      if (proxy != null) {
        return openConnection(url, rand, retry, null, headers, fast);
      }

      throw e;
    }
  }

  private static boolean shouldRetryDirect(URL url, boolean fast, Throwable e) {
    String host = url.getHost();
    if (host == null || host.isEmpty()) {
      return false;
    }

    try {
      InetAddress[] addresses = InetAddress.getAllByName(host);
      if (addresses.length > 1) {
        return true;
      }

      return fast && addresses.length == 1 ? addresses[0].isLoopbackAddress() || addresses[0].isAnyLocalAddress() || e instanceof IOException : false;
    } catch (UnknownHostException unknownHost) {
      return fast;
    } catch (Throwable ignored) {
    }
    return false;
  }

  @NotNull
  private static ResponseData openConnection(URL url, long key, @Nullable boolean retry, @Nullable Proxy proxy, Map<String, String> headers, boolean fast) throws IOException {
    URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
    if (connection instanceof HttpsURLConnection) {
      Throwable sslProblem = sslInitError;
      if (sslProblem == null) {
        HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
        httpsConnection.setSSLSocketFactory(retry ? new TlsSocketFactory(socketFactory, fast) : socketFactory);
      } else if (sslProblem instanceof IOException) {
        throw (IOException)sslProblem;
      } else {
        throw new IOException(sslProblem);
      }
    }

    connection.setReadTimeout(timeoutMillis);
    connection.setConnectTimeout(timeoutMillis);
    connection.setRequestProperty(decryptString(-144570210 - -22959, -144570210 - 1091, (int) key), decryptString(-144570210 - -22960, -144570210 - -9173, (int) key));
    String userInfo = url.getUserInfo();
    if (userInfo != null && userInfo.length() > 0) {
      String encoded = new String(Base64Encoder.encode(userInfo.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      connection.setRequestProperty(decryptString(-144570210 - -22961, 144570210 - 9584, (int) key), decryptString(-144570210 - -22954, -144570210 - -27518, (int) key) + encoded);
    }

    boolean noninteractive = headers.isEmpty();
    if (!noninteractive) {
      StringBuilder body = new StringBuilder();
      Iterator iterator = headers.entrySet().iterator();

      while(iterator.hasNext()) {
        Map.Entry<String, String> entry = (Map.Entry)iterator.next();
        String name = (String)entry.getKey();
        if (name.startsWith(decryptString(-144570210 - -22955, -144570210 - -18702, (int) key))) {
          connection.setRequestProperty(name.substring(decryptString(-144570210 - -22956, 144570210 - 3453, (int) key).length()), (String)entry.getValue());
        } else {
          if (body.length() > 0) {
            body.append("");
          }

          body.append(name).append("").append(URLEncoder.encode((String)entry.getValue(), StandardCharsets.UTF_8));
        }
      }

      if (body.length() > 0) {
        connection.setDoOutput(true);
        OutputStream output = connection.getOutputStream();

        try {
          output.write(body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable th) {
          if (output != null) {
            try {
              output.close();
            } catch (Throwable closeError) {
              th.addSuppressed(closeError);
            }
          }

          throw th;
        }

        if (output != null) {
          output.close();
        }
      }
    }

    if (connection instanceof HttpURLConnection) {
      HttpURLConnection httpConnection = (HttpURLConnection)connection;
      int code = httpConnection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        String message = httpConnection.getResponseMessage();
        return new ResponseData<>(Integer.valueOf(code), new BufferedReader(new StringReader(message != null ? message : "")));
      }
    }

    InputStream stream = connection.getInputStream();
    String encoding = connection.getContentEncoding();
    if (decryptString(-144570210 - -22957, -144570210 - -22722, (int) key).equalsIgnoreCase(encoding)) {
      stream = new GZIPInputStream(stream);
    }

    return new ResponseData<>(Integer.valueOf(HttpURLConnection.HTTP_OK), new BufferedReader(new InputStreamReader(stream)));
  }

  /**
   * Requests an authentication token with a POST request.
   */
  public static HubAuthTokenResponse requestHubToken(String url, long key, String login, String password) throws IOException {
    long seed = key ^ 0x4D6E57F6EFD6L;
    int remote = (int)(seed >>> 32);
    int parts = (int)(seed << 32 >>> 48);
    int marker = (int)(seed << 48 >>> 48);
    Map<String, String> headers = new HashMap<>();
    headers.put(decryptString(919324980 + (char) -30054, -919324980 + -(char) -18975, (int) key), decryptString(919324980 + (char) -30053, -919324980 - 15697, (int) key));
    headers.put(decryptString(919324980 + (char) -30056, 919324980 + (char) -24251, (int) key), login);
    headers.put(decryptString(919324980 + (char) -30055, -919324980 - 31988, (int) key), password);
    return postForToken(remote, (char)parts, marker, url, headers);
  }

  /**
   * Requests an authentication token with a POST request carrying further parameters.
   */
  public static HubAuthTokenResponse requestHubTokenFull(long key, String url, String login, String passwordMd5, String pidMd5, String legacyMd5) throws IOException {
    long seed = key ^ 0x15C979676CFBL;
    int remote = (int)(seed >>> 32);
    int parts = (int)(seed << 32 >>> 48);
    int marker = (int)(seed << 48 >>> 48);
    Map<String, String> headers = new HashMap<>();
    headers.put(decryptString(408807330 - 5819, 408807330 + 432, (int) key), decryptString(408807330 - 5820, -408807330 - -24727, (int) key));
    headers.put(decryptString(408807330 - 5821, -408807330 - -17313, (int) key), login);
    headers.put(decryptString(408807330 - 5822, -408807330 - -5369, (int) key), passwordMd5);
    headers.put(decryptString(408807330 - 5799, 408807330 + 2343, (int) key), pidMd5);
    headers.put(decryptString(408807330 - 5800, 408807330 + 5052, (int) key), legacyMd5);
    return postForToken(remote, (char)parts, marker, url, headers);
  }

  private static HubAuthTokenResponse postForToken(int timeout, char delimiter, int flags, String url, Map<String, String> headers) throws IOException {
    long seed = (long)timeout << 32 | (long)delimiter << 48 >>> 32 | (long)flags << 48 >>> 48;
    long rand = seed ^ 0x76B619AA3168L;
    int nestedTimeout = (int)(rand >>> 32);
    int nestedDelimiter = (int)(rand << 32 >>> 48);
    int nestedFlags = (int)(rand << 48 >>> 48);
    headers.put(decryptString(1631297220 - (char) -7486, -1631166150 + -(char) -6240, (int) seed), decryptString(1631297220 - (char) -7487, 1631166150 + (char) -4685, (int) seed));
    headers.put(decryptString(1631297220 - (char) -7488, 1631297220 - (char) -4386, (int) seed), decryptString(1631297220 - (char) -7489, -1631297220 - -(char) -12592, (int) seed));
    return (HubAuthTokenResponse) processLines(nestedTimeout, new URL(url), headers, false, (char)nestedDelimiter, nestedFlags, (code, body) -> {
      try {
        long lookupKey = 89220480999907L;
        int status = code;
        if (status == HttpURLConnection.HTTP_OK) {
          return new HubAuthTokenResponse(body, ResponseCode.OK, "", code);
        }

        Object[] args = ReflectionArgs.of(status, body);
        Method method = ReflectionArgs.lookup(-6800551557144129119L, lookupKey);
        try {
          return (HubAuthTokenResponse) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    });
  }

  /**
   * Obtains the user id from the server.
   */
  public static ObtainUserIdResponse obtainUserId(String ticket, String challenge, long key) throws IOException, ApiException {
    long endpointSeed = key ^ 0x2DB25C7DBD6EL;
    long rand = key ^ 0x182F69164F2DL;
    Map<String, String> headers = new HashMap<>();
    headers.put(decryptString(164886060 + (char) -16991, -164886060 + -(char) -24573, (int) key), ticket);
    headers.put(decryptString(164886060 + (char) -16992, 164886060 + (char) -25610, (int) key), challenge);
    return (ObtainUserIdResponse) execute(new URL(ServerUrls.hubUrl(endpointSeed)), headers, rand, (code, json) -> {
      try {
        long lookupKey = 55751574767527L;
        int status = code;
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
          Object[] args = ReflectionArgs.of(decryptString(1395764430 - (char) -631, -1395764430 - -(char) -17718, (int) lookupKey));
          Method method = ReflectionArgs.lookup(5177876316708909487L, lookupKey);
          try {
            return (ObtainUserIdResponse) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        if (status != HttpURLConnection.HTTP_OK) {
          Object[] args = ReflectionArgs.of(json);
          Method method = ReflectionArgs.lookup(5177876316708909487L, lookupKey);
          try {
            return (ObtainUserIdResponse) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        return new ObtainUserIdResponse(json, ResponseCode.OK, "", 0L);
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    });
  }

  /**
   * Sends a request to the default server endpoint.
   */
  public static ResponseData send(AbstractRequest request, int remote, char base, int marker) throws IOException, ApiException {
    long keyHigh = (long)remote << 32 | (long)base << 48 >>> 32;
    long len = keyHigh | (long)marker << 48 >>> 48;
    long keyFirst = len ^ 0x68C69E370CDL;
    int keyRemote = (int)(keyFirst >>> 32);
    int keyBase = (int)(keyFirst << 32 >>> 48);
    int keyMarker = (int)(keyFirst << 48 >>> 48);
    long keySecond = len ^ 0xDD250776DB4L;
    String endPoint = ServerUrls.baseUrl(keyRemote, (char)keyBase, keyMarker);
    return sendWithMode(endPoint, (int)(keySecond >>> 32), request, RequestMode.FIRST, (char)(int)(keySecond << 32 >>> 48), true, (int)(keySecond << 48 >>> 48));
  }

  /**
   * Sends a request to the provided endpoint.
   */
  @NotNull
  public static ResponseData sendRequest(String endPoint, int remote, AbstractRequest request, char base, int marker) throws IOException, ApiException {
    long len = (long)remote << 32 | (long)base << 48 >>> 32;
    long key = len | (long)marker << 48 >>> 48;
    long keyFirst = key ^ 0x53ACF663D9E3L;
    return sendWithMode(endPoint, (int)(keyFirst >>> 32), request, RequestMode.SINGLE, (char)(int)(keyFirst << 32 >>> 48), false, (int)(keyFirst << 48 >>> 48));
  }

  @NotNull
  private static ResponseData sendWithMode(String endPoint, int remote, AbstractRequest request, RequestMode mode, char base, boolean fast, int marker) throws ApiException, IOException {
    try {
      long keyHigh = (long)remote << 32 | (long)base << 48 >>> 32;
      long len = keyHigh | (long)marker << 48 >>> 48;
      long retryFirst = len ^ 0x7863DF67806DL;
      int retryRemote = (int)(retryFirst >>> 32);
      int retryBase = (int)(retryFirst << 32 >>> 48);
      int retryMarker = (int)(retryFirst << 48 >>> 48);
      long cipherKey = len ^ 0x16EFD9ACA2A5L;
      long typeKey = len ^ 0x7D7CE0284214L;
      long versionKey = len ^ 0x48CE56770895L;
      int versionRemote = (int)(versionKey >>> 32);
      int versionBase = (int)(versionKey << 32 >>> 48);
      int versionMarker = (int)(versionKey << 48 >>> 48);
      long tokenKey = len ^ 0x6A43B4003A5EL;
      long responseKey = len ^ 0x71BC918CD719L;
      int version = 14;
      Object[] versionArgs = ReflectionArgs.of(version);
      Method setVersion = ReflectionArgs.lookup(1185368171534247122L, len);
      try {
        setVersion.invoke(request, versionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String body = encodeParams(retryRemote, request, (char)retryBase, retryMarker);
      Object[] typeArgs = ReflectionArgs.none();
      Method getType = ReflectionArgs.lookup(1185316006759897051L, len);
      String type;
      try {
        type = (String) getType.invoke(request, typeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String query = body.isEmpty() ? "" : "";
      URL requestUrl = new URL(endPoint + decryptString(886819620 + 11723, -886819620 - -13562, (int) len) + type + query + body);
      if (!endPoint.contains(requestUrl.getHost())) {
        throw new ApiException();
      }

      Object[] tokenArgs = ReflectionArgs.none();
      Method getToken = ReflectionArgs.lookup(1185531960709231195L, len);
      String token;
      try {
        token = (String) getToken.invoke(request, tokenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Map<String, String> headers;
      if (token == null) {
        headers = Collections.emptyMap();
      } else {
        String headerName = decryptString(886819620 + 11722, -886819620 - 5270, (int) len);
        headers = Collections.singletonMap(headerName, token);
      }

      String response = fetchBody(cipherKey, requestUrl, headers, fast);
      if (response.isEmpty()) {
        throw new IOException(decryptString(886819620 + 11721, 886819620 - 14427, (int) len));
      }

      ResponseData status;
      try {
        status = ResponseChecker.check(response, typeKey, mode);
      } catch (ApiException failure) {
        boolean fallbackAccepted = false;
        if (mode != RequestMode.FALLBACK) {
          try {
            ResponseChecker.check(response, typeKey, RequestMode.FALLBACK);
            fallbackAccepted = true;
          } catch (ApiException ignored) {
          }
        }

        if (fallbackAccepted) {
          throw new FallbackModeException();
        }

        ResponseCode code = ResponseFactory.codeOf(response, versionRemote, (char)versionBase, versionMarker);
        if (code != null && code != ResponseCode.OK) {
          String message = ResponseFactory.messageOf(response, tokenKey);
          if (message != null && !message.isEmpty()) {
            throw new ApiException(message, failure);
          }
        }

        throw failure;
      }

      AbstractResponse produced = (AbstractResponse)ResponseFactory.create(responseKey, response);
      Object[] statusArgs = ReflectionArgs.of((String) status.code);
      Method setStatus = ReflectionArgs.lookup(1185463580190694997L, len);
      try {
        setStatus.invoke(produced, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] producedArgs = ReflectionArgs.none();
      Method producedSequenceMethod = ReflectionArgs.lookup(1185708540935044366L, len);
      long producedSequence;
      try {
        producedSequence = (Long) producedSequenceMethod.invoke(produced, producedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] requestArgs = ReflectionArgs.none();
      Method requestSequenceMethod = ReflectionArgs.lookup(1185606817723552878L, len);
      long requestSequence;
      try {
        requestSequence = (Long) requestSequenceMethod.invoke(request, requestArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (producedSequence != requestSequence) {
        throw new ApiException(decryptString(886819620 + 11720, -886819620 - 9597, (int) len));
      }

      return new ResponseData<>(produced, response);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Converts request fields to form-encoded parameters.
   */
  @NotNull
  public static String encodeParams(int remote, AbstractRequest request, char base, int marker) throws ApiException {
    long keyFirst = (long)remote << 32 | (long)base << 48 >>> 32;
    long key = keyFirst | (long)marker << 48 >>> 48;
    StringBuilder sb = new StringBuilder();

    try {
      Iterator iterator = RequestIntrospector.properties(request.getClass()).iterator();

      while(iterator.hasNext()) {
        RequestProperty property = (RequestProperty)iterator.next();
        Object value = property.getter().invoke(request);

        if (value != null) {
          if (sb.length() > 0) {
            sb.append("");
          }

          sb.append(property.name()).append("").append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }
      }
    } catch (Exception e) {
      throw new ApiException(decryptString(-339995580 - -25666, -339995580 - -15774, (int) key), e);
    }

    return sb.toString();
  }

  /**
   * Splits one packed block of length-prefixed chunks into {@code target},
   * unmasking every chunk; returns the new number of stored strings.
   */
  private static int unpackStrings(String packed, int chunkLength, int xorKey, String[] target, int count) {
    int position = 0;
    while (true) {
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 90; break;
          case 1: mask = 4; break;
          case 2: mask = 89; break;
          case 3: mask = 95; break;
          case 4: mask = 63; break;
          case 5: mask = 5; break;
          default: mask = 30; break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      } while (index < chars.length);

      target[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(position);
      position++;
    }
  }

  /**
   * Decodes the string table entry selected by the arguments and caches it.
   */
  private static String decryptString(int selector, int seedBits, int key) {
    int index = (selector ^ key ^ 0xffffe8ff) & 0xffff;
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 186; break;
        case 1: offset = 223; break;
        case 2: offset = 226; break;
        case 3: offset = 7; break;
        case 4: offset = 179; break;
        case 5: offset = 58; break;
        case 6: offset = 241; break;
        case 7: offset = 162; break;
        case 8: offset = 41; break;
        case 9: offset = 103; break;
        case 10: offset = 56; break;
        case 11: offset = 206; break;
        case 12: offset = 219; break;
        case 13: offset = 80; break;
        case 14: offset = 196; break;
        case 15: offset = 164; break;
        case 16: offset = 118; break;
        case 17: offset = 3; break;
        case 18: offset = 111; break;
        case 19: offset = 86; break;
        case 20: offset = 252; break;
        case 21: offset = 181; break;
        case 22: offset = 220; break;
        case 23: offset = 127; break;
        case 24: offset = 81; break;
        case 25: offset = 40; break;
        case 26: offset = 133; break;
        case 27: offset = 180; break;
        case 28: offset = 69; break;
        case 29: offset = 95; break;
        case 30: offset = 191; break;
        case 31: offset = 112; break;
        case 32: offset = 105; break;
        case 33: offset = 237; break;
        case 34: offset = 182; break;
        case 35: offset = 129; break;
        case 36: offset = 158; break;
        case 37: offset = 120; break;
        case 38: offset = 235; break;
        case 39: offset = 33; break;
        case 40: offset = 14; break;
        case 41: offset = 153; break;
        case 42: offset = 163; break;
        case 43: offset = 61; break;
        case 44: offset = 201; break;
        case 45: offset = 130; break;
        case 46: offset = 4; break;
        case 47: offset = 136; break;
        case 48: offset = 44; break;
        case 49: offset = 97; break;
        case 50: offset = 52; break;
        case 51: offset = 15; break;
        case 52: offset = 16; break;
        case 53: offset = 243; break;
        case 54: offset = 30; break;
        case 55: offset = 170; break;
        case 56: offset = 77; break;
        case 57: offset = 119; break;
        case 58: offset = 236; break;
        case 59: offset = 253; break;
        case 60: offset = 43; break;
        case 61: offset = 176; break;
        case 62: offset = 125; break;
        case 63: offset = 193; break;
        case 64: offset = 51; break;
        case 65: offset = 211; break;
        case 66: offset = 221; break;
        case 67: offset = 32; break;
        case 68: offset = 72; break;
        case 69: offset = 171; break;
        case 70: offset = 91; break;
        case 71: offset = 83; break;
        case 72: offset = 185; break;
        case 73: offset = 167; break;
        case 74: offset = 25; break;
        case 75: offset = 255; break;
        case 76: offset = 174; break;
        case 77: offset = 210; break;
        case 78: offset = 247; break;
        case 79: offset = 138; break;
        case 80: offset = 230; break;
        case 81: offset = 29; break;
        case 82: offset = 63; break;
        case 83: offset = 213; break;
        case 84: offset = 121; break;
        case 85: offset = 124; break;
        case 86: offset = 18; break;
        case 87: offset = 190; break;
        case 88: offset = 46; break;
        case 89: offset = 73; break;
        case 90: offset = 67; break;
        case 91: offset = 92; break;
        case 92: offset = 0; break;
        case 93: offset = 228; break;
        case 94: offset = 216; break;
        case 95: offset = 27; break;
        case 96: offset = 79; break;
        case 97: offset = 122; break;
        case 98: offset = 134; break;
        case 99: offset = 142; break;
        case 100: offset = 202; break;
        case 101: offset = 64; break;
        case 102: offset = 8; break;
        case 103: offset = 115; break;
        case 104: offset = 165; break;
        case 105: offset = 215; break;
        case 106: offset = 198; break;
        case 107: offset = 74; break;
        case 108: offset = 48; break;
        case 109: offset = 200; break;
        case 110: offset = 222; break;
        case 111: offset = 47; break;
        case 112: offset = 88; break;
        case 113: offset = 11; break;
        case 114: offset = 82; break;
        case 115: offset = 6; break;
        case 116: offset = 192; break;
        case 117: offset = 76; break;
        case 118: offset = 57; break;
        case 119: offset = 106; break;
        case 120: offset = 205; break;
        case 121: offset = 197; break;
        case 122: offset = 172; break;
        case 123: offset = 35; break;
        case 124: offset = 143; break;
        case 125: offset = 184; break;
        case 126: offset = 50; break;
        case 127: offset = 66; break;
        case 128: offset = 140; break;
        case 129: offset = 65; break;
        case 130: offset = 139; break;
        case 131: offset = 89; break;
        case 132: offset = 166; break;
        case 133: offset = 78; break;
        case 134: offset = 94; break;
        case 135: offset = 85; break;
        case 136: offset = 98; break;
        case 137: offset = 178; break;
        case 138: offset = 248; break;
        case 139: offset = 38; break;
        case 140: offset = 168; break;
        case 141: offset = 244; break;
        case 142: offset = 2; break;
        case 143: offset = 126; break;
        case 144: offset = 225; break;
        case 145: offset = 34; break;
        case 146: offset = 146; break;
        case 147: offset = 177; break;
        case 148: offset = 53; break;
        case 149: offset = 45; break;
        case 150: offset = 246; break;
        case 151: offset = 187; break;
        case 152: offset = 42; break;
        case 153: offset = 209; break;
        case 154: offset = 9; break;
        case 155: offset = 108; break;
        case 156: offset = 131; break;
        case 157: offset = 31; break;
        case 158: offset = 39; break;
        case 159: offset = 36; break;
        case 160: offset = 135; break;
        case 161: offset = 109; break;
        case 162: offset = 227; break;
        case 163: offset = 24; break;
        case 164: offset = 218; break;
        case 165: offset = 13; break;
        case 166: offset = 214; break;
        case 167: offset = 110; break;
        case 168: offset = 251; break;
        case 169: offset = 1; break;
        case 170: offset = 87; break;
        case 171: offset = 234; break;
        case 172: offset = 203; break;
        case 173: offset = 204; break;
        case 174: offset = 161; break;
        case 175: offset = 233; break;
        case 176: offset = 70; break;
        case 177: offset = 240; break;
        case 178: offset = 28; break;
        case 179: offset = 217; break;
        case 180: offset = 23; break;
        case 181: offset = 173; break;
        case 182: offset = 114; break;
        case 183: offset = 159; break;
        case 184: offset = 183; break;
        case 185: offset = 149; break;
        case 186: offset = 154; break;
        case 187: offset = 68; break;
        case 188: offset = 155; break;
        case 189: offset = 151; break;
        case 190: offset = 117; break;
        case 191: offset = 254; break;
        case 192: offset = 62; break;
        case 193: offset = 189; break;
        case 194: offset = 96; break;
        case 195: offset = 37; break;
        case 196: offset = 20; break;
        case 197: offset = 242; break;
        case 198: offset = 59; break;
        case 199: offset = 93; break;
        case 200: offset = 157; break;
        case 201: offset = 113; break;
        case 202: offset = 10; break;
        case 203: offset = 84; break;
        case 204: offset = 175; break;
        case 205: offset = 147; break;
        case 206: offset = 101; break;
        case 207: offset = 232; break;
        case 208: offset = 212; break;
        case 209: offset = 21; break;
        case 210: offset = 148; break;
        case 211: offset = 71; break;
        case 212: offset = 99; break;
        case 213: offset = 55; break;
        case 214: offset = 239; break;
        case 215: offset = 54; break;
        case 216: offset = 152; break;
        case 217: offset = 100; break;
        case 218: offset = 12; break;
        case 219: offset = 17; break;
        case 220: offset = 207; break;
        case 221: offset = 199; break;
        case 222: offset = 19; break;
        case 223: offset = 90; break;
        case 224: offset = 49; break;
        case 225: offset = 5; break;
        case 226: offset = 156; break;
        case 227: offset = 102; break;
        case 228: offset = 231; break;
        case 229: offset = 107; break;
        case 230: offset = 250; break;
        case 231: offset = 22; break;
        case 232: offset = 128; break;
        case 233: offset = 229; break;
        case 234: offset = 75; break;
        case 235: offset = 60; break;
        case 236: offset = 194; break;
        case 237: offset = 26; break;
        case 238: offset = 144; break;
        case 239: offset = 123; break;
        case 240: offset = 150; break;
        case 241: offset = 145; break;
        case 242: offset = 137; break;
        case 243: offset = 245; break;
        case 244: offset = 116; break;
        case 245: offset = 238; break;
        case 246: offset = 208; break;
        case 247: offset = 141; break;
        case 248: offset = 249; break;
        case 249: offset = 160; break;
        case 250: offset = 169; break;
        case 251: offset = 188; break;
        case 252: offset = 224; break;
        case 253: offset = 132; break;
        case 254: offset = 104; break;
        default: offset = 195; break;
      }

      int mixed = seedBits ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
