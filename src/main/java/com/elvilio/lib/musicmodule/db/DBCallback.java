/*
 * Receives the rows a DAO query loaded, as a list.
 */
package com.elvilio.lib.musicmodule.db;

import java.util.List;

public interface DBCallback<T> {
	void onCallback(List<T> list);
}
