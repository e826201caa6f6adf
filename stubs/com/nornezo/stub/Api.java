// Stand-in for the app's content server: base of the answer classes.
package com.nornezo.stub;

import java.util.Map;

/** One group of paths; answer() returns null for a path that is not its own. */
abstract class Api {
	final ContentServer s;
	final Catalogue c;

	Api(ContentServer s) {
		this.s = s;
		this.c = s.cat;
	}

	abstract ContentServer.Reply answer(String method, String path, Map<String, String> q) throws Exception;
}
