/*
 * Parses the premium status response into a PremiumStatusItem and passes it, or the JSON syntax
 * error, to observers. startFeed refreshes the Authorization header from the application's current
 * token just before each request starts.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

import feed.AuthorizationFeed;

public class PremiumStatusFeed extends AuthorizationFeed {

	private static final String TAG = PremiumStatusFeed.class.getSimpleName();

	private Gson gson;

	private PremiumStatusItem premiumStatusItem;

	public PremiumStatusFeed() {
		super();

		gson = new Gson();
	}

	public PremiumStatusItem getPremiumStatusItem() {
		return premiumStatusItem;
	}

	@Override
	public void parseData(InputStream is) {
		try {
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			// Only JsonSyntaxException is caught. A failed parse leaves the previous item in
			// place, and an empty body stores null.
			premiumStatusItem = gson.fromJson(bufferedReader, PremiumStatusItem.class);
		} catch (JsonSyntaxException e) {
			e.getMessage();
			setChanged();
			notifyObservers(e);
			return;
		}
		Objects.toString(premiumStatusItem);

		setChanged();
		notifyObservers(premiumStatusItem);
	}

	@Override
	public void startFeed() {
		final ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
		final String authKey = app.getAuthorizationToken();
		// The header follows the current token on every start: it is replaced when a token is
		// present and removed when it is null, so a request without a token carries no
		// Authorization header.
		if (authKey != null) {
			replaceHeader("Authorization", authKey);
		} else {
			removeHeader("Authorization");
		}
		super.startFeed();
	}
}
