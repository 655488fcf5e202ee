/*
 * Keeps one pending payment transaction in PrefManager under three keys (id, status and data) so
 * it can be read back later. The id comes from parsing a JSON payload with Gson, and the status
 * and data can be updated on their own. clearPendingTransaction removes all three keys.
 */
package com.dralania.utils;

import com.dralania.BaytApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtils {
	
	
	/**
	 * Parses result before anything is stored. If parsing throws, neither the id nor the status is
	 * written.
	 */
	public static void savePendingTransactionId(String result, int status){
		PrefManager.getInstance(BaytApp.getAppContext()).putString("PENDING_TRANSACTION_ID", getTransactionId(result));
		PrefManager.getInstance(BaytApp.getAppContext()).putInteger("PENDING_TRANSACTION_STATUS", status);

	}
	
	public static void clearPendingTransaction(){
		PrefManager.getInstance(BaytApp.getAppContext()).clearByKey("PENDING_TRANSACTION_ID");
		PrefManager.getInstance(BaytApp.getAppContext()).clearByKey("PENDING_TRANSACTION_STATUS");
		PrefManager.getInstance(BaytApp.getAppContext()).clearByKey("PENDING_TRANSACTION_DATA");
	}
	
	/**
	 * Leaves the stored id as it is and replaces only the status and data.
	 */
	public static void updatePendingTransactionStatus(int status, String data){
		PrefManager.getInstance(BaytApp.getAppContext()).putInteger("PENDING_TRANSACTION_STATUS", status);
		PrefManager.getInstance(BaytApp.getAppContext()).putString("PENDING_TRANSACTION_DATA", data);

	}
	
	public static int getPendingTransactionStatus(){
		return PrefManager.getInstance(BaytApp.getAppContext()).getInteger("PENDING_TRANSACTION_STATUS");

	}
	
	public static String getPendingTransactionData(){
		return PrefManager.getInstance(BaytApp.getAppContext()).getString("PENDING_TRANSACTION_DATA");

	}
	
	public static String getPendingTransactionId(){
		return PrefManager.getInstance(BaytApp.getAppContext()).getString("PENDING_TRANSACTION_ID");

	}
	
	/**
	 * Expects JSON shaped like {"params":[{"name":…,"value":…}]} and returns the value of the
	 * first entry. An empty params array throws IndexOutOfBoundsException.
	 */
	public static String getTransactionId(String payload){
		Gson gson = new GsonBuilder().create();
	   Response r= gson.fromJson(payload, Response.class);
	   return r.params.get(0).value;
	}
	
	/**
	 * Gson maps the JSON onto these fields by name. Only params and each entry's value are read.
	 */
	class Response {
		 List<Param> params = new ArrayList<Param>();
		 class Param{
			private String name;
			private String value;
		} 
	}

}
