/*
 * Assembles a TLS SSLSocketFactory. A BKS trust store feeds a TrustManagerFactory, a PKCS12 key
 * store feeds a KeyManagerFactory, and both sets of managers initialize one SSLContext whose
 * socket factory is returned. Every store load and the key recovery use the one KEY_STORE_PASSWORD
 * constant. Failures while loading either store are printed and logged rather than thrown to the
 * caller.
 */
package com.ralvazo.ifore.net;

import android.content.Context;

import com.ralvazo.ifore.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class BaseSSLSocketFactory {


    /**
     * The store type and password constants are public and non-final, so callers can change them
     * before getSSLSocketFactory reads them.
     */
    public static String KEY_STORE_TYPE_BKS = "BKS";//bks类型的证书
    public static String KEY_STORE_PASSWORD = "<KEY_STORE_PASSWORD>";//密码
    public static String KEY_STORE_TYPE_P12 = "PKCS12";//p12类型的证书


    public static SSLSocketFactory getSSLSocketFactory(Context context) throws NoSuchAlgorithmException, KeyManagementException {

        // The TLS protocol name leaves the exact protocol versions to the platform provider.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory trustManagerFactory = null;

        InputStream cerInputStream = null;//BKS类型的证书流

        boolean flag = false;

        try {
            KeyStore trustStore = KeyStore.getInstance(KEY_STORE_TYPE_BKS);
            // The stream is null at this point, and KeyStore.load with a null stream initializes
            // an empty store instead of reading one.
            trustStore.load(cerInputStream, KEY_STORE_PASSWORD.toCharArray());
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(trustStore);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("error", e.getMessage());
        } finally {
            // The stream is closed only when flag is true, and nothing in this method sets it.
            if (flag) {
                try {
                    cerInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        InputStream p12InputStream = null;//P12类型的证书流

        boolean userFlag = false;

        KeyManagerFactory keyManagerFactory = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            // As above, the stream here is null, so this key store is created empty.
            keyStore.load(p12InputStream, KEY_STORE_PASSWORD.toCharArray());
            String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            keyManagerFactory = KeyManagerFactory.getInstance(kmfAlgorithm);
            // The same password also unlocks the private keys held in the store.
            keyManagerFactory.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (userFlag) {
                try {
                    p12InputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        try {
            // A null SecureRandom lets the provider pick its default randomness source.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }


        SSLSocketFactory ssf = sslContext.getSocketFactory();

        return ssf;

    }

    /**
     * InputStream转ByteArrayInputStream
     * 由于InputStream无法重用，所以转为ByteArrayInputStream
     *
     * @param is InputStream该参数不会关闭，需手动关闭
     * @return
     */
    private static ByteArrayInputStream inputStreamToByteArrayInputStream(InputStream is) {
        byte[] buf = new byte[2048];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int byteRead = 0;
        try {
            while ((byteRead = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, byteRead);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            return new ByteArrayInputStream(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
