/*
 * Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils 2.x API as this project calls it):
 * holds one okhttp3 OkHttpClient and starts form POST requests. Written from the project's callers.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static volatile OkHttpUtils instance;

	private volatile OkHttpClient client;
	/** Tag for request logging; null means no logging. */
	private volatile String debugTag;

	private OkHttpUtils() {
		client = new OkHttpClient();
	}

	public static OkHttpUtils getInstance() {
		if (instance == null) {
			synchronized (OkHttpUtils.class) {
				if (instance == null) {
					instance = new OkHttpUtils();
				}
			}
		}
		return instance;
	}

	/** A new form POST request. */
	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	/** Turns on logging of every request under the given tag. */
	public OkHttpUtils debug(String tag) {
		this.debugTag = tag;
		return this;
	}

	/** Rebuilds the client with the given connect timeout. */
	public void setConnectTimeout(int timeout, TimeUnit unit) {
		synchronized (this) {
			client = client.newBuilder().connectTimeout(timeout, unit).build();
		}
	}

	/**
	 * Trusts only the given certificates (X.509, e.g. PEM/DER streams). With none given the client
	 * keeps the platform's default trust.
	 */
	public void setCertificates(InputStream... certificates) {
		if (certificates == null || certificates.length == 0) {
			return;
		}
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);
			int index = 0;
			for (InputStream in : certificates) {
				if (in == null) {
					continue;
				}
				try {
					Certificate cert = factory.generateCertificate(in);
					keyStore.setCertificateEntry("cert" + (index++), cert);
				} finally {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			TrustManager[] managers = tmf.getTrustManagers();
			X509TrustManager trustManager = null;
			for (TrustManager m : managers) {
				if (m instanceof X509TrustManager) {
					trustManager = (X509TrustManager) m;
					break;
				}
			}
			if (trustManager == null) {
				throw new IllegalStateException("No X509TrustManager in " + Arrays.toString(managers));
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{trustManager}, null);
			synchronized (this) {
				client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
			}
		} catch (Exception e) {
			throw new IllegalStateException("setCertificates failed", e);
		}
	}

	/** The client every request goes through (tests may watch its dispatcher). */
	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Log tag set by debug(String), or null. */
	public String getDebugTag() {
		return debugTag;
	}
}
