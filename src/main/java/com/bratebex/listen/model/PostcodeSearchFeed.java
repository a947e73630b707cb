/*
 * Parses a JSON array of strings from the feed response into stationCodes and reports the outcome
 * to observers. setUrl empties the previous codes before a new request is configured.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import feed.AuthorizationFeed;

import com.google.gson.reflect.TypeToken;

public class PostcodeSearchFeed extends AuthorizationFeed {

	private Gson gson;

	public ArrayList<String> stationCodes;

	public PostcodeSearchFeed() {
		super();
		gson = new Gson();
		stationCodes = new ArrayList<>();
	}

	@Override
	public void parseData(InputStream is) {
		try {
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			// A TypeToken is needed because ArrayList<String>.class cannot carry the element type
			// past erasure.
			final Type stringSetType = new TypeToken<ArrayList<String>>() {}.getType();
			// Gson returns null for an empty body, so stationCodes can become null. Only
			// JsonSyntaxException is caught, and observers get either that exception or the list.
			stationCodes = gson.fromJson(bufferedReader, stringSetType);
		} catch (JsonSyntaxException e1) {
			setChanged();
			notifyObservers(e1);
			return;
		}

		setChanged();
		notifyObservers(stationCodes);
	}

	@Override
	public void setUrl(String url) {
		// Recreates the list when a previous parse left it null, so it is non-null again until the
		// next parse.
		if (stationCodes == null) {
			stationCodes = new ArrayList<>();
		} else {
			stationCodes.clear();
		}
		super.setUrl(url);
	}
}
