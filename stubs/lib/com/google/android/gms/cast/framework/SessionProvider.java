/* Stand-in for the Google Cast framework's provider of other kinds of sessions (the app adds none). */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
