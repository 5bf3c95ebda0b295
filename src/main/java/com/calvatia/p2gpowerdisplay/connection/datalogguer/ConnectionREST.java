/*
 * Builds an HttpURLConnection to the datalogger's ed.cgx endpoint, with host and port read from
 * preferences and the caller's query string appended. It sets a connect timeout, JSON headers and
 * the HTTP method, sending DELETE as a POST with an override header. Failures are logged rather
 * than thrown, so the caller may get back a null connection or one that is only partly configured.
 */
package com.calvatia.p2gpowerdisplay.connection.datalogguer;

import android.content.Context;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 
 *         <P>
 *         This <code>ConnectionREST</code> is responsable for starting a
 *         connection and get his url and call params
 *         </p>
 *
 */
public class ConnectionREST {

	public HttpURLConnection getCustomerConnection(String params, String method, Context current) {
		// The params are appended as given after "ed.cgx?", so the caller must pass a complete
		// query string such as "emodule=1&edate=...&eperiod=...".
		String url = "http://" + PreferencesUtil.getPreferenceString(current, PreferenceName.Loaded_DatalogguerIp) + ":"
				+ PreferencesUtil.getPreferenceInt(current, PreferenceName.Loaded_DatalogguerPort) + "/ed.cgx?"
				+ params;

		URL obj = null;
		try {
			obj = new URL(url);
		} catch (MalformedURLException e) {
			LoggerWriter.getInstance().addRecordToLog(e);
		}
		HttpURLConnection conn = null;
		// If the URL was malformed, obj stays null and the method returns null without opening
		// anything.
		if (obj != null) {
			try {
				conn = (HttpURLConnection) obj.openConnection();
				conn.setConnectTimeout(5000);
				// GET only reads a response, so it enables input; any other method enables output
				// for a request body.
				if ("GET".equals(method)) {
					conn.setDoInput(true);
				} else {
					conn.setDoOutput(true);
				}
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Accept", "application/json");

				try {
					conn.setRequestMethod(method);
					// The DELETE method is first set directly and then replaced by POST with an
					// X-HTTP-Method-Override header, and both input and output are turned off.
					if ("DELETE".equals(method)) {
						conn.setRequestMethod("POST");
						conn.setRequestProperty("X-HTTP-Method-Override", "DELETE");
						conn.setDoInput(false);
						conn.setDoOutput(false);
					}
				} catch (ProtocolException e) {
					LoggerWriter.getInstance().addRecordToLog(e);
				}
			} catch (IOException | NullPointerException e) {
				LoggerWriter.getInstance().addRecordToLog(e);
			}
		}

		return conn;
	}

}
