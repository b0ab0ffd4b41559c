/*
 * Builds one shared TLS SSLContext whose trust store holds only the X.509 certificates found as
 * .cer files at the root of the app's assets. getInstance creates it under a lock on the first
 * call, getContext hands out the context, and clear drops the shared instance so the next
 * getInstance reloads the certificates.
 */
package com.lanretia.config.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class KeyPinStore {
	private static KeyPinStore mInstance = null;
	private SSLContext sslContext;

	private KeyPinStore(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
		sslContext = SSLContext.getInstance("TLS");

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with null creates an empty key store; setCertificateEntry needs a store that has
		// been loaded.
		keyStore.load(null, null);

		// 将assets中所有.cer证书加入信任库
		String[] fileStrings = context.getApplicationContext().getAssets().list("");
		// Aliases run 1, 2, 3 and so on, counted only over certificates that loaded, so an
		// unreadable file leaves no gap.
		int k = 0;
		for (String path : fileStrings) {
			if (path.endsWith(".cer")) {
				InputStream ins = null;
				try {
					Log.i("emmplugin", "path:" + path);
					ins = context.getApplicationContext().getAssets().open(path);
					BufferedInputStream caInput = new BufferedInputStream(ins);
					Certificate ca = cf.generateCertificate(caInput);
					k++;
					keyStore.setCertificateEntry(String.valueOf(k), ca);
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("KeyPinStore", "path:" + path + ",error:"
							+ e.getLocalizedMessage());
				} finally {
					if (ins != null)
						ins.close();
				}
			}
		}

		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
	}

	/**
	 * The context argument is used only when no instance exists yet; later calls return the
	 * existing object.
	 */
	public static synchronized KeyPinStore getInstance(Context context) throws CertificateException, IOException,
			KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		if (null == mInstance) {
			mInstance = new KeyPinStore(context);
		}
		return mInstance;
	}

	public SSLContext getContext() {
		return sslContext;
	}

	/**
	 * Objects already handed out keep their own context; only later getInstance calls see a
	 * rebuilt one.
	 */
	public void clear() {
		mInstance = null;
	}
}
