package com.tz.login.database;

import android.provider.BaseColumns;

/**
 * Column names for a user table; User also inherits the _ID and _COUNT names from BaseColumns.
 */
public final class DBUser {
	
	public static final class User implements BaseColumns{
		public static final String USERNAME="username";
		public static final String PASSWORD="password";
		public static final String ISSAVED="issaved";
	}
}
