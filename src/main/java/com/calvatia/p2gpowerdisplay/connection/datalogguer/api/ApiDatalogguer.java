package com.calvatia.p2gpowerdisplay.connection.datalogguer.api;

import android.content.Context;
import android.util.Log;

import com.calvatia.p2gpowerdisplay.connection.datalogguer.ConnectionREST;
import com.calvatia.p2gpowerdisplay.connection.datalogguer.models.Energy;
import com.calvatia.p2gpowerdisplay.connection.datalogguer.models.Total;
import com.calvatia.p2gpowerdisplay.connection.datalogguer.parser.XmlParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <P>
 * <code>ApiDatalogguer</code> is the facade for access to the datalogger
 * </p>
 *
 */
public class ApiDatalogguer {

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static ApiDatalogguer instance;

	/**
	 * <p>
	 * Get the singleton Intance
	 * </p>
	 * 
	 * @return ApiDatalogguer
	 */
	public static ApiDatalogguer getInstance() {
		if (instance == null) {
			instance = new ApiDatalogguer();
		}
		return instance;
	}

	/**
	 * <p>
	 * Get all the information of a specific day of an specific module of the
	 * Datalogguer
	 * </p>
	 * 
	 * @param module
	 * @param date
	 * @param period
	 * @param current
	 * @return ArrayList<Energy>
	 * @throws Exception
	 */
	public ArrayList<Energy> getDay(String module, String date, String period, Context current) throws Exception {

		ConnectionREST con = new ConnectionREST();
		// The query is emodule, edate and eperiod in that order, with values appended unchanged.
		HttpURLConnection conn = con
				.getCustomerConnection("emodule=" + module + "&edate=" + date + "&eperiod=" + period, "GET", current);

		// A null response means the status was not 200. In that case the method returns null
		// rather than an empty list.
		String response = getResponse(conn);
		conn.disconnect();

		ArrayList<Energy> entity = null;
		if (response != null) {
			entity = processEnergyResponse(response);
		}
		return entity;
	}

	/**
	 * <p>
	 * Get the information of the total energy of the module in a specific month
	 * </p>
	 * 
	 * @param module
	 * @param date
	 * @param period
	 * @param current
	 * @return Total
	 * @throws Exception
	 */
	public Total getTotalMonth(String module, String date, String period, Context current) throws Exception {

		ConnectionREST con = new ConnectionREST();
		// This builds the same query as getDay. Only the parsing of the reply differs.
		HttpURLConnection conn = con.getCustomerConnection("emodule=" + module + "&edate=" + date + "&eperiod=" + period,
				"GET", current);

		String response = getResponse(conn);
		conn.disconnect();

		Total entity = null;
		if (response != null) {
			entity = processTotalEnergyResponse(response);
		}
		return entity;
	}

	/**
	 * Reads the whole body as UTF-8, adding a newline after each line. Returns null for any status
	 * other than 200.
	 */
	private String getResponse(HttpURLConnection conn) throws Exception {

		StringBuilder response = new StringBuilder();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader readBuff = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String output;
			while ((output = readBuff.readLine()) != null) {
				response.append(output + '\n');
			}
			readBuff.close();
			return response.toString();
		}

		return null;

	}

	/**
	 * Returns an empty list when the text is not XML or parsing throws. A null from getDay
	 * therefore only comes from a status other than 200.
	 */
	private ArrayList<Energy> processEnergyResponse(String response) {
		ArrayList<Energy> result = new ArrayList<>();
		try {
			XmlParser xml = new XmlParser();
			Document xmlDoc = xml.getXmlDoc(response);
			if (xmlDoc != null) {
				result = xml.getEnergyValues(xmlDoc);
			} else {
				Log.e("Debug: ", response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * On a parse failure this returns an empty Total with value 0 and period 0. getTotalEnergy
	 * itself may return null when no date node is found.
	 */
	private Total processTotalEnergyResponse(String response) {
		Total result = new Total();
		try {
			XmlParser xml = new XmlParser();
			Document xmlDoc = xml.getXmlDoc(response);
			if (xmlDoc != null) {
				result = xml.getTotalEnergy(xmlDoc);
			} else {
				Log.e("Debug: ", response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
