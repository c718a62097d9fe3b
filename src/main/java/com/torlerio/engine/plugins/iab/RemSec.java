/*
 * Verifies a store purchase against a remote server whose replies are RSA-signed. configure stores
 * an RSA public key, a config id and a shuffled list of non-empty endpoints, and it must succeed
 * before verifyPurchase; otherwise verifyPurchase returns VERIFY_DATA_ERR. verifyPurchase posts a
 * JSON body with the config id, product id, token and a fresh random salt to each endpoint in
 * turn, making up to three attempts per endpoint, and it retries only on VERIFY_NET_ERR. Each
 * reply must carry a valid SHA256withRSA signature in its last 256 bytes, echo the salt and name
 * the product with quantity 1. verifyPurchaseAsync runs the same check on a new thread and reports
 * through a VerifyListener.
 */
package com.torlerio.engine.plugins.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RemSec {

  private ArrayList<String>  endpoints= new ArrayList<String>();
  private PublicKey          publicKey;
  private String             configId            = "";

  //-----------------------------------------------------------

  private String randomString(int count, Random rnd) {
    // Each char is 33 plus a value in 0..93, so it falls in 33..126, the printable ASCII range
    // without space; count 10 gives a 10-char string.
    StringBuilder builder = new StringBuilder(count);
    while (count-- > 0)
      builder.append((char)(33 + rnd.nextInt(94)));
    return builder.toString();
  }

  /**
   * Expects base64 of an X.509 SubjectPublicKeyInfo RSA key. A bad key spec becomes an
   * IOException, which configure catches and turns into false.
   */
  private PublicKey parsePublicKey(String base64PublicKey) throws IOException {
    try {
      byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
      KeyFactory keyFactory= KeyFactory.getInstance("RSA");
      return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    }
    catch (NoSuchAlgorithmException ex) {throw new RuntimeException(ex);}
    catch (InvalidKeySpecException ex) {throw new IOException("Invalid key specification: " + ex);}
  }


  /**
   * One POST attempt. It returns VERIFY_NET_ERR only for HTTP 500 to 504 or 581, the only codes
   * verifyPurchase retries. Any other non-200 status gives VERIFY_RESULT_ERR, and a reply that
   * fails a content check gives VERIFY_INTERNAL_ERR.
   */
  private VerifyResult postVerification(String endPoint, String objBody, String productId, String salt){
    HttpURLConnection connection= null;
    try{
      URL url= new URL(endPoint);
      connection= (HttpURLConnection) url.openConnection();
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setFixedLengthStreamingMode(objBody.length());
      connection.getOutputStream().write(objBody.getBytes());

      final int verifyHttpCode= connection.getResponseCode();
      if (verifyHttpCode >= 500 && verifyHttpCode < 505 || verifyHttpCode == 581)
        return new VerifyResult(VERIFY_NET_ERR);
      if (verifyHttpCode != 200)
        return new VerifyResult(VERIFY_RESULT_ERR);

      // A reply without a Content-Length makes this -1; the array allocation then throws, and the
      // last catch returns VERIFY_INTERNAL_ERR.
      final int contentLength= connection.getContentLength();
      byte[] verifyData= new byte[contentLength];

      // read may return fewer bytes than asked, so this loops until contentLength bytes have
      // arrived; an early end of stream yields VERIFY_INTERNAL_ERR.
      for (int toRead= contentLength, offset= 0; toRead> 0;){
        int readed = connection.getInputStream().read(verifyData, offset, toRead);
        if (readed == -1)
          return new VerifyResult(VERIFY_INTERNAL_ERR);
        toRead-= readed;
        offset+= readed;
      }

      // Verify signature
      boolean hasValidSignature = contentLength>= 256 && verifySignature(verifyData);
      if (!hasValidSignature)
        return new VerifyResult(VERIFY_INTERNAL_ERR);

      byte[] signedData= verifyData;
      // Drops the trailing signature so only the JSON text remains; a 300-byte reply leaves 44
      // bytes to parse.
      verifyData= new byte[signedData.length - 256];
      System.arraycopy(signedData, 0, verifyData, 0, verifyData.length);

      JSONObject obj= new JSONObject(new String(verifyData));
      // The reply must repeat the salt sent in this request, so a reply produced for any other
      // request fails here.
      if (!salt.equals(obj.getString("salt")))
        return new VerifyResult(VERIFY_INTERNAL_ERR);

      JSONArray iaps= obj.getJSONArray("iaps");
      // Only the first entry is checked; an empty array throws JSONException, which maps to
      // VERIFY_INTERNAL_ERR.
      JSONObject iap= iaps.getJSONObject(0);

      if (!productId.equals(iap.getString("id")))
        return new VerifyResult(VERIFY_INTERNAL_ERR);
      else if (iap.getInt("quantity") != 1)
        return new VerifyResult(VERIFY_INTERNAL_ERR);

      String payload= iap.has("payload")
              ? iap.getString("payload")
              : "";
      boolean sandbox= obj.optBoolean("sandbox", false);
      return new VerifyResult(payload, sandbox);
    }
    catch (IOException ex) {return new VerifyResult(VERIFY_RESULT_ERR);}
    catch (JSONException ex) {return new VerifyResult(VERIFY_INTERNAL_ERR);}
    catch (Exception ex) {return new VerifyResult(VERIFY_INTERNAL_ERR);}
    finally {
      if (connection!= null) connection.disconnect();
    }
  }


  /**
   * Callers must pass at least 256 bytes. Any failure, including a null key, is logged and
   * reported as false.
   */
  private boolean verifySignature(byte[] signedData) {
    try {
      Signature signature= Signature.getInstance("SHA256withRSA");
      signature.initVerify(publicKey);
      signature.update(signedData, 0, signedData.length- 256);

      return signature.verify(signedData, signedData.length- 256, 256);
    }
    catch (Exception ex){
      Log.e("RemSec", "verifySignature: " + ex.getMessage());
      return false;
    }
  }


  /**
   * verifyPurchaseAsync treats only VERIFY_OK as success; it equals the 0 set by the payload
   * constructor of VerifyResult.
   */
  private static  final   int VERIFY_OK           = 0;
  private static  final   int VERIFY_NET_ERR      = -1;
  private static  final   int VERIFY_RESULT_ERR   = 101;
  private static  final   int VERIFY_INTERNAL_ERR = 100;
  private static  final   int VERIFY_DATA_ERR     = 102;

  static class VerifyResult {
    final int code;
    final String payload;
    final boolean sandbox;

    VerifyResult(int code){
      this.code= code;
      this.payload= "";
      this.sandbox= false;
    }
    VerifyResult(String payload, boolean sandbox){
      this.code= 0;
      this.payload= payload;
      this.sandbox= sandbox;
    }
  }

  /**
   * Both callbacks run on the worker thread started by verifyPurchaseAsync, not on the caller's
   * thread.
   */
  public interface VerifyListener {
      void onVerifyOk(String payload, boolean sandbox);
      void onVerifyError(int code);
  }

  //-----------------------------------------------------------

  boolean configure(String[] endpoints, String base64PublicKey, String configId){
      // Old state is cleared first, so any failed call leaves the object unconfigured.
      this.endpoints.clear();
      this.publicKey= null;
      this.configId= "";

      // An empty config id fails before the key is parsed.
      if (TextUtils.isEmpty(configId))
          return false;
      try {
          this.publicKey= parsePublicKey(base64PublicKey);
          this.configId= configId;
      }
      catch (Exception ex) {
          return false;
      }

      for (String endpoint : endpoints)
          if (! TextUtils.isEmpty(endpoint))
              this.endpoints.add(endpoint);

      // If every endpoint was null or empty, the key and id set above are reset so the object
      // stays unconfigured.
      if (this.endpoints.isEmpty()){
          this.publicKey= null;
          this.configId= "";
          return false;
      }
      // Shuffling changes the order in which verifyPurchase tries the endpoints from one configure
      // call to the next.
      Collections.shuffle(this.endpoints);
      return true;
  }


  /**
   * Blocks for the whole exchange; any missing configuration or empty argument returns
   * VERIFY_DATA_ERR without touching the network.
   */
  VerifyResult verifyPurchase(String productId, String token){
    if (endpoints == null || endpoints.isEmpty() || publicKey == null || configId == null || configId.isEmpty() ||
            productId == null || productId.isEmpty() || token == null || token.isEmpty())
      return new VerifyResult(VERIFY_DATA_ERR);

    Random rand = new SecureRandom();
    // One salt per call; the same body is reused for every attempt and every endpoint.
    String salt = randomString(10, rand);

    JSONObject obj = new JSONObject();
    try
    {
      obj.put("configId", this.configId);
      obj.put("productId", productId);
      obj.put("token", token);
      obj.put("salt", salt);
    }
    catch (JSONException ex)
    {
      return new VerifyResult(VERIFY_DATA_ERR);
    }

    for (String url : endpoints)
    {
      boolean canceled= false;
      for (int trying= 0; trying < 3 && !canceled; ++trying)
      {
        VerifyResult result= postVerification(url, obj.toString(), productId, salt);
        // Any result other than VERIFY_NET_ERR, success or not, ends the whole search.
        if (result.code != VERIFY_NET_ERR)
          return result;

        try{
          final int minDelay  = 1000;
          final int maxDelay  = 1000 + 100;
          // interval is 1000..1100 ms, so each wait is 1200..1300 ms, and a wait also follows the
          // third failed attempt. Two endpoints that both answer 503 give six posts and about 7.2
          // to 7.8 s of sleep before VERIFY_RESULT_ERR.
          final int interval  = rand.nextInt(maxDelay - minDelay + 1) + minDelay;

          Thread.sleep(interval + 200);
        }
        catch (InterruptedException ex) {canceled= true;}
      }
      // An interrupt stops retrying on this endpoint and on all later ones.
      if (canceled)
        break;
    }
    return new VerifyResult(VERIFY_RESULT_ERR);
  }

  /**
   * A null listener returns without verifying; each call starts its own thread.
   */
  void verifyPurchaseAsync(final String productId, final String token, final VerifyListener listener){
    if (listener == null)
      return;

    new Thread(new Runnable() {
      @Override
      public void run() {
        VerifyResult result = verifyPurchase(productId, token);
        if (result.code == VERIFY_OK)
          listener.onVerifyOk(result.payload, result.sandbox);
        else
          listener.onVerifyError(result.code);
      }
    }).start();
  }

}
