/*
 * Builds an SSLSocketFactory for mutual TLS from two byte arrays in Constant. One is a BKS trust
 * store that decides which server certificates are accepted. The other is a PKCS12 key store
 * holding the client key and certificate presented to the server. Each store is loaded from memory
 * with its password and turned into trust or key managers, and both go into one TLS SSLContext.
 */
package com.velsania.vrplayerkit.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class MNTSSLSocketFactory {
	
	/**
	 * BKS is the Bouncy Castle key store format that Android can load; here it is used only for
	 * the trust store.
	 */
	private static final String KEY_STORE_TYPE_BKS = "bks";  
	private static final String KEY_STORE_TYPE_P12 = "PKCS12";  
	  
	// 秘钥密码  
	private static final String keyStorePassword = "<keystore-password>"; 
	// 信任证书密码  
	private static final String trustStorePassword = "<keystore-password>";
	
    public static SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {  
		SSLContext sslContext = SSLContext.getInstance("TLS");  
        // 创建TrustManagerFactory  
        TrustManagerFactory tmf = null;  
        // 通过ByteArrayInputStream加载CA证书  
        InputStream trustInput = null;  
        try {  
	        trustInput = new ByteArrayInputStream(Constant.ByteBKS);
            KeyStore trustStore = KeyStore.getInstance(KEY_STORE_TYPE_BKS);  
            trustStore.load(trustInput, trustStorePassword.toCharArray());  
            // TrustManager决定是否信任连接服务器  
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();  
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);  
            // Trust anchors come solely from this store, so servers are checked against its
            // certificates rather than the system CA set.
            tmf.init(trustStore);  
        } catch (Exception e) {  
        	e.printStackTrace();  
		} finally {  
            if (trustInput != null) {  
                try {  
                	trustInput.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        KeyManagerFactory kmf = null;  
        InputStream bksStream = null;
        try {  
	        bksStream = new ByteArrayInputStream(Constant.ByteCer);
            KeyStore clientKeyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);  
            // 加载秘钥  
            clientKeyStore.load(bksStream, keyStorePassword.toCharArray());  
            String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();  
            kmf = KeyManagerFactory.getInstance(kmfAlgorithm);  
            // The same password unlocks both the store and the private keys inside it.
            kmf.init(clientKeyStore, keyStorePassword.toCharArray());  
        } catch (Exception e) {  
        	e.printStackTrace();  
		} finally {  
            if (bksStream != null) {  
                try {  
                	bksStream.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  

        try {  
			// A null SecureRandom makes the context use its default source of randomness.
			sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);  
        } catch (KeyManagementException e) {  
            e.printStackTrace();  
        }  
        // Each call builds a new context from the stores.
        return  sslContext.getSocketFactory();  
    }
}
